/*
 * Holds one record of application settings: accountant contact details, date format, PDF language,
 * default currency, invoice-number prefix and counter, an automatic-numbering switch and three
 * show flags. It is a plain holder with paired getters and setters and no logic of its own. Values
 * are copied in by the fifteen-argument constructor or the setters and read back unchanged. Unlike
 * the invoice and product entities, it implements no model interface.
 */
package com.obrolor.invoice.db.entity;

public class OtherSettingEntity {


    private int id;
    private String accountantName;
    private String accountantEmail;
    private String accountantPhone;
    /**
     * The date format is held twice, as text and as a numeric id; setting one does not update the
     * other.
     */
    private String settingDateFormat;
    private int settingDateFormatId;
    private int settingPdfLanguageId;
    /**
     * The default currency likewise has a numeric id and a separate text form, each set on its
     * own.
     */
    private int settingDefCurId;
    private String settingDefCurString;
    private String prefixInvNo;
    /**
     * The invoice-number counter is a String, not a number, so any leading zeros or non-digit text
     * stored here are kept exactly as given.
     */
    private String numberInvNo;
    /**
     * These boolean fields are false on a no-argument instance until set. Their getters use the
     * getIsX and getShowX form rather than isX.
     */
    private boolean isInvNoAuto;
    private boolean showRegistration;
    private boolean showICDPH;
    private boolean showQRPayment;

    public int getId() {
        return id;
    }

    public void setId(int id) {this.id = id;}

    public String getAccountantName() {
        return accountantName;
    }

    public void setAccountantName(String name) {
        this.accountantName = name;
    }

    public String getAccountantEmail() {
        return accountantEmail;
    }

    public void setAccountantEmail(String email) {
        this.accountantEmail = email;
    }

    public String getAccountantPhone() {
        return accountantPhone;
    }

    public void setAccountantPhone(String phone) {
        this.accountantPhone = phone;
    }

    public String getSettingDateFormat() {
        return settingDateFormat;
    }

    public void setSettingDateFormat(String dateFormat) {
        this.settingDateFormat = dateFormat;
    }

    public int getSettingDateFormatId() {
        return settingDateFormatId;
    }

    public void setSettingDateFormatId(int id) {
        this.settingDateFormatId = id;
    }

    public int getSettingPdfLanguageId() {
        return settingPdfLanguageId;
    }

    public void setSettingPdfLanguageId(int lan) {
        this.settingPdfLanguageId = lan;
    }

    public String getSettingDefCurString() {
        return settingDefCurString;
    }

    public void setSettingDefCurString(String cur) {
        this.settingDefCurString = cur;
    }

    public int getSettingDefCurId() {
        return settingDefCurId;
    }

    public void setSettingDefCurId(int id) {this.settingDefCurId = id;}

   public String getPrefixInvNo() {
        return prefixInvNo;
    }

    public void setPrefixInvNo(String invNo) {
        this.prefixInvNo = invNo;
    }

    public String getNumberInvNo() {
        return numberInvNo;
    }

    public void setNumberInvNo(String num) {this.numberInvNo = num;}

    public boolean getIsInvNoAuto () {return isInvNoAuto;}

    public void setIsInvNoAuto(boolean status) {isInvNoAuto = status;}

    public boolean getShowRegistration () {return showRegistration;}

    public void setShowRegistration(boolean status) {showRegistration = status;}

    public boolean getShowICDPH () {return showICDPH;}

    public void setShowICDPH(boolean status) {showICDPH = status;}

    public boolean getShowQRPayment () {return showQRPayment;}

    public void setShowQRPayment(boolean status) {showQRPayment = status;}

    public OtherSettingEntity() {
    }

    /**
     * The first parameter, invoiceId, becomes this record's id. Every other argument is assigned
     * to the field at the matching position.
     */
    public OtherSettingEntity(int invoiceId,
                        String name,
                        String email,
                        String phone,
                        String settingDateFormat,
                        int settingDateFormatId,
                        int settingPdfLanguageId,
                        int settingDefCurId,
                        String settingDefCurString,
                        String prefixInvNo,
                        String numberInvNo,
                        boolean isInvNoAuto,
                        boolean showRegistration,
                        boolean showICDPH,
                        boolean showQRPayment) {

        this.id = invoiceId;
        this.accountantName = name;
        this.accountantEmail = email;
        this.accountantPhone = phone;
        this.settingDateFormat = settingDateFormat;
        this.settingDateFormatId = settingDateFormatId;
        this.settingPdfLanguageId = settingPdfLanguageId;
        this.settingDefCurId = settingDefCurId;
        this.settingDefCurString = settingDefCurString;
        this.prefixInvNo = prefixInvNo;
        this.numberInvNo = numberInvNo;
        this.isInvNoAuto = isInvNoAuto;
        this.showRegistration = showRegistration;
        this.showICDPH = showICDPH;
        this.showQRPayment = showQRPayment;
    }


}
