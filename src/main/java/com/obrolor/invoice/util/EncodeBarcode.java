/*
 * Turns text into a black-and-white bitmap of the requested barcode format with ZXing. It returns
 * null when the text is null or when the writer throws. Text containing any character above 0xFF
 * gets a UTF-8 character-set hint, and the margin is always set to zero.
 */
package com.obrolor.invoice.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class EncodeBarcode {

    private static final int WHITE = 0xFFFFFFFF; // white color
    private static final int BLACK = 0xFF000000; // black color

    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format,
                                        int img_width, int img_height) {

        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // Null means every character fits in 0 to 0xFF, so no character-set hint is added and the
        // writer's default applies.
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        if (hints == null) hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0); // remove margin

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, format, img_width,
                    img_height, hints);
        } catch (Exception iae) {
            // encoding failed
            return null;
        }
        // The bitmap is sized from the matrix the writer returns, not from the requested width and
        // height.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so in a matrix 3 wide the cell at x 1, y 2 lands at
            // index 7.
            int offset = y * width;

            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

}
