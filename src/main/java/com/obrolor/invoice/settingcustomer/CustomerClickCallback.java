/*
 * Declares callbacks for taps, long presses, child-view clicks and action clicks on customer
 * entries, passing positions plus the entry's checkbox and icon.
 */
package com.obrolor.invoice.settingcustomer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public interface CustomerClickCallback {
	void onClick(int customerPos);

	boolean onLongClick(int customerPos);

	void onViewClick(int adapterPos, int viewPos, View parent, CheckBox selectionstatus, ImageView icon);

	boolean onActionClick(int itemid, View parent, CheckBox selectionstatus, ImageView icon);
}
