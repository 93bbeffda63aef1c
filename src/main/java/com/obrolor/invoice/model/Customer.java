/*
 * Getter-only contract for a customer: id, address, several tax and registration identifiers, and
 * a second set of consignee address fields with a boolean consignee flag.
 */
package com.obrolor.invoice.model;

public interface Customer {
    int getId();

    String getName();

    String getStreetName();

    String getHouseNo();

    String getCity();

    String getPostalCode();

    String getCountry();

    String getCountryCode();

    String getIdentifNo();

    String getVATNo();

    String getICDPH();

    String getUnifiedTaxNumber();

    String getConsigneeName();

    String getConsigneeStreet();

    String getConsigneeHouseNo();

    String getConsigneePostalCode();

    String getConsigneeCity();

    String getConsigneeCountry();

    String getConsigneeCountryCode();

    boolean getConsigneeEnable();
}
