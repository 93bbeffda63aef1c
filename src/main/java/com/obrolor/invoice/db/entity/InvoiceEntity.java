/*
 * Holds one invoice's stored header data behind the Invoice interface: numbering and payment
 * references, currency and language ids, three dates each kept as separate year, month and day
 * ints, the money totals, status and recapitulation settings. Values enter through setters, the
 * field-by-field constructor or the copy constructor, and leave through getters. The three money
 * sums are rounded to two decimals on read, while the raw doubles stay unrounded in the fields. A
 * no-argument instance starts with Java defaults (nulls and zeros), and init() then replaces most
 * of them with empty strings and fixed starting codes.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Invoice;

public class InvoiceEntity implements Invoice {


    /**
     * init() leaves this untouched, so resetting an entity keeps its id.
     */
    private int id;
    private int invType;
    private int currencyId;
    private int lanId;
    /**
     * Free-text currency kept alongside the numeric currencyId; nothing here ties the two
     * together, so each is set on its own.
     */
    private String customCurrency;
    private String invNo;
    private String varSym;
    private String constCode;
    private String orderNo;
    private String addOrderNo;
    private String payment;
    /**
     * Numeric code stored next to the free-text payment string; init() sets it to 42 while payment
     * becomes empty, and nothing here keeps the two consistent.
     */
    private int paymentCode;
    /**
     * Each date is three separate ints; nothing here checks that year, month and day form a real
     * calendar date, and init() stores 0 in all three parts of the invoice, tax-supply and due
     * dates.
     */
    private int invDateYear;
    private int invDateMonth;
    private int invDateDay;
    private int taxSupDateYear;
    private int taxSupDateMonth;
    private int taxSupDateDay;
    private int dueDateYear;
    private int dueDateMonth;
    private int dueDateDay;
    private String notice;
    /**
     * These three totals keep full precision in the fields and are rounded only when read through
     * their getters.
     */
    private double invoiceSum;
    private double priceSum;
    private double taxSum;
    /**
     * Starts false on a new instance, but init() turns it true, so whether init() is called
     * changes this flag's starting value.
     */
    private boolean vatSumEnable;
    private int status;
    /**
     * Neither constructor nor init() assigns these two, so they stay null and 0.0 unless their
     * setters are called.
     */
    private String recapitulationCurrency;
    private double recapitulationExchangeRate;
    private String termsOfPayment;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getInvNo() {
        return invNo;
    }

    public void setInvNo(String invNo) {
        this.invNo = invNo;
    }

    @Override
    public String getVarSym() {
        return varSym;
    }

    public void setVarSym(String varSym) {
        this.varSym = varSym;
    }

    @Override
    public String getConstCode() {
        return constCode;
    }

    public void setConstCode(String constCode) {
        this.constCode = constCode;
    }

    @Override
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String getAddOrderNo() {
        return addOrderNo;
    }

    public void setAddOrderNo(String addOrderNo) {
        this.addOrderNo = addOrderNo;
    }

    @Override
    public String getPayment() {
        return payment;
    }

    @Override
    public int getPaymentCode() {
        return paymentCode;
    }

    @Override
    public int getInvDateYear() {
        return invDateYear;
    }

    public void setInvDateYear(int year) {
        invDateYear = year;
    }

    public void setInvDateMonth(int month) {
        invDateMonth = month;
    }

    public void setInvDateDay(int day) {
        invDateDay = day;
    }

    public void setTaxSupDateYear(int year) {
        taxSupDateYear = year;
    }

    public void setTaxSupDateMonth(int month) {
        taxSupDateMonth = month;
    }

    public void setTaxSupDateDay(int day) {
        taxSupDateDay = day;
    }

    public void setDueDateYear(int year) {
        dueDateYear = year;
    }

    public void setDueDateMonth(int month) {
        dueDateMonth = month;
    }

    public void setDueDateDay(int day) {
        dueDateDay = day;
    }

    @Override
    public int getInvDateMonth() {
        return invDateMonth;
    }

    @Override
    public int getInvDateDay() {
        return invDateDay;
    }

    @Override
    public int getTaxSupDateYear() {
        return taxSupDateYear;
    }

    @Override
    public int getTaxSupDateMonth() {
        return taxSupDateMonth;
    }

    @Override
    public int getTaxSupDateDay() {
        return taxSupDateDay;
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
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setCustomCurrency(String currency) {
        this.customCurrency = currency;
    }

    @Override
    public String getCustomCurrency() {
        return customCurrency;
    }

    @Override
    public double getInvoiceSum() {
        // Rounds half up to two decimals on every read: 10.456 times 100 is 1045.6, Math.round
        // gives 1046, and dividing by 100 returns 10.46, while the field keeps 10.456. getPriceSum
        // and getTaxSum round the same way.
        return (double) Math.round(invoiceSum * 100d) / 100d;
    }

    @Override
    public double getPriceSum() {
        return (double) Math.round(priceSum * 100d) / 100d;
    }

    @Override
    public double getTaxSum() {
        return (double) Math.round(taxSum * 100d) / 100d;
    }

    @Override
    public int getCurrencyId() {
        return currencyId;
    }

    @Override
    public int getLanId() {
        return lanId;
    }

    /**
     * Stores the value unrounded; a later getInvoiceSum rounds it, so setting 3.333 reads back as
     * 3.33.
     */
    public void setInvoiceSum(double invoiceSum) {
        this.invoiceSum = invoiceSum;
    }

    public void setPriceSum(double priceSum) {
        this.priceSum = priceSum;
    }

    public void setTaxSum(double taxSum) {
        this.taxSum = taxSum;
    }

    public void setCurrencyId(int id) {
        currencyId = id;
    }

    public void setLanId(int id) {
        lanId = id;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPaymentCode(int code) {
        paymentCode = code;
    }

    @Override
    public boolean getVatSumEnable() {
        return vatSumEnable;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getRecapitulationCurrency() {
        return recapitulationCurrency;
    }

    public void setRecapitulationCurrency(String recapitulationCurrency) {
        this.recapitulationCurrency = recapitulationCurrency;
    }

    public void setRecapitulationExchangeRate(double rate) {
        recapitulationExchangeRate = rate;
    }

    @Override
    public double getRecapitulationExchangeRate() {
        // The rate is returned unrounded, so a stored 1.23456 reads as 1.23456.
        return recapitulationExchangeRate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVatSumEnable(boolean vatSumEnable) {
        this.vatSumEnable = vatSumEnable;
    }

    public int getInvType() { return invType; }

    public void setInvType(int invType) {
        this.invType = invType;
    }

    @Override
    public String getTermsOfPayment() { return termsOfPayment; }

    public void setTermsOfPayment(String termsOfPayment) {
        this.termsOfPayment = termsOfPayment;
    }


    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags. init()
     * can then be called to replace those with empty strings and the starting codes.
     */
    public InvoiceEntity() {

    }

    /**
     * Resets the descriptive fields to starting values: empty strings for text, 0 for ids and date
     * parts, paymentCode 42, invType 1, status 0 and vatSumEnable true. It leaves id, the three
     * sums and the recapitulation fields as they were, so an entity can be reset without changing
     * its id or totals.
     */
    public void init(){
        currencyId = 0;
        lanId = 0;
        customCurrency = "";
        invNo = "";
        varSym = "";
        constCode = "";
        orderNo = "";
        addOrderNo = "";
        payment = "";
        paymentCode = 42;
        invDateYear = 0;
        invDateMonth = 0;
        invDateDay = 0;
        taxSupDateYear = 0;
        taxSupDateMonth = 0;
        taxSupDateDay = 0;
        dueDateYear = 0;
        dueDateMonth = 0;
        dueDateDay = 0;
        notice = "";
        vatSumEnable = true;
        status = 0;
        invType = 1;
        termsOfPayment = "";
    }

    /**
     * Assigns each argument to its field in parameter order. The money sums are not parameters, so
     * they stay 0.0 until set through setInvoiceSum, setPriceSum and setTaxSum.
     */
    public InvoiceEntity(int id,
                         int invType,
                         int currencyId,
                         int lanId,
                         String customCurrency,
                         String invNo,
                         String varSym,
                         String constCode,
                         String orderNo,
                         String addOrderNo,
                         String payment,
                         int paymentCode,
                         int invDateYear,
                         int invDateMonth,
                         int invDateDay,
                         int taxSupDateYear,
                         int taxSupDateMonth,
                         int taxSupDateDay,
                         int dueDateYear,
                         int dueDateMonth,
                         int dueDateDay,
                         String notice,
                         boolean vatSumEnable,
                         int status,
                         String termsOfPayment) {

        this.id = id;
        this.invType = invType;
        this.currencyId = currencyId;
        this.lanId = lanId;
        this.customCurrency = customCurrency;
        this.invNo = invNo;
        this.varSym = varSym;
        this.constCode = constCode;
        this.orderNo = orderNo;
        this.addOrderNo = addOrderNo;
        this.payment = payment;
        this.paymentCode = paymentCode;
        this.invDateYear = invDateYear;
        this.invDateMonth = invDateMonth;
        this.invDateDay = invDateDay;
        this.taxSupDateYear = taxSupDateYear;
        this.taxSupDateMonth = taxSupDateMonth;
        this.taxSupDateDay = taxSupDateDay;
        this.dueDateYear = dueDateYear;
        this.dueDateMonth = dueDateMonth;
        this.dueDateDay = dueDateDay;
        this.notice = notice;
        this.vatSumEnable = vatSumEnable;
        this.status = status;
        this.termsOfPayment = termsOfPayment;
    }

    /**
     * Copies another entity field by field through its getters. A null argument is allowed and
     * yields an instance with Java defaults, like the no-argument constructor.
     */
    public InvoiceEntity(InvoiceEntity invoice) {

        if (invoice != null) {
            this.id = invoice.getId();
            this.invType = invoice.getInvType();
            this.currencyId = invoice.getCurrencyId();
            this.lanId = invoice.getLanId();
            this.customCurrency = invoice.getCustomCurrency();
            this.invNo = invoice.getInvNo();
            this.varSym = invoice.getVarSym();
            this.constCode = invoice.getConstCode();
            this.orderNo = invoice.getOrderNo();
            this.addOrderNo = invoice.getAddOrderNo();
            this.payment = invoice.getPayment();
            this.paymentCode = invoice.getPaymentCode();
            this.invDateYear = invoice.getInvDateYear();
            this.invDateMonth = invoice.getInvDateMonth();
            this.invDateDay = invoice.getInvDateDay();
            this.taxSupDateYear = invoice.getTaxSupDateYear();
            this.taxSupDateMonth = invoice.getTaxSupDateMonth();
            this.taxSupDateDay = invoice.getTaxSupDateDay();
            this.dueDateYear = invoice.getDueDateYear();
            this.dueDateMonth = invoice.getDueDateMonth();
            this.dueDateDay = invoice.getDueDateDay();
            this.notice = invoice.getNotice();
            // The sums come through the rounding getters, so the copy stores two-decimal values: a
            // source holding 10.456 gives a copy holding 10.46.
            this.invoiceSum = invoice.getInvoiceSum();
            this.priceSum = invoice.getPriceSum();
            this.taxSum = invoice.getTaxSum();
            this.vatSumEnable = invoice.getVatSumEnable();
            this.status = invoice.getStatus();
            this.termsOfPayment = invoice.getTermsOfPayment();
        }
    }
}
