/*
 * Reduced invoice view: id, status, number, total, currency, customer name and split due date.
 */
package com.obrolor.invoice.model;

public interface InvoiceSummary {
    int getId();

    int getStatus();

    String getInvNo();

    double getInvoiceSum();

    String getCustomCurrency();

    String getCustomerName();

    int getDueDateDay();

    int getDueDateMonth();

    int getDueDateYear();
}
