package com.obrolor.invoice.util;

import android.graphics.PointF;

/**
 * Plain holder for a position and a count. Its fields are public and unset until the caller
 * assigns them.
 */
public class SumResultAfterPaint {

    public PointF sumeriazationPos;
    public int firstPageProductAmount;

    public SumResultAfterPaint(){}
}
