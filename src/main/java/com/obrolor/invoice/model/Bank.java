/*
 * Getter-only contract for a bank record: id, address parts, and account identifiers including
 * IBAN and BIC.
 */
package com.obrolor.invoice.model;

public interface Bank {
    int getId();

    String getName();

    String getStreetName();

    String getHouseNo();

    String getCity();

    String getPostalCode();

    String getCountry();

    String getCountryCode();

    String getAccountNo();

    String getBankCode();

    String getIBAN();

    String getBIC();
}
