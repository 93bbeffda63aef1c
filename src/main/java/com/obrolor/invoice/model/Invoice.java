/*
 * Getter-only contract for an invoice header: int codes from getStatus, getPaymentCode, getLanId
 * and getCurrencyId, reference strings, price, tax and invoice totals as doubles, and
 * recapitulation currency data.
 */
package com.obrolor.invoice.model;

public interface Invoice {
    int getId();

    int getStatus();

    int getPaymentCode();

    int getLanId();

    int getCurrencyId();

    String getCustomCurrency();

    String getInvNo();

    double getInvoiceSum();

    String getOrderNo();

    String getAddOrderNo();

    String getVarSym();

    String getConstCode();

    String getPayment();

    String getTermsOfPayment();

    /**
     * Each date is split into separate int day, month and year getters, so all three must be read
     * together.
     */
    int getInvDateDay();

    int getInvDateMonth();

    int getInvDateYear();

    int getDueDateDay();

    int getDueDateMonth();

    int getDueDateYear();

    int getTaxSupDateDay();

    int getTaxSupDateMonth();

    int getTaxSupDateYear();

    String getNotice();

    double getPriceSum();

    double getTaxSum();

    boolean getVatSumEnable();

    String getRecapitulationCurrency();

    double getRecapitulationExchangeRate();
}
