/*
 * Holds a customer's identity, postal address, tax and registration numbers, and a second
 * consignee address switched by a boolean flag, all as mutable properties reached through the
 * Customer interface. Instances are created empty, from every value, or as a copy of another
 * CustomerEntity. They can later be overwritten from a CustomerSettingEntity while keeping their
 * own id. The empty state comes from the no-argument constructor or from a null copy source: it
 * has id 1, consigneeEnable false and the empty string in every text field, so a getter on a
 * freshly emptied object returns no null.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Customer;

/**
 * Implementation of database model of customer
 */
public class CustomerEntity implements Customer {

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

    public String getVATNo() {
        return VATNo;
    }

    public void setVATNo(String VATNo) {
        this.VATNo = VATNo;
    }

    /**
     * Returns the flag for the consignee fields. Nothing in this class reads it, so the consignee
     * values are stored and returned whether the flag is true or false.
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

    /**
     * Setter for the flag returned by getConsigneeEnable. It sits apart from its getter, after the
     * identifNo accessors.
     */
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

    // </editor-fold>

    /**
     * Copies all values except the id from the given customer setting entity
     * @param customer customer setting entity to copy from
     */
    public void setValuesFromCustomerSettingEntity(CustomerSettingEntity customer) {
        // Copies nineteen fields, in the same order as the field list, and leaves id untouched, so
        // the object keeps its identity. For example, an entity with id 7 filled from a setting
        // entity with id 0 still reports id 7 afterwards. The argument is dereferenced at once, so
        // a null customer throws NullPointerException before any field changes. Strings are shared
        // with the source, which causes no coupling because Java strings cannot change.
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
     * Runs init(), so a new customer starts with id 1 rather than Java's default 0, and with empty
     * strings instead of nulls.
     */
    public CustomerEntity() {
        init();
    }

    /**
     * Stores each argument as given, with no checks, so a null passed in is later returned by the
     * matching getter. The parameters follow the field order, and most of them are String. Two
     * adjacent String arguments passed in the wrong order still compile and land in the wrong
     * fields.
     */
    public CustomerEntity(
            int id,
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

        this.id = id;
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
     * Private, unlike BankEntity's public init(), so only the constructors here reach this state.
     * The empty customer state uses id 1, whereas BankEntity's init() uses 0.
     */
    private void init() {
        this.id = 1;
        this.name = "";
        this.streetName = "";
        this.houseNo = "";
        this.city = "";
        this.postalCode = "";
        this.country = "";
        this.countryCode = "";
        this.VATNo = "";
        this.identifNo = "";
        this.consigneeEnable = false;
        this.consigneeName = "";
        this.consigneeStreet = "";
        this.consigneeHouseNo = "";
        this.consigneeCity = "";
        this.consigneePostalCode = "";
        this.consigneeCountry = "";
        this.consigneeCountryCode = "";
        this.ICDPH = "";
        this.unifiedTaxNumber = "";
    }

    /**
     * Copies every field through the source's getters, the id included. A null source falls back
     * to init(), which gives id 1 and empty strings, the same state as the no-argument
     * constructor.
     */
    public CustomerEntity(CustomerEntity customer) {
        if (customer != null) {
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
        } else init();
    }

    /**
     * Fields are declared after the methods. Each constructor here assigns all twenty of them,
     * from its arguments, from a source object or through init().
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
