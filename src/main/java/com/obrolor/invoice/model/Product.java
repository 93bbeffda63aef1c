/*
 * Getter-only contract for an invoice line, linked by getInvoiceId, with quantity, price and tax
 * values.
 */
package com.obrolor.invoice.model;

public interface Product {
    int getId();

    int getInvoiceId();

    String getItemNo();

    String getItemDescription();

    double getQuantity();

    String getUnit();

    double getUnitPrice();

    double getPriceSum();

    boolean getTaxEnable();

    double getTaxPercent();

    double getTaxSum();
}
