/*
 * Holds one invoice line item behind the Product interface: description, item number, unit price,
 * unit, quantity, tax switch and percent, the owning invoiceId, and a line total and tax amount.
 * The nine-argument constructor computes those two totals from price, quantity and tax percent.
 * The setters, the Product copy constructor and setValuesFromProductSettingEntity store the totals
 * as given or reset them to zero. Money and quantity getters round to two decimals on read.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Product;

public class ProductEntity implements Product {

    private int id;
    private String itemDescription;
    private String itemNo;
    private double unitPrice;
    private String unit;
    private double quantity;
    private double priceSum;
    private boolean taxEnable;
    private double taxPercent;
    /**
     * setValuesFromProductSettingEntity leaves this and id untouched, so a line keeps its invoice
     * when refilled from a setting.
     */
    private int invoiceId;
	private double taxSum;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    @Override
    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    @Override
    public double getUnitPrice() {
        return (double) Math.round(unitPrice * 100d) / 100d;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    @Override
    public double getQuantity() {
        // Quantity is rounded on read like the money values, so a stored 2.499 reads back as 2.5.
        return (double) Math.round(quantity * 100d) / 100d;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    @Override
    public double getPriceSum() {
        return (double) Math.round(priceSum * 100d) / 100d;
    }

    public void setPriceSum(double priceSum) {
        this.priceSum = priceSum;
    }

    @Override
    public boolean getTaxEnable() {
        return taxEnable;
    }

    public void setTaxEnable(boolean taxEnable) {
        this.taxEnable = taxEnable;
    }

    @Override
    public double getTaxSum() {
        return (double) Math.round(taxSum * 100d) / 100d;
    }

    public void setTaxSum(double taxSum) {
        this.taxSum = taxSum;
    }

    @Override
    public double getTaxPercent() {
        return (double) Math.round(taxPercent * 100d) / 100d;
    }

    public void setTaxPercent(double taxPercent) {
        this.taxPercent = taxPercent;
    }

    @Override
    public int getInvoiceId() {
        return invoiceId;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setInvoiceId(int invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setUnit (String u){
        this.unit = u;
    }

    public ProductEntity() {
    }

    public ProductEntity(int id,
                         int invoiceId,
                         String itemDescription,
                         String itemNo,
                         double unitPrice,
                         String unit,
                         double quantity,
                         boolean taxEnable,
                         double taxPercent) {

        this.id = id;
        this.itemDescription = itemDescription;
        this.itemNo = itemNo;
        this.unitPrice = unitPrice;
        this.unit = unit;
        this.quantity = quantity;
        // The line total is derived here rather than passed in: unitPrice 12.5 times quantity 3
        // gives 37.5.
        this.priceSum = unitPrice * quantity;
        this.taxEnable = taxEnable;
        this.taxPercent = taxPercent;
        this.invoiceId = invoiceId;

        // This reads the field priceSum assigned just above, so that assignment must come first.
        // With tax enabled at 20 percent, 37.5 * 20 / 100 gives taxSum 7.5; with tax disabled the
        // tax is 0 whatever the percent.
        if(taxEnable)
            this.taxSum = priceSum * taxPercent / 100;
		else
			this.taxSum = 0;
    }


    /**
     * Copies any Product through its getters, so a ProductEntity source yields two-decimal values.
     * A null product throws NullPointerException at the first getter call.
     */
    public ProductEntity(Product product){
        this.id = product.getId();
        this.itemDescription = product.getItemDescription();
        this.itemNo = product.getItemNo();
        this.unitPrice = product.getUnitPrice();
        this.unit = product.getUnit();
        this.quantity = product.getQuantity();
        this.priceSum = product.getPriceSum();
		this.taxEnable = product.getTaxEnable();
		this.taxSum = product.getTaxSum();
		this.taxPercent = product.getTaxPercent();
		this.invoiceId = product.getInvoiceId();
    }

    /**
     * Refills the item fields from a product setting and starts the line at quantity 1 with both
     * totals at 0 rather than computing them, so priceSum does not equal unitPrice times quantity
     * until set. The setting's taxEnable must be non-null, since it is unboxed into the primitive
     * field.
     */
    public void setValuesFromProductSettingEntity(ProductSettingEntity product)
    {
        this.itemDescription = product.getItemDescription();
        this.itemNo = product.getItemNo();
        this.unitPrice = product.getUnitPrice();
        this.unit = product.getUnit();
        this.quantity = 1;
        this.priceSum = 0;
        this.taxEnable = product.getTaxEnable();
        this.taxSum = 0;
        this.taxPercent = product.getTaxPercent();
    }
}
