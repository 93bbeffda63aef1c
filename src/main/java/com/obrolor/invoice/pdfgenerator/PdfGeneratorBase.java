/*
 * Shared helpers for drawing PDF pages: wrapping text to a width measured with a Paint, checking
 * whether text is too wide, building fixed locales, formatting a Czech city line, and scaling an
 * image file into a rectangle on a Canvas. The methods keep no state and can be called in any
 * order; callers supply the Paint or Canvas they draw with.
 */
package com.obrolor.invoice.pdfgenerator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PdfGeneratorBase {

    /**
     * Horizontal placement used by drawImageTo; LEFT and any other value fall through to the left
     * edge.
     */
    enum DrawImageAlign {LEFT, MIDDLE, RIGHT}

    public PdfGeneratorBase() {

    }

    /**
     * Greedy word wrap: newlines become spaces, then words are appended while the measured line,
     * including its trailing space, fits maxSize. For example, with "one two" fitting but "one two
     * three" not, the result is ["one two ", "three "]. Text that fits whole is returned as a
     * single unmodified entry.
     */
    ArrayList<String> splitText(String txtValue, Paint paint, float maxSize) {
        String textValue = txtValue.replaceAll("\n", " ");

        float lengthTextPt = paint.measureText(textValue);
        ArrayList<String> result = new ArrayList<>();

        String[] tempArr = textValue.split(" ");
        if (lengthTextPt > maxSize) {
            StringBuilder temp = new StringBuilder();
            for (String str : tempArr) {
                lengthTextPt = paint.measureText(temp + str);
                if (lengthTextPt <= maxSize) {
                    temp.append(str).append(" ");
                } else {
                    result.add(temp.toString());
                    temp = new StringBuilder(str + " ");

                }
            }
            // Flushes the last partial line, which the loop never adds itself.
            result.add(temp.toString());

        } else {
            result.add(textValue);
        }
        return result;
    }



    /**
     * Measures the text the same way splitText does, so it predicts whether splitText will wrap.
     */
    boolean isTextLongerThan(String textValue, Paint paint, float maxSize) {
        String tempNewLine = textValue.replaceAll("\n", " ");
        float lengthTextPt = paint.measureText(tempNewLine);
        return (lengthTextPt > maxSize);
    }

    Locale getUkraineLocale() {
        Locale locale;
        try {
            // Falls back to the device default locale if construction throws NullPointerException.
            locale = new Locale("uk", "UA");
        } catch (NullPointerException e) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    Locale getRussianLocale() {
        Locale locale;
        try {
            locale = new Locale("ru", "RU");
        } catch (NullPointerException e) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    Locale getCzechLocale() {
        Locale locale;
        try {
            locale = new Locale("cs", "CZ");
        } catch (NullPointerException e) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Builds "zip city, country", skipping empty parts; "Praha", "11000", "CZ" gives "11000 Praha,
     * CZ". A null zip or country throws.
     */
    String getCzechCityCountryLine(String city, String zip, String country) {
        String retVal = city;
        if (zip.length() > 0) {
            retVal = zip + " " + retVal;
        }

        if (country.length() > 0) {
            retVal += ", " + country;
        }
        return retVal;
    }

    void drawImageTo(File imageFile, Canvas canvas, float srcLeft,
                            float srcTop, float srcRight, float srcBottom, DrawImageAlign align) {
        // Scales the image to fit the given rectangle, aligns it horizontally and centers it vertically.
        if (imageFile.exists()) {
            Bitmap image = BitmapFactory.decodeFile(imageFile.getPath());
            // A file that exists but cannot be decoded draws nothing.
            if (image == null) {
                return;
            }

            RectF destinationRectF = new RectF(srcLeft, srcTop, srcRight, srcBottom);

            Matrix m = new Matrix();

            // Uses the smaller ratio so the whole image fits. A 100x100 image in a 200x100
            // rectangle scales by 1.
            float imgPolovina = Math.min(destinationRectF.width() / image.getWidth(), destinationRectF.height()
                    / image.getHeight());
            m.postScale(imgPolovina, imgPolovina);
            float dx = 0.0f;
            if (align == DrawImageAlign.MIDDLE) {
                // In that example MIDDLE gives dx = left + 50 and RIGHT gives left + 100.
                dx = (destinationRectF.width() - image.getWidth() * imgPolovina) / 2;
                dx += srcLeft;
            } else if (align == DrawImageAlign.RIGHT) {
                dx = (destinationRectF.width() - image.getWidth() * imgPolovina);
                dx += srcLeft;
            } else {
                dx += srcLeft;
            }

            float dy = (destinationRectF.height() - image.getHeight() * imgPolovina) / 2;
            dy += srcTop;

            // Translation is applied after scaling, so the offsets are in canvas units.
            m.postTranslate(dx, dy);
            canvas.drawBitmap(image, m, null);
        }
    }
}
