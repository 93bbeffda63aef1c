/*
 * Product template without invoice link; getTaxEnable is a boxed Boolean and may be null.
 */
package com.obrolor.invoice.model;

public interface ProductSetting {
    int getId();

    String getItemNo();

    String getItemDescription();

    String getUnit();

    double getUnitPrice();

    Boolean getTaxEnable();

    double getTaxPercent();
}
