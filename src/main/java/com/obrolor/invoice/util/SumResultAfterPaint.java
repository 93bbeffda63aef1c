package com.obrolor.invoice.util;

import android.graphics.PointF;

/**
 * Plain holder for a position and the index of the last product painted. Its fields are public
 * and unset until the caller assigns them.
 */
public class SumResultAfterPaint {

    public PointF sumeriazationPos;
    public int lastPaintedProductIndex;

    public SumResultAfterPaint(){}
}
