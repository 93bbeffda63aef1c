/*
 * Lays out an invoice form on an Android PdfDocument and writes it to a file, spreading the
 * product table over as many pages as it needs. The constructor sets page size, margins and column
 * widths for portrait or landscape in static fields, copies the label texts, and groups taxed
 * products by percentage into vatRecapArray. createPdf then calls the painters from top to bottom;
 * each takes the y where the previous one stopped and returns the next y. When products spill, the
 * sum band and signature block follow the last product; otherwise they go on whichever page has
 * room. All painters share one Paint, so each sets the text size, typeface and alignment it needs.
 */
package com.obrolor.invoice.pdfgenerator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.core.content.res.ResourcesCompat;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.model.Product;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.SumResultAfterPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * splitText and getRussianLocale are called unqualified and are not declared here, so they come
 * from PdfGeneratorBase.
 */
public class PdfGeneratorRussian extends PdfGeneratorBase {

    /**
     * All layout values are in PDF points. Although static, they are assigned in the constructor
     * from the orientation flag, so they hold the values of the most recently constructed
     * generator, and every instance reads those.
     */
    private static float PAGE_MARGIN_LEFT;
    private static float PAGE_MARGIN_RIGHT;
    private static final float PAGE_MARGIN_TOP = 56.67f; // 2cm
    private static float PAGE_MARGIN_BOTTOM;// 2cm
    private static float START_MARGIN_LEFT;
    /**
     * NUMBER_MARGIN_LEFT pulls the right-hand column of row numbers 170 points inward in landscape
     * and is 0 in portrait.
     */
    private static float NUMBER_MARGIN_LEFT;

    private static final float LINE_HEIGHT = 15f;
    private static final float SMALL_LINE_HEIGHT = 8f;
    /**
     * The basic vertical step: title lines, form rows, header rows and single-line product rows
     * each advance by it. In paintSupplier, SMALL_LINE_HEIGHT 8 plus TEXT_LINE_SPACE 2 adds up to
     * exactly one such row.
     */
    private static final float TEXT_ROW_HEIGHT = 10f;
    private static final float TEXT_LINE_SPACE = 2f;
    private static final float TEXT_TEXT_SPACE = 5f;
    /**
     * Gap added around the sum band: createPdf subtracts it from the position paintItems returns
     * and adds it again before the signature block.
     */
    private static final float TABLE_ROW_HEIGHT = 14f;

    /**
     * These widths feed the cumulative column positions in both paintItems and paintSumArea; the
     * two methods must stay in step.
     */
    private static float TABLE_COLUMN_ITEM_LIST_WIDTH;
    private static float TABLE_COLUMN_BIG_WIDTH;
    private static float TABLE_COLUMN_SMALL_WIDTH;
    private static float TABLE_COLUMN_MEDIUM_WIDTH;

    /**
     * Space kept free below the sum band for the signature block; createPdf paints the signature
     * on page one only if the band ends at least this far above the bottom margin.
     */
    private static float FRAME_SIGNATURE_HEIGHT;

    private final InvoiceEntity invoiceEntity;
    private final String invDate;
    /**
     * Indexes into this list are what paintItems takes as its range and reports back as
     * lastPaintedProductIndex.
     */
    private final List<? extends ProductEntity> mProductList;
    private final CustomerEntity customerEntity;
    private final SupplierEntity supplierEntity;

    /**
     * Drawn unchanged as the value of the tenth row of the supplier and customer block.
     */
    private final String curPdf;
    /**
     * Page size in points: 595 by 842 in portrait, the two values swapped in landscape.
     */
    private static int pageHeight;
    private static int pageWidth;

    /**
     * Per-instance copy of GlobalVar.PDF_TEXTS_RUS. The painters read labels by fixed index up to
     * 45, so the source array needs at least 46 entries.
     */
    private final String[] mPdfTextArray = new String[GlobalVar.PDF_TEXTS_RUS.length];

    /**
     * Bold and regular faces loaded from app font resources; the painters switch between them on
     * the shared Paint.
     */
    private final Typeface tf_bold;
    private final Typeface tf_normal;

    /**
     * Boxed flag that is unboxed in every layout ternary, so it has to be non-null.
     */
    private final  Boolean isHorizontals;


    /**
     * Sets every orientation-dependent layout value first, because createPdf and all the painters
     * read them. It then copies the labels, loads the fonts and builds the VAT recap from the
     * product list.
     */
    public PdfGeneratorRussian(Context mContext, InvoiceEntity invoiceEntity, String invDate, final List<? extends ProductEntity> productList,
                               CustomerEntity customerEntity, SupplierEntity supplierEntity, String curPdf, Boolean isHorizontal) {
        this.isHorizontals = isHorizontal;
        pageWidth = isHorizontals ? 842 : 595;
        pageHeight = isHorizontals ? 595 : 842;

        // Left and right margins are equal: 51 in portrait and 80 in landscape.
        PAGE_MARGIN_LEFT = isHorizontals ? 80f : 51f;
        PAGE_MARGIN_RIGHT = PAGE_MARGIN_LEFT;
        PAGE_MARGIN_BOTTOM = 56.67f;
        START_MARGIN_LEFT = isHorizontals ? 0f : 14.17f;
        NUMBER_MARGIN_LEFT = isHorizontals ? 170f : 0f;

        TABLE_COLUMN_ITEM_LIST_WIDTH = isHorizontals ? 100 : 90f;
        TABLE_COLUMN_BIG_WIDTH = isHorizontals ? 56.67f : 48.33f;
        TABLE_COLUMN_SMALL_WIDTH = isHorizontals ? 31.17f : 23.33f;
        TABLE_COLUMN_MEDIUM_WIDTH = isHorizontals ? 46.5f : 40f;

        // The landscape signature block stacks fewer rows, so it reserves 62 instead of 120.
        FRAME_SIGNATURE_HEIGHT = isHorizontals ? 62f : 120f;

        this.invoiceEntity = invoiceEntity;
        this.invDate = invDate;
        this.mProductList = productList;
        this.customerEntity = customerEntity;
        this.supplierEntity = supplierEntity;
        // Labels must be copied before createPdf runs; no painter reads GlobalVar directly.
        prepareLanguageArray();
        this.curPdf = curPdf;
        tf_bold = ResourcesCompat.getFont(mContext, R.font.calibrib);
        tf_normal = ResourcesCompat.getFont(mContext, R.font.calibri);

        // Groups taxed products by percentage. Each product with tax on and a percentage in [0,
        // 101) adds its amount to the entry with the same percentage or starts a new entry.
        // Example: 100 at 20%, 50 at 20% and 30 at 10% give two entries, 20% with 150 and 10% with
        // 30. Products outside that range still show tax in their table row but are left out of
        // the VAT total.
        for (int i = 0; i < mProductList.size(); i++) {
            Product product = mProductList.get(i);
            if (product.getTaxEnable()) {
                double taxPercent = product.getTaxPercent();
                if (taxPercent >= 0 && taxPercent < 101) {
                    boolean percentFound = false;
                    for (int j = 0; j < vatRecapArray.size(); j++) {
                        // The doubles are compared exactly, so 19.99 and 20.0 form separate
                        // groups. An entry is only added when none matched, so at most one entry
                        // can match here.
                        if (taxPercent == vatRecapArray.get(j).percentage) {
                            vatRecapArray.get(j).priceSum += product.getPriceSum();
                            percentFound = true;
                        }
                    }
                    if (!percentFound) {
                        VATRecap vatRecap = new VATRecap();
                        vatRecap.percentage = product.getTaxPercent();
                        vatRecap.priceSum = product.getPriceSum();
                        vatRecapArray.add(vatRecap);
                    }
                }
            }
        }
    }

