/*
 * Holds one bank's address and account data as an immutable value. Every field is final, set once
 * by the thirteen-argument constructor, and read through the getters that implement Bank. To
 * change a bank, a caller builds a new instance.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Bank;

/**
 * A saved bank of the user's company: the BankEntity fields plus a free-text annotation. The id is
 * the bank slot (0-3), so saving a slot again replaces that bank.
 */
public class BankSettingEntity implements Bank {

    // <editor-fold desc="getters">
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getIBAN() {
        return IBAN;
    }

    public String getBIC() {
        return BIC;
    }

    public String getAnnotation() {
        return annotation;
    }
    // </editor-fold>

    /**
     * Argument order follows BankEntity's full constructor, with the annotation appended last.
     */
    public BankSettingEntity(
            int id,
            String name,
            String street,
            String houseNo,
            String city,
            String postalCode,
            String country,
            String countryCode,
            String accountNo,
            String bankCode,
            String IBAN,
            String BIC,
            String annotation) {

        // Values are stored as passed, with no null check or trimming, so a null argument reaches
        // its getter as null.
        this.id = id;
        this.name = name;
        // The parameter is named street but is stored in streetName, the field that
        // getStreetName() returns.
        this.streetName = street;
        this.houseNo = houseNo;
        this.city = city;
        this.postalCode = postalCode;
        this.country = country;
        this.countryCode = countryCode;
        this.accountNo = accountNo;
        this.bankCode = bankCode;
        this.IBAN = IBAN;
        this.BIC = BIC;
        this.annotation = annotation;
    }

    /**
     * These fields are declared after the constructor but are still final. Java requires each to
     * be assigned exactly once there, so the class has no setters.
     */
    private final int id;
    private final String name;
    private final String streetName;
    private final String houseNo;
    private final String city;
    private final String postalCode;
    private final String country;
    private final String countryCode;
    private final String accountNo;
    private final String bankCode;
    private final String IBAN;
    private final String BIC;
    private final String annotation;
}
