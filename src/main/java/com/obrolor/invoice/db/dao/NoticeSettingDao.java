/*
 * Declares access to notice setting rows by int id: insert, update, an observable LiveData load
 * and a direct, blocking load.
 */
package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.NoticeSettingEntity;

public interface NoticeSettingDao {

    void insert(NoticeSettingEntity notice);

    void updateNotice(NoticeSettingEntity noticeSetting);

    LiveData<NoticeSettingEntity> loadNotice(int id);

    NoticeSettingEntity loadNoticeSync(int id);
}