    /**
     * Copies exactly mPdfTextArray.length entries, and that length was taken from the source
     * array.
     */
    private void prepareLanguageArray() {
        System.arraycopy(GlobalVar.PDF_TEXTS_RUS, 0, mPdfTextArray, 0, mPdfTextArray.length);
    }

    /**
     * Paints page one, works out from flags what has to spill, paints any later pages, then writes
     * the document to invFile. PdfDocument needs each page finished before the next is started and
     * before writeTo, which is why every startPage is paired with a finishPage.
     */
    public void createPdf(File invFile) {
        PdfDocument document = new PdfDocument();
        final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1)
                .create();

        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        // One Paint serves every page; size, alignment and typeface left by one painter carry into
        // the next call unless that painter sets them again.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setLinearText(true);

        // y grows downward from the top margin. Each painter gets the previous painter's result
        // plus a gap, so the call order below is fixed.
        float sumY = PAGE_MARGIN_TOP;

        // Paint title
        sumY = paintTitle(sumY, paint, canvas);

        // Paint invoice
        sumY = paintInvoice(PAGE_MARGIN_LEFT, sumY + TEXT_ROW_HEIGHT, paint, canvas);

        // Paint supplier and customer details
        sumY = paintSupplier(PAGE_MARGIN_LEFT, sumY + TEXT_ROW_HEIGHT * 2, paint, canvas);

        int firstPageProductAmount;
        // Page one always starts with product 0.
        int firstProductToPaint = 0;

        // calculate available space for items
        int firstProductToPaintNext;
        // Upper bound for every paintItems call; paintItems lowers it on its own when rows reach
        // the bottom margin. With an empty list this is -1, so no product rows are drawn.
        int lastPageProductToPaint = mProductList.size() - 1;
        SumResultAfterPaint resultAfterPaint = paintItems(PAGE_MARGIN_LEFT, sumY + TEXT_ROW_HEIGHT, paint, canvas, true, firstProductToPaint, lastPageProductToPaint);
        // Despite its name this is an index, not a count: the next product to paint is
        // firstPageProductAmount + 1. With an empty list it is -1.
        firstPageProductAmount = resultAfterPaint.lastPaintedProductIndex;
        PointF itemsSumPoint = resultAfterPaint.sumeriazationPos;

        // needNewPage means products remain; needSum and needSignature move the sum band and the
        // signature block to a later page.
        boolean needNewPage = false, needSum = false, needSignature = false;

        // Example: with 12 products, if page one stopped at index 7, then 12 > 8 and products 8 to
        // 11 move on. Once products spill, the sum and the signature always follow the last
        // product instead of staying on page one.
        if (mProductList.size() > firstPageProductAmount + 1) {
            // Need new page for remaining items
            needNewPage = true;
            // Next page anyway
            needSum = true;
            needSignature = true;
        } else if (itemsSumPoint.y + TEXT_ROW_HEIGHT < pageHeight - PAGE_MARGIN_BOTTOM) {
            // Paint sum calculations
            sumY = paintSumArea(PAGE_MARGIN_LEFT, itemsSumPoint.y - TABLE_ROW_HEIGHT, true, paint, canvas);

            // The sum band above was started at itemsSumPoint.y - TABLE_ROW_HEIGHT, which is
            // exactly the table bottom, and only when one more row still fitted above the bottom
            // margin. The signature fits here if the band's end is at most 842 - 56.67 - 120 =
            // 665.33 in portrait, or 595 - 56.67 - 62 = 476.33 in landscape.
            if (sumY <= pageHeight - PAGE_MARGIN_BOTTOM - FRAME_SIGNATURE_HEIGHT) {
                // Paint signature area
                paintSignatureArea(PAGE_MARGIN_LEFT, sumY + TABLE_ROW_HEIGHT, paint, canvas);
            } else {
                // Need signature on second page
                needSignature = true;
            }
        } else {
            // Sum and signature on the next page
            needSum = true;
            // The table ends too close to the bottom margin for the sum band, so both the band and
            // the signature go to the next page.
            needSignature = true;
        }

        // Page one has to be finished before another page can be started.
        document.finishPage(page);

        // Leftover products continue over as many further pages as needed. The last page holds
        // leftover products with the sum and signature, or the sum and signature, or only the
        // signature when the sum fitted on page one.
        if (needNewPage || needSum || needSignature) {
            // Second page
            final PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 2)
                    .create();
            PdfDocument.Page page2 = document.startPage(pageInfo2);
            Canvas canvas2 = page2.getCanvas();

