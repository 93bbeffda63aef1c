/*
 * Holds one short per-invoice listing row behind InvoiceSummary: id, number, due date as three
 * ints, customer name, total, currency text and status. It is filled through the nine-argument
 * constructor, the copy constructor, the capitalised SetX methods, or by writing the public fields
 * directly. Values are read back through the interface getters.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.InvoiceSummary;

public class InvoiceGenSummaryEntity implements InvoiceSummary {

    /**
     * These seven fields are public, so code can write them without the setters. The due-date
     * parts have no setter at all and are set only by a constructor or by direct assignment.
     */
    public int id;
    public String invNo;
    public int dueDateYear;
    public int dueDateMonth;
    public int dueDateDay;
    public String customerName;
    public double invoiceSum;
    private String customCurrency;
    private int status;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public  String getInvNo() {
        return invNo;
    }

    @Override
    public int getDueDateYear() {
        return dueDateYear;
    }

    @Override
    public int getDueDateMonth() {
        return dueDateMonth;
    }

    @Override
    public int getDueDateDay() {
        return dueDateDay;
    }

    @Override
    public String getCustomerName() {
        return customerName;
    }

    /**
     * Returns the stored sum as is, without the two-decimal rounding InvoiceEntity applies to its
     * totals, so 10.456 stays 10.456.
     */
    @Override
    public double getInvoiceSum() {
        return invoiceSum;
    }

    public void SetId(int id) {
        this.id = id;
    }

    public void SetInvNo(String invNo) {
        this.invNo = invNo;
    }

    public void SetCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void SetInvoiceSum(double invoiceSum) {
        this.invoiceSum = invoiceSum;
    }

    public void setCustomCurrency(String currency) {
        this.customCurrency = currency;
    }

    @Override
    public String getCustomCurrency() {
        return customCurrency;
    }

    @Override
    public  int getStatus() {
        return status;
    }

    public  void setStatus(int status) {
        this.status = status;
    }

    /**
     * Leaves every field at its Java default: null strings and zero for ids, date parts, sum and
     * status.
     */
    public  InvoiceGenSummaryEntity() {

    }

    public InvoiceGenSummaryEntity(int id,
                                   String invNo,
                                   int dueDateYear,
                                   int dueDateMonth,
                                   int dueDateDay,
                                   String customerName,
                                   double invoiceSum,
                                   String customCurrency,
                                   int status ) {

        this.id = id;
        this.invNo = invNo;
        this.dueDateYear = dueDateYear;
        this.dueDateMonth = dueDateMonth;
        this.dueDateDay = dueDateDay;
        this.customerName = customerName;
        this.invoiceSum = invoiceSum;
        this.customCurrency = customCurrency;
        this.status = status;
    }

    /**
     * Copies another summary through its getters; a null argument leaves every field at its Java
     * default.
     */
    public InvoiceGenSummaryEntity(InvoiceGenSummaryEntity invoice){
        if (invoice != null) {
            this.id = invoice.getId();
            this.customerName = invoice.getCustomerName();
            this.invNo = invoice.getInvNo();
            this.dueDateYear = invoice.getDueDateYear();
            this.dueDateMonth = invoice.getDueDateMonth();
            this.dueDateDay = invoice.getDueDateDay();
            this.invoiceSum = invoice.getInvoiceSum();
            this.customCurrency = invoice.getCustomCurrency();
            this.status = invoice.getStatus();
        }
    }

}
