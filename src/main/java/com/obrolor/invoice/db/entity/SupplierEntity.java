/*
 * Holds one supplier's name, address, country and registration or tax identifiers as a mutable
 * bean behind the Supplier interface. Values arrive through single setters, the twelve-argument
 * constructor, the copy constructor, or setAllValues, which copies from any Supplier. init sets id
 * to 0 and every string to "", and the copy constructor uses it when given null, so such a copy
 * has empty strings rather than null fields.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Supplier;

public class SupplierEntity implements Supplier {

    /**
     * Numeric key of the supplier; the no-argument constructor and init both leave it at 0.
     */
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

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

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
     * Overwrites all twelve fields, id included, from any Supplier implementation, so an existing
     * entity can take over another supplier's values in place. Unlike the copy constructor it has
     * no null branch, so the argument must be non-null.
     */
    public void setAllValues(Supplier supplier){
        this.id = supplier.getId();
        this.name = supplier.getName();
        this.streetName = supplier.getStreetName();
        this.houseNo = supplier.getHouseNo();
        this.city = supplier.getCity();
        this.postalCode = supplier.getPostalCode();
        this.country =supplier.getCountry();
        this.countryCode = supplier.getCountryCode();
        this.identifierNo = supplier.getIdentifierNo();
        this.taxIdentity = supplier.getTaxIdentity();
        this.registration = supplier.getRegistration();
        this.ICDPH = supplier.getICDPH();
    }


    /**
     * After this call every getter returns a non-null value, which differs from a fresh
     * no-argument instance, whose strings are still null.
     */
    public void init() {

        this.id = 0;
        this.name = "";
        this.streetName="";
        this.houseNo = "";
        this.city = "";
        this.postalCode = "";
        this.country = "";
        this.countryCode = "";
        this.identifierNo = "";
        this.taxIdentity = "";
        this.registration = "";
        this.ICDPH = "";
    }

    /**
     * Leaves id at 0 and every string null until setters, setAllValues or init fill them.
     */
    public SupplierEntity() {
    }

    /**
     * Parameters map to fields in declaration order, country before countryCode, and none of them
     * is checked or trimmed.
     */
    public SupplierEntity(int id, String name, String streetName, String houseNo, String city, String postalCode, String country, String countryCode, String identifierNo, String taxIdentity, String registration, String ICDPH) {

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
    }

    /**
     * Takes a SupplierEntity rather than any Supplier and reads each value through its getter; the
     * String references are shared, which is harmless because strings are immutable.
     */
    public SupplierEntity(SupplierEntity supplier) {
        if(supplier != null){
            this.id = supplier.getId();
            this.name = supplier.getName();
            this.streetName = supplier.getStreetName();
            this.houseNo = supplier.getHouseNo();
            this.city = supplier.getCity();
            this.postalCode = supplier.getPostalCode();
            this.country = supplier.getCountry();
            this.countryCode = supplier.getCountryCode();
            this.identifierNo = supplier.getIdentifierNo();
            this.taxIdentity = supplier.getTaxIdentity();
            this.registration = supplier.getRegistration();
            this.ICDPH = supplier.getICDPH();
        }
        else{
            // A null source gives a blank supplier with id 0 and empty strings instead of null
            // fields.
            init();
        }
    }

}