            // When products spill, the later pages hold them first, and the sum and signature are
            // placed under the table on the last of those pages.
            if (needNewPage) {
                // Paint remaining items
                paint.setTextAlign(Paint.Align.LEFT);
                // Paint state is reset the same way before every spill page; paintItems then sets
                // its own size for the header.
                paint.setTextSize(6f);
                // Continues with the product after the last one page one painted.
                firstProductToPaintNext = firstPageProductAmount + 1;
                resultAfterPaint = paintItems(PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP + TEXT_ROW_HEIGHT, paint, canvas2, true, firstProductToPaintNext, lastPageProductToPaint);
                int pageNumber = 2;
                // Every spill page repeats the full table header. The loop keeps opening pages
                // numbered 3, 4 and so on until the last painted index reaches size - 1.
                while (mProductList.size() > resultAfterPaint.lastPaintedProductIndex + 1) {
                    // The current page is finished before the next is started, as PdfDocument
                    // requires.
                    document.finishPage(page2);
                    page2 = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageNumber).create());
                    canvas2 = page2.getCanvas();
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(6f);
                    resultAfterPaint = paintItems(PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP + TEXT_ROW_HEIGHT, paint, canvas2, true, resultAfterPaint.lastPaintedProductIndex + 1, lastPageProductToPaint);
                }
                // Only the last spill page's table bottom matters, because the sum band and
                // signature are drawn on that page.
                itemsSumPoint = resultAfterPaint.sumeriazationPos;
                sumY = itemsSumPoint.y;
            } else {
                // Nothing spilled, so the sum and/or signature start at the new page's top margin.
                sumY = PAGE_MARGIN_TOP;
            }

            // If only the signature spilled, sumY stays at the top margin, and the signature goes
            // one TABLE_ROW_HEIGHT below it.
            if (needSum) {
                // Paint sum calculations
                sumY = paintSumArea(PAGE_MARGIN_LEFT, sumY - TABLE_ROW_HEIGHT, true, paint, canvas2);
            }

            // Paint signature area
            paintSignatureArea(PAGE_MARGIN_LEFT, sumY + TABLE_ROW_HEIGHT, paint, canvas2);

            document.finishPage(page2);
        }

        // write the document content
        try (FileOutputStream out = new FileOutputStream(invFile)) {
            // Writing has to happen before close(); the stream itself is closed by the
            // try-with-resources block.
            document.writeTo(out);
        } catch (IOException e) {
            // The document is closed on this path too. A failed write leaves no file behind; the
            // caller reports a missing file as an error.
            invFile.delete();
            document.close();
            return;
        }

        // close the document
        document.close();
    }

    /**
     * Right-aligns five label lines against x = pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT
     * by subtracting each measured width; in portrait that edge is 595 - 51 - 14.17 = 529.83. Each
     * line steps down one TEXT_ROW_HEIGHT before it is drawn, so from 56.67 the baselines run from
     * 66.67 to 106.67, and 106.67 is returned.
     */
    private float paintTitle(float sumY, Paint painN, Canvas canvas) {
        float textRightBorder;
        painN.setTypeface(tf_normal);
        painN.setTextSize(8f);

        textRightBorder = pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT;

        // The first four widths are measured at size 8, the size they are drawn in.
        float widthHeader1 = painN.measureText(mPdfTextArray[0]);
        float widthHeader2 = painN.measureText(mPdfTextArray[1]);
        float widthHeader3 = painN.measureText(mPdfTextArray[2]);
        float widthHeader4 = painN.measureText(mPdfTextArray[3]);

        canvas.drawText(mPdfTextArray[0], textRightBorder - widthHeader1, sumY += TEXT_ROW_HEIGHT, painN);
        canvas.drawText(mPdfTextArray[1], textRightBorder - widthHeader2, sumY += TEXT_ROW_HEIGHT, painN);
        canvas.drawText(mPdfTextArray[2], textRightBorder - widthHeader3, sumY += TEXT_ROW_HEIGHT, painN);
        canvas.drawText(mPdfTextArray[3], textRightBorder - widthHeader4, sumY += TEXT_ROW_HEIGHT, painN);

        // The fifth line is smaller, so it is measured only after the size change; measureText
        // uses the current text size.
        painN.setTextSize(6f);
        float widthHeader5 = painN.measureText(mPdfTextArray[4]);
        canvas.drawText(mPdfTextArray[4], textRightBorder - widthHeader5, sumY += TEXT_ROW_HEIGHT, painN);

        return sumY;
    }

    /**
     * Draws the document-type heading, the two value rows with their underlines and the row
     * numbers "1" and "1а", and returns the baseline of the second row.
     */
    private float paintInvoice(float left, float sumY, Paint painN, Canvas canvas) {
        painN.setTypeface(tf_bold);
        painN.setTextSize(10f);
        painN.setStrokeWidth(0.5f);
        // Portrait example: 51 + 14.17 + 85 = 150.17. Every x below is an offset from this left
        // edge.
        left = left + START_MARGIN_LEFT + 85;

        // On page one this is called with sumY 116.67, so the two baselines fall at 126.67 and
        // 141.67, one row plus TEXT_TEXT_SPACE apart.
        final float numberY = sumY + TEXT_ROW_HEIGHT;
        final float dateY = sumY + TEXT_ROW_HEIGHT * 2 + TEXT_TEXT_SPACE;

        // Only invoice types 1, 2 and 3 get a heading, and any other value leaves it blank. Type
        // 3's heading starts 30 further left.
        if (invoiceEntity.getInvType() == 1) {
            canvas.drawText(mPdfTextArray[5], left, numberY, painN);
        } else if (invoiceEntity.getInvType() == 2) {
            canvas.drawText(mPdfTextArray[41], left, numberY, painN);
        } else if (invoiceEntity.getInvType() == 3) {
            canvas.drawText(mPdfTextArray[42], left - 30, numberY, painN);
        }
        canvas.drawText(mPdfTextArray[7], left, dateY, painN);

        // Each underline sits 5 below its baseline (sumY + 15 and sumY + 30). The right-hand
        // segment reaches further in landscape.
        canvas.drawLine(left + 82.33f, sumY + LINE_HEIGHT, left + 155.83f, sumY + LINE_HEIGHT, painN);
        canvas.drawLine(left + 175.83f, sumY + LINE_HEIGHT, left + ( isHorizontals ? 360.33f:297.5f), sumY + LINE_HEIGHT, painN);
        canvas.drawLine(left + 82.33f, sumY + TEXT_ROW_HEIGHT * 3, left + 155.83f, sumY + TEXT_ROW_HEIGHT * 3, painN);
        canvas.drawLine(left + 175.83f, sumY + TEXT_ROW_HEIGHT * 3, left + (!isHorizontals ? 297.5f : 360.33f) , sumY + TEXT_ROW_HEIGHT * 3, painN);

        painN.setTypeface(tf_normal);
        painN.setTextSize(8f);
        // Values start 4 points past the left end of their underline segments (82.33 + 4 and
        // 175.83 + 4).
        canvas.drawText(invoiceEntity.getInvNo(), left + 86.33f, numberY, painN);
        canvas.drawText(invDate, left + 179.83f, numberY, painN);
        canvas.drawText(mPdfTextArray[6], left + 160.83f, numberY, painN);
        canvas.drawText(mPdfTextArray[6], left + 160.83f, dateY, painN);
        // Row numbers use the same x as in paintSupplier, so the right-hand numbering forms one
        // column down the form.
        canvas.drawText("1", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, numberY, painN);
        canvas.drawText("1а", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, dateY, painN);

        return dateY;
    }

    /**
     * Draws eleven label rows. Each row gets a line running from 5 past the label's measured end
     * to textWidth, plus a row number on the right, and then the values are written onto the
     * lines. Each row advances SMALL_LINE_HEIGHT + TEXT_LINE_SPACE = 10, one TEXT_ROW_HEIGHT, so
     * the value for row k is placed at top + TEXT_ROW_HEIGHT * k.
     */
    private float paintSupplier(float x, float sumY, Paint painN, Canvas canvas) {
        final float top = sumY;
        // Right end of every form line: in portrait 595 - 51 - 25 = 519, in landscape 842 - 80 -
        // (10 + 170) = 582.
        float textWidth = pageWidth - PAGE_MARGIN_LEFT - (isHorizontals ? 10 + NUMBER_MARGIN_LEFT : 25);

        painN.setTextSize(8f);
        x += 10;
        canvas.drawText(mPdfTextArray[8], x, sumY, painN);
        float supplierNameX = x + painN.measureText(mPdfTextArray[8]) + 5;
        // sumY moves 2 down before the line is drawn, so the line sits just under the label's
        // baseline; the row number is drawn back on the baseline by subtracting TEXT_LINE_SPACE.
        canvas.drawLine(supplierNameX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("2", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[9], x, sumY += SMALL_LINE_HEIGHT, painN);
        float supplierAddressX = x + painN.measureText(mPdfTextArray[9]) + 5;
        canvas.drawLine(supplierAddressX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("2a",  pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT - NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[10], x, sumY += SMALL_LINE_HEIGHT, painN);
        float supplierIdX = x + painN.measureText(mPdfTextArray[10]) + 5;
        canvas.drawLine(supplierIdX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("2б", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        // This row and the last one (texts 11 and 18) get a line and a number but no value; lineX
        // is reused for both.
        canvas.drawText(mPdfTextArray[11], x, sumY += SMALL_LINE_HEIGHT, painN);
        float lineX = x + painN.measureText(mPdfTextArray[11]) + 5;
        canvas.drawLine(lineX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("3", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[12], x, sumY += SMALL_LINE_HEIGHT, painN);
        float consigneeX = x + painN.measureText(mPdfTextArray[12]) + 5;
        canvas.drawLine(consigneeX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("4", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[13], x, sumY += SMALL_LINE_HEIGHT, painN);
        float orderNoX = x + painN.measureText(mPdfTextArray[13]) + 5;
        canvas.drawLine(orderNoX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("5", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[14], x, sumY += SMALL_LINE_HEIGHT, painN);
        float customerNameX = x + painN.measureText(mPdfTextArray[14]) + 5;
        canvas.drawLine(customerNameX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("6", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[15], x, sumY += SMALL_LINE_HEIGHT, painN);
        float customerAddressX = x + painN.measureText(mPdfTextArray[15]) + 5;
        canvas.drawLine(customerAddressX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("6а",  pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT - NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[16], x, sumY += SMALL_LINE_HEIGHT, painN);
        float customerIdX = x + painN.measureText(mPdfTextArray[16]) + 5;
        canvas.drawLine(customerIdX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("6б", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[17], x, sumY += SMALL_LINE_HEIGHT, painN);
        float currencyX = x + painN.measureText(mPdfTextArray[17]) + 5;
        canvas.drawLine(currencyX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("7", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        canvas.drawText(mPdfTextArray[18], x, sumY += SMALL_LINE_HEIGHT, painN);
        lineX = x + painN.measureText(mPdfTextArray[18]) + 5;
        canvas.drawLine(lineX, sumY += TEXT_LINE_SPACE, textWidth, sumY, painN);
        canvas.drawText("8", pageWidth - PAGE_MARGIN_LEFT - START_MARGIN_LEFT -  NUMBER_MARGIN_LEFT, sumY - TEXT_LINE_SPACE, painN);

        // Values are smaller than labels. Each is drawn on its row's baseline, starting where that
        // row's line begins.
        painN.setTextSize(6.5f);

        // supplier details
        canvas.drawText(supplierEntity.getName(), supplierNameX, top, painN);
        // Street and house number are joined with a space, as are city and postal code, before
        // getFullAddress decides what to append.
        canvas.drawText(getFullAddress(supplierEntity.getStreetName() + " " + supplierEntity.getHouseNo(),
                supplierEntity.getCity() + " " + supplierEntity.getPostalCode(), supplierEntity.getCountry()),
                supplierAddressX, top + TEXT_ROW_HEIGHT, painN);

        // Tax number/Identifier number
        String identiTax = "";
        // With an empty tax identity only the identifier is shown; otherwise the identifier and
        // tax identity are joined with a slash.
        if (supplierEntity.getTaxIdentity().length() == 0) identiTax = supplierEntity.getIdentifierNo();
        else identiTax = supplierEntity.getIdentifierNo() + "/" + supplierEntity.getTaxIdentity();
        canvas.drawText(identiTax, supplierIdX, top + TEXT_ROW_HEIGHT * 2, painN);

        // customer details
        String consigneeData = "";
        String consigneeName = customerEntity.getConsigneeName();
        // The comma separator is added only for a non-empty name, so an empty name leaves just the
        // address.
        if (!consigneeName.isEmpty()) consigneeName = consigneeName + ", ";
        consigneeData += consigneeName;
        consigneeData += getFullAddress(customerEntity.getConsigneeStreet() + " " + customerEntity.getConsigneeHouseNo(),
                customerEntity.getConsigneeCity() + " " + customerEntity.getConsigneePostalCode(),
                customerEntity.getConsigneeCountry());

        // Row 4; row 3 (text 11) stays without a value.
        canvas.drawText(consigneeData, consigneeX, top + TEXT_ROW_HEIGHT * 4, painN);
        canvas.drawText(invoiceEntity.getOrderNo(), orderNoX, top + TEXT_ROW_HEIGHT * 5, painN);
        canvas.drawText(customerEntity.getName(), customerNameX, top + TEXT_ROW_HEIGHT * 6, painN);
        canvas.drawText(getFullAddress(customerEntity.getStreetName() + " " + customerEntity.getHouseNo(),
                customerEntity.getCity() + " " + customerEntity.getPostalCode(), customerEntity.getCountry()),
                customerAddressX, top + TEXT_ROW_HEIGHT * 7, painN);

        // VAT number/Identifier number
        String identiVAT = "";
        // Same rule as for the supplier: the identifier alone, or the identifier and VAT number
        // joined with a slash.
        if (customerEntity.getVATNo().length() == 0) identiVAT = customerEntity.getIdentifNo();
        else identiVAT = customerEntity.getIdentifNo() + "/" + customerEntity.getVATNo();
        canvas.drawText(identiVAT, customerIdX, top + TEXT_ROW_HEIGHT * 8, painN);
        canvas.drawText(curPdf, currencyX, top + TEXT_ROW_HEIGHT * 9, painN);

        // The eleventh row's baseline is top + 100. The return adds two more rows of gap, top +
        // 120.
        return top + TEXT_ROW_HEIGHT * 12;
    }

    /**
     * city arrives as city + " " + postal code, so when both are empty it is a single space of
     * length 1. The > 1 test skips that case and avoids a dangling comma. The country is appended
     * whenever it is non-empty, and street is always kept, even when it is only the joining space.
     */
    private String getFullAddress(String street, String city, String country) {
        String address = street;
        if (city.length() > 1) address += ", " + city;
        if (country.length() > 0) address += ", " + country;

        return address;
    }

    /**
     * Draws the table header with its column numbers, then products from firsProductToPaint to
     * lastProductToPaint, stopping early once a row reaches the bottom margin, and finally the
     * vertical rules down to the table bottom. Returns the last index painted and a point one
     * TABLE_ROW_HEIGHT below the table bottom; createPdf uses that point's y to place the sum
     * band.
     */
    private SumResultAfterPaint paintItems(float x, float sumY, Paint painN, Canvas canvas, boolean taxEnable, int firsProductToPaint, int lastProductToPaint) {
        // Lowest y a product row may reach: 842 - 56.67 = 785.33 in portrait and 538.33 in
        // landscape.
        float sum = pageHeight - PAGE_MARGIN_BOTTOM;
        final int textLetterSpace = 2;
        painN.setStrokeWidth(0.5f);

        //Borders
        canvas.drawLine(PAGE_MARGIN_LEFT, sumY, pageWidth - PAGE_MARGIN_RIGHT, sumY, painN);
        // The header text fills eight rows. The column numbers sit in a ninth row between the
        // rules at sumY + 80 and sumY + 90, on a baseline at sumY + 87.
        canvas.drawLine(PAGE_MARGIN_LEFT, sumY + TEXT_ROW_HEIGHT * 8, pageWidth - PAGE_MARGIN_RIGHT, sumY + TEXT_ROW_HEIGHT * 8, painN);
        canvas.drawLine(PAGE_MARGIN_LEFT, sumY + TEXT_ROW_HEIGHT * 9, pageWidth - PAGE_MARGIN_RIGHT, sumY + TEXT_ROW_HEIGHT * 9, painN);

        painN.setTextSize(6.5f);
        painN.setTypeface(tf_normal);

        //1
        painN.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mPdfTextArray[19], x + TEXT_ROW_HEIGHT, sumY + TEXT_ROW_HEIGHT * 4, painN);

        // baseline of the column numbers row
        final float numbersY = sumY + 87;
        // Each column number is nudged by an offset that depends on orientation and taxEnable, so
        // it sits inside its column.
        canvas.drawText("1", x + (isHorizontals && !taxEnable ? TABLE_COLUMN_BIG_WIDTH + 15 : TABLE_COLUMN_MEDIUM_WIDTH), numbersY, painN);

        //1а
        float column1aLeft = x + TABLE_COLUMN_ITEM_LIST_WIDTH;
        // Column edges are cumulative: each left edge is the previous one plus a width chosen by
        // orientation and taxEnable, so changing one width shifts every column to its right.
        // Portrait with tax, starting at x 51: 141, 164.33, 212.66, 235.99, 275.99, 315.99,
        // 339.32, 362.65, 402.65, 450.98, 499.31, which leaves 44.69 up to the right edge at 544.
        if (!taxEnable) column1aLeft += (isHorizontals ? TABLE_COLUMN_BIG_WIDTH : TABLE_COLUMN_SMALL_WIDTH);
        float column2Left = column1aLeft + (taxEnable ? isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH : TABLE_COLUMN_MEDIUM_WIDTH);

        // splitText wraps a label to the given width. Each wrapped line goes one TEXT_ROW_HEIGHT
        // lower, starting at a row chosen per column.
        ArrayList<String> rows = splitText(mPdfTextArray[20], painN, TABLE_COLUMN_SMALL_WIDTH);
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column1aLeft + 3, sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
        canvas.drawText("1а", column1aLeft + (isHorizontals ? 20 : 10), numbersY, painN);

        //2
        float column3Left;
        float column2aLeft;
        float number2aOffset;
        if (taxEnable) {
            // Column 2 covers two sub-columns, 2 and 2а, under one heading; the rule at subHeaderY
            // (sumY + 30) is drawn only across that span, and the 2а edge starts there.
            column3Left = column2Left + (isHorizontals ? TABLE_COLUMN_BIG_WIDTH + 20 : TABLE_COLUMN_BIG_WIDTH);
            column2aLeft = column2Left + TABLE_COLUMN_SMALL_WIDTH;
            number2aOffset = isHorizontals ? 10 : 0;
        } else {
            column3Left = column2Left + TABLE_COLUMN_BIG_WIDTH + TABLE_COLUMN_SMALL_WIDTH;
            column2aLeft = column2Left + TABLE_COLUMN_MEDIUM_WIDTH;
            number2aOffset = isHorizontals ? 20 : 0;
        }

        rows = splitText(mPdfTextArray[21], painN, TABLE_COLUMN_BIG_WIDTH);
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column2Left + (isHorizontals ? 14 : 10), sumY + TEXT_ROW_HEIGHT * (j + 1), painN);

        //2 line
        final float subHeaderY = sumY + TEXT_ROW_HEIGHT * 3;
        canvas.drawLine(column2Left, subHeaderY, column3Left, subHeaderY, painN);

        //2a
        canvas.drawText(mPdfTextArray[22], column2Left + 2, sumY + TEXT_ROW_HEIGHT * 6, painN);

        canvas.drawText("2", column2Left + (isHorizontals && !taxEnable ? 20 : 10), numbersY, painN);
        canvas.drawText("2а", column2aLeft + number2aOffset + (isHorizontals && !taxEnable ? -5 : 10), numbersY, painN);

        rows = splitText(mPdfTextArray[23], painN, TABLE_COLUMN_SMALL_WIDTH);
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column2aLeft + 2, sumY + TEXT_ROW_HEIGHT * (j + 4), painN);

        //3
        float column4Left;
        // Column 3 is wider in landscape, by 10 with tax or by using the medium width without.
        if (taxEnable) column4Left = column3Left + (isHorizontals ? TABLE_COLUMN_SMALL_WIDTH + 10 : TABLE_COLUMN_SMALL_WIDTH);
        else column4Left = column3Left + (isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH);

        rows = splitText(mPdfTextArray[24], painN, TABLE_COLUMN_SMALL_WIDTH);
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column3Left + 2, sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
        canvas.drawText("3", column3Left + (isHorizontals ? 20 : 10), numbersY, painN);

        //4
        float column5Left = taxEnable ? column4Left + TABLE_COLUMN_MEDIUM_WIDTH : column4Left + TABLE_COLUMN_MEDIUM_WIDTH + 14;
        rows = splitText(mPdfTextArray[25], painN, TABLE_COLUMN_MEDIUM_WIDTH);
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column4Left + 3, sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
        canvas.drawText("4", column4Left + (isHorizontals ? 20 : 14), numbersY, painN);

        //5
        float column6Left;
        if (taxEnable) {
            column6Left = column5Left + TABLE_COLUMN_MEDIUM_WIDTH;
        } else {
            column6Left = column5Left + TABLE_COLUMN_MEDIUM_WIDTH + (isHorizontals ? 20 : TABLE_COLUMN_SMALL_WIDTH);
        }
        rows = splitText(mPdfTextArray[26], painN, isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH - 5 : TABLE_COLUMN_SMALL_WIDTH);
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column5Left + 3, sumY + TEXT_ROW_HEIGHT * (j + 2), painN);
        canvas.drawText("5", column5Left + (isHorizontals ? 20 : 14), numbersY, painN);

        //6
        float column7Left = column6Left + (taxEnable ? isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH : TABLE_COLUMN_MEDIUM_WIDTH);
        rows = splitText(mPdfTextArray[27], painN, isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH);
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column6Left + 3, sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
        canvas.drawText("6", column6Left + (isHorizontals ? 20 : 10), numbersY, painN);

        //7
        float column8Left = column7Left;
        // Columns 7, 8 and 9 exist only with taxEnable. Without it, column8Left, column9Left and
        // column10Left all stay at column7Left, so those columns collapse to zero width.
        if (taxEnable) {
            column8Left = column7Left + (isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH);
            rows = splitText(mPdfTextArray[28], painN, isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH - 5 : TABLE_COLUMN_SMALL_WIDTH);
            for (int j = 0; j < rows.size(); j++)
                canvas.drawText(rows.get(j), column7Left + 3, sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
            canvas.drawText("7", column7Left + (isHorizontals ? 20 : 10), numbersY, painN);
        }
        //8
        float column9Left = column7Left;
        if (taxEnable) {
            column9Left = column8Left + TABLE_COLUMN_MEDIUM_WIDTH;
            rows = splitText(mPdfTextArray[29], painN, isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH - 5 : TABLE_COLUMN_SMALL_WIDTH);
            for (int j = 0; j < rows.size(); j++)
                canvas.drawText(rows.get(j), column8Left + 3, sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
            canvas.drawText("8", column8Left + (isHorizontals ? 20 : 14), numbersY, painN);
        }

        //9
        float column10Left = column7Left;
        if (taxEnable) {
            column10Left = column9Left + TABLE_COLUMN_BIG_WIDTH;
            rows = splitText(mPdfTextArray[30], painN, TABLE_COLUMN_BIG_WIDTH);
            for (int j = 0; j < rows.size(); j++)
                canvas.drawText(rows.get(j), column9Left + (isHorizontals ? 3 : 1), sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
            canvas.drawText("9", column9Left + (isHorizontals ? 20 : 14), numbersY, painN);
        }

        //10
        float column11Left;
        float column10aWidth;
        // Column 10 is wider in landscape because there it is split into 10 and 10а.
        if (taxEnable) {
            column11Left = column10Left + (isHorizontals ? TABLE_COLUMN_BIG_WIDTH + 25 : TABLE_COLUMN_BIG_WIDTH);
            column10aWidth = isHorizontals ? TABLE_COLUMN_SMALL_WIDTH + 4 : TABLE_COLUMN_SMALL_WIDTH;
        } else {
            column11Left = column10Left + (isHorizontals ? TABLE_COLUMN_BIG_WIDTH + TABLE_COLUMN_SMALL_WIDTH : TABLE_COLUMN_BIG_WIDTH);
            column10aWidth = isHorizontals ? TABLE_COLUMN_SMALL_WIDTH + 15 : TABLE_COLUMN_SMALL_WIDTH;
        }
        // column10aLeft is used only in landscape, for the 10а sub-column and its rule.
        float column10aLeft = column10Left + column10aWidth;
        // In landscape column 10 gets a two-level heading with its own rule at subHeaderY. In
        // portrait it is a single column with one wrapped label.
        if (isHorizontals) {
            rows = splitText(mPdfTextArray[31], painN, TABLE_COLUMN_BIG_WIDTH - 5);
            for (int j = 0; j < rows.size(); j++)
                canvas.drawText(rows.get(j), column10Left + 20, sumY + TEXT_ROW_HEIGHT * (j + 1), painN);
            canvas.drawLine(column10Left, subHeaderY, column11Left, subHeaderY, painN);

            rows = splitText(mPdfTextArray[43], painN, TABLE_COLUMN_SMALL_WIDTH);
            for (int j = 0; j < rows.size(); j++)
                canvas.drawText(rows.get(j), column10Left + 2, sumY + TEXT_ROW_HEIGHT * (j + 5), painN);
            canvas.drawText("10", column10Left + 15, numbersY, painN);

            rows = splitText(mPdfTextArray[44], painN, TABLE_COLUMN_SMALL_WIDTH - 1);
            for (int j = 0; j < rows.size(); j++)
                canvas.drawText(rows.get(j), column10aLeft + 2, sumY + TEXT_ROW_HEIGHT * (j + 5), painN);
            canvas.drawText("10а", column10aLeft + 15, numbersY, painN);

        } else {
            rows = splitText(mPdfTextArray[31], painN, TABLE_COLUMN_MEDIUM_WIDTH);
            for (int j = 0; j < rows.size(); j++)
                canvas.drawText(rows.get(j), column10Left + 3, sumY + TEXT_ROW_HEIGHT * (j + 3), painN);
            canvas.drawText("10", column10Left + 14, numbersY, painN);
        }

        //11
        rows = splitText(mPdfTextArray[32], painN, TABLE_COLUMN_SMALL_WIDTH);
        // Column 11 runs from column11Left to the right margin.
        for (int j = 0; j < rows.size(); j++)
            canvas.drawText(rows.get(j), column11Left + 3, sumY + TEXT_ROW_HEIGHT * (j + 1), painN);
        canvas.drawText("11", column11Left + (isHorizontals ? 20 : 10), numbersY, painN);

        // Items list
        float rowY = sumY + TEXT_ROW_HEIGHT * 10;
        // Collects the extra height of descriptions that wrap onto more than one line.
        float sizeCorrectLines = 0;

        Locale ruLocale = getRussianLocale();

        // The bound is read again on every pass, so lowering lastProductToPaint inside the body
        // ends the loop after the current product.
        for (int i = firsProductToPaint; i <= lastProductToPaint; i++) {
            // Fixes the baseline of every other cell at the row's first description line, before
            // rowY moves.
            final float simpleFieldY = rowY + TEXT_ROW_HEIGHT - textLetterSpace * 2;
            painN.setTextAlign(Paint.Align.LEFT);
            // Descriptions wrap to the item column width minus 2 points on each side.
            List<String> arrayListScroll = splitText(mProductList.get(i).getItemDescription(), painN, TABLE_COLUMN_ITEM_LIST_WIDTH - textLetterSpace * 2);
            for (String subLine : arrayListScroll) {
                canvas.drawText(subLine, x + textLetterSpace, rowY + TEXT_ROW_HEIGHT - textLetterSpace * 2, painN);
                sizeCorrectLines += SMALL_LINE_HEIGHT;
                rowY += SMALL_LINE_HEIGHT;
            }
            // the first description line shares the row height with the other columns
            sizeCorrectLines -= SMALL_LINE_HEIGHT;
            // A product with n description lines takes 10 + 8(n - 1); three lines, for example,
            // add 26 to rowY and 16 to sizeCorrectLines. The row that reaches sum is still painted
            // in full and becomes the last one; the remaining products go to the next page.
            rowY = rowY - SMALL_LINE_HEIGHT + TEXT_ROW_HEIGHT;
            // page overfull protection
            if (rowY >= sum)
                lastProductToPaint = i;

            // Item number and unit are left-aligned in their columns, 1а and 2а.
            canvas.drawText(mProductList.get(i).getItemNo(), column1aLeft + textLetterSpace, simpleFieldY, painN);
            canvas.drawText(mProductList.get(i).getUnit(), column2aLeft + 10, simpleFieldY, painN);

            // Numbers are right-aligned 2 points before the next column's left edge: quantity ends
            // at column4Left, unit price at column5Left and amount at column6Left.
            painN.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format(ruLocale, "%,.02f", mProductList.get(i).getQuantity()), column4Left - textLetterSpace, simpleFieldY, painN);
            canvas.drawText(String.format(ruLocale, "%,.02f", mProductList.get(i).getUnitPrice()), column5Left - textLetterSpace, simpleFieldY, painN);
            canvas.drawText(String.format(ruLocale, "%,.02f", mProductList.get(i).getPriceSum()), column6Left - textLetterSpace, simpleFieldY, painN);

            // Tax cells are filled only when the table has tax columns and the product itself has
            // tax on; otherwise they stay blank.
            if (taxEnable) {
                if (mProductList.get(i).getTaxEnable()) {
                    // Paint tax area items
                    double taxPercent = mProductList.get(i).getTaxPercent();
                    // A whole percentage prints without decimals, so 20.0 gives "20". Any other
                    // value goes through "%,.02f" in the locale from getRussianLocale.
                    String taxPercentString = taxPercent % 1 == 0 ? String.valueOf((int) taxPercent) : String.format(ruLocale, "%,.02f", taxPercent);
                    canvas.drawText(taxPercentString + "%", column8Left - textLetterSpace, simpleFieldY, painN);
                    // Tax is amount × percent / 100, and gross is amount plus that. 100 at 20%
                    // gives 20.00 and 120.00, right-aligned at column9Left and column10Left.
                    canvas.drawText(String.format(ruLocale, "%,.02f", mProductList.get(i).getPriceSum() * taxPercent / 100), column9Left - textLetterSpace, simpleFieldY, painN);
                    canvas.drawText(String.format(ruLocale, "%,.02f", mProductList.get(i).getPriceSum() + taxPercent * mProductList.get(i).getPriceSum() / 100), column10Left - textLetterSpace, simpleFieldY, painN);
                }
            }
            // Alignment goes back to LEFT for the next product's description.
            painN.setTextAlign(Paint.Align.LEFT);
        }
        // Equals the final rowY: 100 for the header, 10 per product and the extra wrapped lines.
        // For an empty range the product count is 0, so the table is only the header, ending at
        // sumY + 100.
        float tableBottom = sumY + ((lastProductToPaint - firsProductToPaint + 1) * TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT * 10 + sizeCorrectLines);

        //Vertical lines
        canvas.drawLine(column1aLeft, sumY, column1aLeft, tableBottom, painN);
        canvas.drawLine(column2Left, sumY, column2Left, tableBottom, painN);
        canvas.drawLine(column3Left, sumY, column3Left, tableBottom, painN);
        // The 2а rule starts at subHeaderY, under the shared column-2 heading, not at the table
        // top.
        canvas.drawLine(column2aLeft, subHeaderY, column2aLeft, tableBottom, painN);
        canvas.drawLine(column4Left, sumY, column4Left, tableBottom, painN);
        canvas.drawLine(column5Left, sumY, column5Left, tableBottom, painN);
        canvas.drawLine(column6Left, sumY, column6Left, tableBottom, painN);
        canvas.drawLine(column7Left, sumY, column7Left, tableBottom, painN);
        // The tax column rules exist only with tax; without it they would coincide with
        // column7Left.
        if (taxEnable) {
            canvas.drawLine(column8Left, sumY, column8Left, tableBottom, painN);
            canvas.drawLine(column9Left, sumY, column9Left, tableBottom, painN);
            canvas.drawLine(column10Left, sumY, column10Left, tableBottom, painN);
        }
        canvas.drawLine(column11Left, sumY, column11Left, tableBottom, painN);
        if (isHorizontals) {
            canvas.drawLine(column10aLeft, subHeaderY, column10aLeft, tableBottom, painN);
        }

        // Closes the table with a bottom rule and the outer left and right borders.
        canvas.drawLine(x, tableBottom, pageWidth - PAGE_MARGIN_RIGHT, tableBottom, painN);
        canvas.drawLine(pageWidth - PAGE_MARGIN_RIGHT, sumY, pageWidth - PAGE_MARGIN_RIGHT, tableBottom, painN);
        canvas.drawLine(x, sumY, x, tableBottom, painN);

        SumResultAfterPaint resultAfterPaint = new SumResultAfterPaint();
        resultAfterPaint.lastPaintedProductIndex = lastProductToPaint;
        // x is column11Left and y is tableBottom + TABLE_ROW_HEIGHT. createPdf subtracts
        // TABLE_ROW_HEIGHT again to start the sum band at the table bottom.
        resultAfterPaint.sumeriazationPos = new PointF(column11Left, tableBottom + TABLE_ROW_HEIGHT);

        return resultAfterPaint;
    }

    /**
     * Draws one 20-point band under the table with the amount total and, with taxEnable, the VAT
     * total and the invoice sum, separated by rules at the table's column edges. Returns startY +
     * 30; createPdf adds TABLE_ROW_HEIGHT to that for the signature.
     */
    private float paintSumArea(float startX, float startY, boolean taxEnable, Paint painN, Canvas canvas) {
        final int textLetterSpace = 2;
        painN.setTextAlign(Paint.Align.LEFT);
        painN.setTextSize(6.5f);

        // Each edge here repeats a paintItems sum and yields the same value: columnLeft2 =
        // column2Left, columnLeft2a = column2aLeft, columnRight2 = column3Left, columnLeft3 =
        // column4Left, columnRight3a = column5Left, columnRight3 = column6Left, columnLeft4 =
        // column7Left, columnRight4 to columnRight6 = column8Left to column10Left, columnRight7 =
        // column11Left. A width change in one method must be made in the other.
        float columnLeft2 = startX + TABLE_COLUMN_ITEM_LIST_WIDTH + (taxEnable ? 0 : (isHorizontals ? TABLE_COLUMN_BIG_WIDTH : TABLE_COLUMN_SMALL_WIDTH)) +
                (taxEnable ? isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH : TABLE_COLUMN_MEDIUM_WIDTH);
        float columnLeft2a = columnLeft2 + (taxEnable ? TABLE_COLUMN_SMALL_WIDTH : TABLE_COLUMN_MEDIUM_WIDTH);
        float columnRight2 = columnLeft2 + (taxEnable ? isHorizontals ? TABLE_COLUMN_BIG_WIDTH + 20 : TABLE_COLUMN_BIG_WIDTH : TABLE_COLUMN_BIG_WIDTH + TABLE_COLUMN_SMALL_WIDTH);

        float columnLeft3 = columnRight2 + (taxEnable ? (isHorizontals ? TABLE_COLUMN_SMALL_WIDTH + 10 : TABLE_COLUMN_SMALL_WIDTH) : (isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH));
        float columnRight3a = columnLeft3 + (taxEnable ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_MEDIUM_WIDTH + 14);
        float columnRight3 = columnRight3a + (taxEnable ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_MEDIUM_WIDTH + (isHorizontals ? 20 : TABLE_COLUMN_SMALL_WIDTH));
        float columnLeft4 = columnRight3 + (taxEnable ? isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH : TABLE_COLUMN_MEDIUM_WIDTH);
        float columnRight4 = columnLeft4 + (taxEnable ? (isHorizontals ? TABLE_COLUMN_MEDIUM_WIDTH : TABLE_COLUMN_SMALL_WIDTH) : 0);
        float columnRight5 = columnRight4 + (taxEnable ? TABLE_COLUMN_MEDIUM_WIDTH : 0);
        float columnRight6 = columnRight5 + (taxEnable ? TABLE_COLUMN_BIG_WIDTH : 0);
        float columnRight7 = columnRight6 + (taxEnable ? (isHorizontals ? TABLE_COLUMN_BIG_WIDTH + 25 : TABLE_COLUMN_BIG_WIDTH) : (isHorizontals ? TABLE_COLUMN_BIG_WIDTH + TABLE_COLUMN_SMALL_WIDTH : TABLE_COLUMN_BIG_WIDTH));

        painN.setTypeface(tf_bold);
        painN.setTextAlign(Paint.Align.LEFT);
        int i = 0;
        double percentageSum;
        double VAT = 0.0d;
        // For each recap group with a positive amount, adds amount × percentage × the constant;
        // groups with zero or negative totals add nothing.
        while (i < vatRecapArray.size()) {
            percentageSum = vatRecapArray.get(i).priceSum;
            double percentage = vatRecapArray.get(i).percentage;
            if (percentageSum > 0.0d) {
                VAT += percentageSum * percentage * 0.009999999776482582d;
            }
            i++;
        }
        // The amount total covers every product, including those left out of the VAT recap.
        double priceSumTotal = 0.0;
        for (int j = 0; j < mProductList.size(); j++) {
            priceSumTotal += mProductList.get(j).getPriceSum();
        }

        // The band spans the full table width, from startY to startY + 20 (textLetterSpace * 10).
        canvas.drawLine(startX, startY, pageWidth - PAGE_MARGIN_RIGHT, startY, painN);
        canvas.drawLine(startX, startY + textLetterSpace * 10, pageWidth - PAGE_MARGIN_RIGHT, startY + textLetterSpace * 10, painN);
        canvas.drawText(mPdfTextArray[33], startX + textLetterSpace * 5, startY + TEXT_ROW_HEIGHT, painN);
        //First vertical line
        canvas.drawLine(columnLeft2a, startY, columnLeft2a, startY + textLetterSpace * 10, painN);
        canvas.drawLine(columnLeft3, startY, columnLeft3, startY + textLetterSpace * 10, painN);
        canvas.drawLine(columnRight3a, startY, columnRight3a, startY + textLetterSpace * 10, painN);
        painN.setTextAlign(Paint.Align.RIGHT);
        Locale ruLocale = getRussianLocale();
        // The total is right-aligned at column6Left, under the products' amount column.
        canvas.drawText(String.format(ruLocale, "%,.02f", priceSumTotal), columnRight3 - textLetterSpace, startY + TEXT_ROW_HEIGHT, painN);
        canvas.drawLine(columnRight3, startY, columnRight3, startY + textLetterSpace * 10, painN);
        canvas.drawLine(columnLeft4, startY, columnLeft4, startY + textLetterSpace * 10, painN);
        if (taxEnable) {
            canvas.drawLine(columnRight4, startY, columnRight4, startY + textLetterSpace * 10, painN);
            canvas.drawLine(columnRight5, startY, columnRight5, startY + textLetterSpace * 10, painN);
            // The VAT total lines up under the per-row tax amounts at column9Left, and the invoice
            // sum under the gross column at column10Left. The invoice sum is read from
            // invoiceEntity rather than computed, so it is not tied to the total and VAT shown
            // beside it.
            canvas.drawText(String.format(ruLocale, "%,.02f", VAT), columnRight5 - textLetterSpace, startY + TEXT_ROW_HEIGHT, painN);
            canvas.drawLine(columnRight6, startY, columnRight6, startY + textLetterSpace * 10, painN);
            canvas.drawText(String.format(ruLocale, "%,.02f", invoiceEntity.getInvoiceSum()), columnRight6 - textLetterSpace, startY + TEXT_ROW_HEIGHT, painN);
        }
        painN.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(columnRight7, startY, columnRight7, startY + textLetterSpace * 10, painN);
        canvas.drawLine(pageWidth - PAGE_MARGIN_RIGHT, startY, pageWidth - PAGE_MARGIN_RIGHT, startY + textLetterSpace * 10, painN);
        canvas.drawLine(startX, startY, startX, startY + textLetterSpace * 10, painN);

        return startY + TEXT_ROW_HEIGHT * 3;
    }

    /**
     * Picks the layout by orientation. Neither variant returns a height, so createPdf relies on
     * FRAME_SIGNATURE_HEIGHT to know the space it needs.
     */
    private void paintSignatureArea(float startX, float startY, Paint painN, Canvas canvas) {
        if (isHorizontals) {
            paintSignatureAreaHorizontal(startX, startY, painN, canvas);
        } else {
            paintSignatureAreaVertical(startX, startY, painN, canvas);
        }
    }

    /**
     * Three blocks side by side, 180.17 apart. Each has a bold heading and a sub-line, then two
     * underlined slots with captions 40 and 80 below the sub-line; the third block has one more
     * slot 120 below.
     */
    private void paintSignatureAreaVertical(float startX, float startY, Paint painN, Canvas canvas) {
        painN.setTextSize(8f);
        painN.setTextAlign(Paint.Align.LEFT);
        painN.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[34], startX, startY, painN);

        canvas.drawText(mPdfTextArray[38], startX + 180.17f, startY, painN);
        canvas.drawText(mPdfTextArray[39], startX + 360.34f, startY, painN);

        painN.setTextSize(7f);
        painN.setTypeface(tf_normal);
        // startY moves down one row here, and every later y in this method is measured from that
        // new value.
        canvas.drawText(mPdfTextArray[35], startX, startY += TEXT_ROW_HEIGHT, painN);
        canvas.drawText(mPdfTextArray[35], startX + 180.17f, startY, painN);
        canvas.drawText(mPdfTextArray[35], startX + 360.34f, startY, painN);

        painN.setStrokeWidth(0.5f);

        //Horizontal Lines
        canvas.drawLine(startX + 10, startY + TEXT_ROW_HEIGHT * 4, startX + 90, startY + TEXT_ROW_HEIGHT * 4, painN);
        canvas.drawLine(startX + 190.17f, startY + TEXT_ROW_HEIGHT * 4, startX + 280, startY + TEXT_ROW_HEIGHT * 4, painN);
        canvas.drawLine(startX + 380.34f, startY + TEXT_ROW_HEIGHT * 4, startX + 470, startY + TEXT_ROW_HEIGHT * 4, painN);
        canvas.drawText(mPdfTextArray[36], startX + 30f, startY + TEXT_ROW_HEIGHT * 5, painN);
        canvas.drawText(mPdfTextArray[36], startX + 220f, startY + TEXT_ROW_HEIGHT * 5, painN);
        canvas.drawText(mPdfTextArray[36], startX + 410f, startY + TEXT_ROW_HEIGHT * 5, painN);
        canvas.drawLine(startX + 10, startY + TEXT_ROW_HEIGHT * 8, startX + 90, startY + TEXT_ROW_HEIGHT * 8, painN);
        canvas.drawLine(startX + 190.17f, startY + TEXT_ROW_HEIGHT * 8, startX + 280, startY + TEXT_ROW_HEIGHT * 8, painN);
        canvas.drawLine(startX + 380.34f, startY + TEXT_ROW_HEIGHT * 8, startX + 470, startY + TEXT_ROW_HEIGHT * 8, painN);
        canvas.drawText(mPdfTextArray[37], startX + 30, startY + TEXT_ROW_HEIGHT * 9, painN);
        canvas.drawText(mPdfTextArray[37], startX + 220, startY + TEXT_ROW_HEIGHT * 9, painN);
        canvas.drawText(mPdfTextArray[37], startX + 410, startY + TEXT_ROW_HEIGHT * 9, painN);
        canvas.drawLine(startX + 380.34f, startY + TEXT_ROW_HEIGHT * 12, startX + 470, startY + TEXT_ROW_HEIGHT * 12, painN);
        canvas.drawText(mPdfTextArray[40], startX + 410, startY + TEXT_ROW_HEIGHT * 13, painN);
    }

    /**
     * Puts two blocks on the first row, at 0 and 330, and a third block three rows lower. Each
     * block has pairs of underlined slots positioned after the width of a measured label.
     */
    private void paintSignatureAreaHorizontal(float startX, float startY, Paint painN, Canvas canvas) {
        painN.setTextSize(8f);
        painN.setTextAlign(Paint.Align.LEFT);

        // Widths are taken at size 8 with whatever typeface the Paint currently has, before the
        // later size and typeface changes; all slot x positions are offsets from them.
        float widthCurs = painN.measureText(mPdfTextArray[35]);
        float widthCurs1 = painN.measureText(mPdfTextArray[39]);

        painN.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[34], startX, startY, painN);

        canvas.drawText(mPdfTextArray[38], startX + 330f, startY, painN);
        canvas.drawText(mPdfTextArray[39], startX , startY + TEXT_ROW_HEIGHT * 3, painN);

        painN.setTextSize(7f);
        painN.setTypeface(tf_normal);
        canvas.drawText(mPdfTextArray[35], startX, startY += TEXT_ROW_HEIGHT, painN);
        canvas.drawText(mPdfTextArray[35], startX + 330f, startY, painN);

        canvas.drawText(mPdfTextArray[35], startX, startY + TEXT_ROW_HEIGHT * 3, painN);

        painN.setStrokeWidth(0.5f);
        //Horizontal Lines
        canvas.drawLine(startX + widthCurs + 10, startY, startX + widthCurs + 90, startY, painN);
        canvas.drawText(mPdfTextArray[36], startX + widthCurs + 35, startY + TEXT_ROW_HEIGHT, painN);

        canvas.drawLine(startX + widthCurs + 100, startY, startX + widthCurs + 200, startY, painN);
        canvas.drawText(mPdfTextArray[37], startX + widthCurs + 135, startY + TEXT_ROW_HEIGHT, painN);

        canvas.drawLine(startX + 330f + widthCurs + 10, startY, startX + 330f + widthCurs + 90, startY, painN);
        canvas.drawText(mPdfTextArray[36], startX + 330f + widthCurs + 35, startY + TEXT_ROW_HEIGHT, painN);

        // The second slot of the right-hand block runs to the right margin.
        canvas.drawLine(startX + 330f + widthCurs + 100, startY, pageWidth - PAGE_MARGIN_RIGHT, startY, painN);
        canvas.drawText(mPdfTextArray[37], startX + 330f + widthCurs + 135, startY + TEXT_ROW_HEIGHT, painN);

        // Moves to the third block's row, 30 below the sub-line.
        startY += TEXT_ROW_HEIGHT * 3;
        canvas.drawLine(startX + widthCurs1 + 10, startY, startX + widthCurs1 + 90, startY, painN);
        canvas.drawText(mPdfTextArray[36], startX + widthCurs1 + 35, startY + TEXT_ROW_HEIGHT, painN);
        canvas.drawLine(startX + widthCurs1 + 100, startY, startX + widthCurs1 + 200, startY, painN);
        canvas.drawText(mPdfTextArray[37], startX + widthCurs1 + 135, startY + TEXT_ROW_HEIGHT, painN);
        canvas.drawLine(startX + widthCurs1 + 210, startY, pageWidth - PAGE_MARGIN_RIGHT, startY, painN);

        // Text 45 wraps into the width from startX + widthCurs1 + 230 to the right margin, one row
        // per line below the slot line.
        ArrayList<String> rowsSign = splitText(mPdfTextArray[45], painN, pageWidth - PAGE_MARGIN_RIGHT - (startX + widthCurs1 + 230));
        for (int j = 0; j < rowsSign.size(); j++)
            canvas.drawText(rowsSign.get(j), startX + widthCurs1 + 230, startY + TEXT_ROW_HEIGHT * (j + 1), painN);
    }

    /**
     * One VAT group: a tax percentage and the summed product amounts at that percentage. It is
     * built in the constructor and read in paintSumArea.
     */
    private static class VATRecap {
        double percentage;
        double priceSum;

    }

    /**
     * Initialized at its declaration, which runs before the constructor body, so the list exists
     * when the constructor fills it.
     */
    ArrayList<VATRecap> vatRecapArray = new ArrayList<>();

}
