/*
 * Declares inserting, updating and loading the other-settings entity; the load takes no key and
 * returns a single entity.
 */
package com.obrolor.invoice.db.dao;

import com.obrolor.invoice.db.entity.OtherSettingEntity;

public abstract class OtherSettingDao {
    public abstract void insertOtherSetting(OtherSettingEntity otherSettingEntity);

    public abstract void updateOtherSetting(OtherSettingEntity otherSettingEntity);

    public abstract OtherSettingEntity loadOtherSetting();
}
