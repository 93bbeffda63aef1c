/*
 * Getter-only contract for a supplier: id, address, and business identifiers such as tax identity
 * and registration.
 */
package com.obrolor.invoice.model;

public interface Supplier {
    int getId();

    String getName();

    String getStreetName();

    String getHouseNo();

    String getCity();

    String getPostalCode();

    String getCountry();

    String getCountryCode();

    String getIdentifierNo();

    String getTaxIdentity();

    String getRegistration();

    String getICDPH();
}
