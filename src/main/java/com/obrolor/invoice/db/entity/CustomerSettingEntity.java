/*
 * Carries the same twenty customer values as CustomerEntity through the Customer interface, and is
 * the parameter type of CustomerEntity.setValuesFromCustomerSettingEntity. It can be built empty,
 * from nineteen values without an id, or from any Customer implementation, including a
 * CustomerEntity. It has no init(), so neither the empty constructor nor the value constructor
 * sets the id, which stays at Java's default 0. The empty constructor also leaves every String
 * field null.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Customer;

public class CustomerSettingEntity implements Customer {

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

    public String getVATNo() {
        return VATNo;
    }

    public void setVATNo(String VATNo) {
        this.VATNo = VATNo;
    }

    /**
     * Returns the consignee flag. Nothing here depends on it, so the consignee fields hold
     * whatever was last set regardless of its value.
     */
    public boolean getConsigneeEnable() {
        return consigneeEnable;
    }

    public String getIdentifNo() {
        return identifNo;
    }

    public void setIdentifNo(String identifNo) {
        this.identifNo = identifNo;
    }

    public void setConsigneeEnable(boolean consigneeEnable) {
        this.consigneeEnable = consigneeEnable;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeStreet() {
        return consigneeStreet;
    }

    public void setConsigneeStreet(String consigneeStreet) {
        this.consigneeStreet = consigneeStreet;
    }

    public String getConsigneeHouseNo() {
        return consigneeHouseNo;
    }

    public void setConsigneeHouseNo(String no) {
        this.consigneeHouseNo = no;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public String getConsigneePostalCode() {
        return consigneePostalCode;
    }

    public void setConsigneePostalCode(String postalCode) {
        this.consigneePostalCode = postalCode;
    }

    public String getConsigneeCountry() {
        return consigneeCountry;
    }

    public void setConsigneeCountry(String consigneeCountry) {
        this.consigneeCountry = consigneeCountry;
    }

    public String getConsigneeCountryCode() {
        return consigneeCountryCode;
    }

    public void setConsigneeCountryCode(String consigneeCountryCode) {
        this.consigneeCountryCode = consigneeCountryCode;
    }

    public String getICDPH() {
        return ICDPH;
    }

    public void setICDPH(String icdph) {
        this.ICDPH = icdph;
    }

    public String getUnifiedTaxNumber() {
        return unifiedTaxNumber;
    }

    public void setUnifiedTaxNumber(String unifiedTaxNumber) {
        this.unifiedTaxNumber = unifiedTaxNumber;
    }

    /**
     * Leaves every field at its Java default: id 0, consigneeEnable false and null in each String
     * field. The getters return null until setters run.
     */
    public CustomerSettingEntity() {
    }

    /**
     * Takes every value except the id, so a new object has id 0. Copying it into a CustomerEntity
     * with setValuesFromCustomerSettingEntity loses nothing, because that method skips the id.
     * Arguments are stored without checks, nulls included.
     */
    public CustomerSettingEntity(
            String name,
            String street,
            String houseNo,
            String city,
            String postalCode,
            String country,
            String countryCode,
            String VATNo,
            String identifNo,
            boolean consigneeEnable,
            String consigneeName,
            String consigneeStreet,
            String consigneeHouseNo,
            String consigneeCity,
            String consigneePostalCode,
            String consigneeCountry,
            String consigneeCountryCode,
            String ICDPH,
            String unifiedTaxNumber) {

        this.name = name;
        this.streetName = street;
        this.houseNo = houseNo;
        this.city = city;
        this.postalCode = postalCode;
        this.country = country;
        this.countryCode = countryCode;
        this.VATNo = VATNo;
        this.identifNo = identifNo;
        this.consigneeEnable = consigneeEnable;
        this.consigneeName = consigneeName;
        this.consigneeStreet = consigneeStreet;
        this.consigneeHouseNo = consigneeHouseNo;
        this.consigneeCity = consigneeCity;
        this.consigneePostalCode = consigneePostalCode;
        this.consigneeCountry = consigneeCountry;
        this.consigneeCountryCode = consigneeCountryCode;
        this.ICDPH = ICDPH;
        this.unifiedTaxNumber = unifiedTaxNumber;
    }

    /**
     * Copies all twenty values from any Customer, the id included, so a CustomerEntity can become
     * a setting object and later be copied back with setValuesFromCustomerSettingEntity. For
     * example, a fresh CustomerEntity gives a setting object with id 1 and empty strings. Unlike
     * CustomerEntity's copy constructor, this one does not test for null, so a null argument
     * throws NullPointerException on the first getter call. Each value is read once through the
     * interface getters, at construction.
     */
    public CustomerSettingEntity(Customer customer) {
        this.id = customer.getId();
        this.name = customer.getName();
        this.streetName = customer.getStreetName();
        this.houseNo = customer.getHouseNo();
        this.city = customer.getCity();
        this.postalCode = customer.getPostalCode();
        this.country = customer.getCountry();
        this.countryCode = customer.getCountryCode();
        this.VATNo = customer.getVATNo();
        this.identifNo = customer.getIdentifNo();
        this.consigneeEnable = customer.getConsigneeEnable();
        this.consigneeName = customer.getConsigneeName();
        this.consigneeStreet = customer.getConsigneeStreet();
        this.consigneeHouseNo = customer.getConsigneeHouseNo();
        this.consigneeCity = customer.getConsigneeCity();
        this.consigneePostalCode = customer.getConsigneePostalCode();
        this.consigneeCountry = customer.getConsigneeCountry();
        this.consigneeCountryCode = customer.getConsigneeCountryCode();
        this.ICDPH = customer.getICDPH();
        this.unifiedTaxNumber = customer.getUnifiedTaxNumber();
    }

    /**
     * Fields are declared after the constructors. None has an initializer, so its starting value
     * depends on which constructor ran.
     */
    private int id;
    private String name;
    private String streetName;
    private String houseNo;
    private String city;
    private String postalCode;
    private String country;
    private String countryCode;
    private String VATNo;
    private String identifNo;
    private boolean consigneeEnable;
    private String consigneeName;
    private String consigneeStreet;
    private String consigneeHouseNo;
    private String consigneeCity;
    private String consigneePostalCode;
    private String consigneeCountry;
    private String consigneeCountryCode;
    private String ICDPH;
    private String unifiedTaxNumber;
}
