/*
 * Defines how an export-file list row reports taps and long presses, passing the row's file along
 * with its views.
 */
package com.obrolor.invoice.exportinvoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;

public interface ExportFilesClickCallback {
    void onClick(File file, View v, CheckBox checkBox, ImageView imageButtonAction);
    boolean onLongClick(int position, File file, View v, CheckBox checkBox, ImageView imageButtonAction);
}
