package com.obrolor.invoice.db.entity;

/**
 * One saved notice text. The id is the notice slot, so saving a slot again replaces its text.
 */
public class NoticeSettingEntity {

    private int id;
    private String notice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Leaves id 0 and the notice null.
     */
    public NoticeSettingEntity() {
    }

    public NoticeSettingEntity(int id, String notice) {
        this.id = id;
        this.notice = notice;
    }
}
