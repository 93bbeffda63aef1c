/*
 * Holds one bank record's identity, postal address and account identifiers (account number, bank
 * code, IBAN, BIC) as plain mutable properties, reached through the Bank interface by getters and
 * setters. An object can be built empty, from every value at once, or as a copy of another
 * BankEntity. A null copy source, or an explicit call to init(), sets every text field to the
 * empty string and the id to 0, while the no-argument constructor leaves the Java defaults in
 * place.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Bank;

public class BankEntity implements Bank {

    // <editor-fold desc="getters/setters">
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String street) {
        this.streetName = street;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String no) {
        this.houseNo = no;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String code) {
        this.postalCode = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String code) {
        this.bankCode = code;
    }

    public String getIBAN() {
        return IBAN;
    }

    public void setIBAN(String IBAN) {
        this.IBAN = IBAN;
    }

    public String getBIC() {
        return BIC;
    }

    public void setBIC(String BIC) {
        this.BIC = BIC;
    }
    // </editor-fold>

    /**
     * ctor
     */
    public BankEntity() {
    }

    /**
     * Public, so callers can reset an existing object in place. It overwrites every field,
     * including the id, so all earlier values are lost. Once it has run, no getter returns null
     * until a setter stores one.
     */
    public void init() {
        this.id = 0;
        this.name = "";
        this.streetName = "";
        this.houseNo = "";
        this.city = "";
        this.postalCode = "";
        this.country = "";
        this.countryCode = "";
        this.accountNo = "";
        this.bankCode = "";
        this.IBAN = "";
        this.BIC = "";
    }

    /**
     * Takes every value in field order and stores the first argument, invoiceId, as the id. No
     * value is checked, so a null passed in is stored and later returned by the matching getter.
     */
    public BankEntity(
            int invoiceId,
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
            String BIC) {

        this.id = invoiceId;
        this.name = name;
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
    }

    /**
     * Copies field by field through the source's getters, so String references are shared with the
     * source. Because Java strings cannot change, a later setter on either object does not affect
     * the other. With a null source it falls back to init(), so the new object has id 0 and empty
     * strings rather than nulls.
     */
    public BankEntity(BankEntity bank) {
        if (bank != null) {
            this.id = bank.getId();
            this.name = bank.getName();
            this.streetName = bank.getStreetName();
            this.houseNo = bank.getHouseNo();
            this.city = bank.getCity();
            this.postalCode = bank.getPostalCode();
            this.country = bank.getCountry();
            this.countryCode = bank.getCountryCode();
            this.accountNo = bank.getAccountNo();
            this.bankCode = bank.getBankCode();
            this.IBAN = bank.getIBAN();
            this.BIC = bank.getBIC();
        } else init();
    }

    /**
     * Fields are declared after the constructors. An object from the no-argument constructor has
     * id 0 and null in every String field until a setter or init() runs.
     */
    private int id;
    private String name;
    private String streetName;
    private String houseNo;
    private String city;
    private String postalCode;
    private String country;
    private String countryCode;
    private String accountNo;
    private String bankCode;
    private String IBAN;
    private String BIC;
}
