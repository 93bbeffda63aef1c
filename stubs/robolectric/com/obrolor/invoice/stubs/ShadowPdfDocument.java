package com.obrolor.invoice.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in, as a Robolectric shadow, for android.graphics.pdf.PdfDocument, which has no
 * PDF backend under Robolectric. Each page is a Canvas over a white Bitmap of the page's size
 * (drawn at SCALE times the resolution); writeTo writes a real PDF, each page as one image, through
 * Apache PDFBox. Runs register it with @Config(shadows = ShadowPdfDocument.class); pages show real
 * pixels in graphics mode NATIVE only.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private static final int SCALE = 2;

    @RealObject
    private PdfDocument realDocument;

    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth() * SCALE,
                pageInfo.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale(SCALE, SCALE);
        bitmaps.add(bitmap);
        pages.add(pageInfo);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The bitmap holds what was drawn; nothing else to do.
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(pages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, width, height, pixels, 0, width);

                PDRectangle size = new PDRectangle(pages.get(i).getPageWidth(), pages.get(i).getPageHeight());
                PDPage page = new PDPage(size);
                document.addPage(page);
                PDImageXObject picture = LosslessFactory.createFromImage(document, image);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(picture, 0, 0, size.getWidth(), size.getHeight());
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
        bitmaps.clear();
        pages.clear();
        // The real constructor opened a CloseGuard that the real close() would release.
        Object closeGuard = ReflectionHelpers.getField(realDocument, "mCloseGuard");
        if (closeGuard != null) {
            ReflectionHelpers.callInstanceMethod(closeGuard, "close");
        }
    }
}
