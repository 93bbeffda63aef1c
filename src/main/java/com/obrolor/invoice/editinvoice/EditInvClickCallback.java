/*
 * Receives taps on invoice list rows: onClick for a plain tap, onLongClick for long presses and
 * action-button taps, each with the invoice id and the row's views.
 */
package com.obrolor.invoice.editinvoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public interface EditInvClickCallback {
    void onClick(int invoiceID, View view, CheckBox checkBox, ImageView imageViewStatus);
    boolean onLongClick(int invoiceID, int position, View view, CheckBox checkBox, ImageView imageViewStatus);
}
