/*
 * Holds a reusable product template behind ProductSetting: description, item number, unit price,
 * unit, tax switch and tax percent, with no quantity, totals or invoice link.
 * ProductEntity.setValuesFromProductSettingEntity copies these values into an invoice line. Unit
 * price and tax percent are rounded to two decimals on read.
 */
package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.ProductSetting;

public class ProductSettingEntity implements ProductSetting {

    private int id;
    private String itemDescription;
    private String itemNo;
    private double unitPrice;
    private String unit;
    /**
     * Kept as a Boolean wrapper, so it is null on a no-argument instance until set; ProductEntity
     * unboxes it and needs it non-null.
     */
    private Boolean taxEnable;
    private double taxPercent;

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

    @Override
    public String getUnit() {
        return unit;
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
    public Boolean getTaxEnable() {
        return taxEnable;
    }

    public void setTaxEnable(Boolean taxEnable) {
        this.taxEnable = taxEnable;
    }

    @Override
    public double getTaxPercent() {
        return (double) Math.round(taxPercent * 100d) / 100d;
    }

    public void setTaxPercent(double taxPercent) {
        this.taxPercent = taxPercent;
    }


    public void setUnit (String u){
        this.unit = u;
    }

    public ProductSettingEntity() {
    }

    public ProductSettingEntity(
                         String itemDescription,
                         String itemNo,
                         double unitPrice,
                         String unit,
                         Boolean taxEnable,
                         double taxPercent) {

        // The id is not a parameter and starts at 0; setId changes it afterwards.
        this.id = 0;
        this.itemDescription = itemDescription;
        this.itemNo = itemNo;
        this.unitPrice = unitPrice;
        this.unit = unit;
        this.taxEnable = taxEnable;
        this.taxPercent = taxPercent;

    }

    /**
     * Copies any ProductSetting through its getters, so a ProductSettingEntity source passes on
     * its rounded unit price and tax percent. A null argument throws NullPointerException.
     */
    public ProductSettingEntity(ProductSetting product){
        this.id = product.getId();
        this.itemDescription = product.getItemDescription();
        this.itemNo = product.getItemNo();
        this.unitPrice = product.getUnitPrice();
        this.unit = product.getUnit();
        this.taxEnable = product.getTaxEnable();
        this.taxPercent = product.getTaxPercent();
    }
}
