/*
 * Callbacks a product list uses to report taps, delete and action taps, long presses and clicks on
 * views inside a row, each by row position.
 */
package com.obrolor.invoice.settingproduct;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public interface ProductClickCallback {

    void onClick(int position);

    void onDeleteClick(int position);

    void onViewClick(int position, int viewId, View view, CheckBox checkBox, ImageView imageView);

    boolean onLongClick(int position, View view, CheckBox checkBox, ImageView imageView);

    boolean onActionClick(int position);
}
