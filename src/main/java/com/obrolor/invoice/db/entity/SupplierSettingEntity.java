/*
 * Holds the same supplier fields as SupplierEntity plus two boolean flags, logoOn and signatureOn,
 * as a mutable bean behind the Supplier interface. It is filled either by the per-field setters or
 * by the fourteen-argument constructor. It has no reset or copy helpers, so an instance from the
 * no-argument constructor has null strings, id 0 and both flags false until something sets them.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Supplier;

public class SupplierSettingEntity implements Supplier {

    private int id;

    private String name;
    private String streetName;
    private String houseNo;
    private String city;
    private String postalCode;
    private String country;
    private String countryCode;
    private String identifierNo; // ICO
    private String taxIdentity; //DIC
    private String registration;
    private String ICDPH;
    /**
     * Stored and returned exactly as set; false unless the constructor or setLogoOn sets it, as
     * with signatureOn below.
     */
    private boolean logoOn;
    private boolean signatureOn;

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
        streetName = street;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String no) {
        houseNo = no;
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
        postalCode = code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getIdentifierNo() {
        return identifierNo;
    }

    public void setIdentifierNo(String identifierNo) {
        this.identifierNo = identifierNo;
    }

    public String getTaxIdentity() {
        return taxIdentity;
    }

    public void setTaxIdentity(String taxIdentity) {
        this.taxIdentity = taxIdentity;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getICDPH() {
        return ICDPH;
    }

    public void setICDPH(String ICDPH) {
        this.ICDPH = ICDPH;
    }

    /**
     * Boolean getters use the get prefix rather than is, so the accessor pairs are
     * getLogoOn/setLogoOn and getSignatureOn/setSignatureOn.
     */
    public boolean getLogoOn() {
        return logoOn;
    }

    public void setLogoOn(boolean logoOn) {
        this.logoOn = logoOn;
    }

    public boolean getSignatureOn() {
        return signatureOn;
    }

    public void setSignatureOn(boolean signatureOn) {
        this.signatureOn = signatureOn;
    }

    /**
     * Leaves every string null, id 0 and both flags false.
     */
    public SupplierSettingEntity() {
    }

    /**
     * Parameters are assigned in field order, country before countryCode; the last two, logo and
     * signature, become logoOn and signatureOn. No value is checked.
     */
    public SupplierSettingEntity(int id, String name, String streetName, String houseNo, String city, String postalCode, String country, String countryCode, String identifierNo, String taxIdentity, String registration, String ICDPH, boolean logo, boolean signature) {

        this.id = id;
        this.name = name;
        this.streetName = streetName;
        this.houseNo = houseNo;
        this.city = city;
        this.postalCode = postalCode;
        this.country = country;
        this.countryCode = countryCode;
        this.identifierNo = identifierNo;
        this.taxIdentity = taxIdentity;
        this.registration = registration;
        this.ICDPH = ICDPH;
        this.logoOn = logo;
        this.signatureOn = signature;
    }
}
