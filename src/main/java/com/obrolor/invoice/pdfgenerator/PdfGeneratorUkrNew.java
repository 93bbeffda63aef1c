/*
 * Renders one invoice as a PDF with Android's PdfDocument. The constructor stores the entities,
 * copies the label texts, loads a bold and a normal font, and groups taxed products by VAT
 * percentage. createPdf then paints page 1 from top to bottom: each paint helper takes a y
 * position and returns where the next block starts. It then decides whether the rest of the item
 * table, the sum box and the signature spill onto further pages, and writes the document to the
 * file. All helpers share one Paint, so each one sets the typeface, size, alignment and stroke it
 * needs before drawing.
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
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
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

public class PdfGeneratorUkrNew extends PdfGeneratorBase {

    private final InvoiceEntity invoiceEntity;
    private final String invDate;
    private final List<? extends ProductEntity> mProductList;
    private final CustomerEntity customerEntity;
    private final SupplierEntity supplierEntity;
    private final BankEntity bankEntity;
    private final AccountantEntity accountantEntity;
    private final String mNotice;
    private final String curPdf;
    /**
     * Label texts looked up by fixed index in every paint helper; sized to the label table and
     * filled by prepareLanguageArray from the constructor.
     */
    private final String[] mPdfTextArray = new String[GlobalVar.PDF_TEXTS_UKR_NEW.length];
    private final Typeface tf_bold;
    private final Typeface tf_normal;

    /**
     * page format parameters
     */
    private static final int pageWidth = 595; //pt
    private static final int pageHeight = 842; //pt
    private static final float PAGE_MARGIN_LEFT = 59.5f; //pt
    private static final float PAGE_MARGIN_RIGHT = 59.5f; //pt
    private static final float PAGE_MARGIN_TOP = 70f; //pt
    private static final float PAGE_MARGIN_BOTTOM = 70f; //pt

    private static final float START_MARGIN_LEFT = 2.83f; //pt
    private static final float HALF_BOX_WIDTH = 232.33f; //pt
    private static final float TABLE_COLUMN_ITEM_LIST_WIDTH = 240f; //pt
    private static final float TABLE_COLUMN_BIG_WIDTH = 65.33f; //pt
    private static final float TABLE_COLUMN_SMALL_WIDTH = 29.33f; //pt
    private static final float TEXT_ROW_SMALL_HEIGHT = 10f; //pt
    private static final float TEXT_TEXT_SPACE = 4f; //pt
    private static final float LINE_TEXT_SPACE = 5f; //pt


    private static final float FRAME_SIGNATURE_HEIGHT = 60f; //pt
    private static final float TABLE_ROW_HEIGHT = 14f; //pt

    private static final float   SMALL_FONT_SIZE  = 8f; //pt

    /**
     * One entry per distinct tax percentage, filled once in the constructor and read by
     * paintSumArea; its size sets how many VAT rows, and so how many table rows, the sum box has.
     */
    ArrayList<VATRecap> vatRecapArray = new ArrayList<>();

    /**
     * Pairs a tax percentage with the summed getPriceSum of every taxed product that uses it.
     */
    private static class VATRecap {
        double percentage;
        double priceSum;
    }

    public PdfGeneratorUkrNew(Context context, InvoiceEntity invoiceEntity, String invDate,
                              List<? extends ProductEntity> productsEntity, CustomerEntity customerEntity,
                              SupplierEntity supplierEntity, BankEntity bankEntity,
                              String curPdf, AccountantEntity accountantEntity, String notice) {
        super();
        this.invoiceEntity = invoiceEntity;
        this.invDate = invDate;
        this.mProductList = productsEntity;
        this.customerEntity = customerEntity;
        this.supplierEntity = supplierEntity;
        this.bankEntity = bankEntity;
        this.accountantEntity = accountantEntity;
        this.mNotice = notice;
        prepareLanguageArray();
        this.curPdf = curPdf;
        tf_bold = ResourcesCompat.getFont(context, R.font.calibrib);
        tf_normal = ResourcesCompat.getFont(context, R.font.calibri);

        // Groups products by tax rate in order of first appearance, e.g. 20% at 100, 20% at 50 and
        // 7% at 30 give {20: 150} and {7: 30}. Only products with tax enabled and a percentage
        // from 0 up to below 101 are counted. Percentages are compared with ==, so rates differing
        // in any decimal make separate entries.
        for (int i = 0; i < mProductList.size(); i++) {
            Product product = mProductList.get(i);
            if (product.getTaxEnable()) {
                double percentage = product.getTaxPercent();
                if (percentage >= 0 && percentage < 101) {
                    boolean percentageInTheList = false;
                    for (int j = 0; j < vatRecapArray.size(); j++) {
                        // A percentage is only added when no entry has it yet, so at most one
                        // entry can match here.
                        if (percentage == vatRecapArray.get(j).percentage) {
                            vatRecapArray.get(j).priceSum += product.getPriceSum();
                            percentageInTheList = true;
                        }
                    }
                    if (!percentageInTheList) {
                        VATRecap vatRecap = new VATRecap();
                        vatRecap.percentage = product.getTaxPercent();
                        vatRecap.priceSum = product.getPriceSum();
                        vatRecapArray.add(vatRecap);
                    }
                }
            }
        }
    }

    private void prepareLanguageArray() {
        String[] pdf_texts_array = GlobalVar.PDF_TEXTS_UKR_NEW;
        // Copies exactly as many entries as the array holds, which is the full length of the
        // source table.
        System.arraycopy(pdf_texts_array, 0, mPdfTextArray, 0, mPdfTextArray.length);
    }

    public void createPdf(File invFile) {

        // Only an end of page 1 sets nextPageNeeded, when sums or signature no longer fit there;
        // the two flags below are set again by every branch after the first table pass.
        int nextPageNeeded = 0;
        boolean tablePartOnNextPage = true;
        boolean sumPartOnNextPage = true;

        PdfDocument document = new PdfDocument();
        // 595 x 842 pt is an A4 portrait page; the page number is the third argument.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setLinearText(true);
        // posY is a baseline moving down the page; every helper returns the y where the next block
        // may start.
        float posY = PAGE_MARGIN_TOP;

        float frameSellerBuyerDetailsStartY;
        float frameSellerBuyerDetailsEndY;
        float frameItemsEndY;
        float frameSumAreaEndY;
        int firstPageProductAmount;

        posY = paintTitle(PAGE_MARGIN_LEFT, posY, paint, canvas);
        posY += LINE_TEXT_SPACE * 2;
        // Recorded so the frame and the middle divider can be drawn after both header blocks know
        // their height.
        frameSellerBuyerDetailsStartY = posY;
        posY = paintSupplierAndDateTitle(PAGE_MARGIN_LEFT, posY, paint, canvas);
        posY = paintSupplierAndDateDetails(PAGE_MARGIN_LEFT, posY, paint, canvas);
        // A 3 pt gap between the supplier block and the customer/bank titles.
        posY += 3;
        posY = paintUserAndBankTitle(PAGE_MARGIN_LEFT, posY, paint, canvas);
        // The returned y is the frame's bottom edge and the start of the item table.
        frameSellerBuyerDetailsEndY = paintCustomerAndBankDetails(PAGE_MARGIN_LEFT, posY, paint, canvas);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(PAGE_MARGIN_LEFT, frameSellerBuyerDetailsStartY,
                pageWidth - PAGE_MARGIN_RIGHT, frameSellerBuyerDetailsEndY, paint);
        paint.setStrokeWidth(0.5f);
        // The divider sits at the left margin plus START_MARGIN_LEFT plus HALF_BOX_WIDTH,
        // splitting the frame into the left (supplier, customer) and right (date, terms, bank)
        // columns the helpers write into.
        canvas.drawLine(PAGE_MARGIN_LEFT + START_MARGIN_LEFT + HALF_BOX_WIDTH,
                frameSellerBuyerDetailsStartY, PAGE_MARGIN_LEFT + START_MARGIN_LEFT
                        + HALF_BOX_WIDTH, frameSellerBuyerDetailsEndY, paint);
        paint.setStyle(Paint.Style.FILL);

        posY = frameSellerBuyerDetailsEndY + LINE_TEXT_SPACE * 2;

        // Asks for all products; paintItems lowers the end index itself when the page fills. An
        // empty list gives -1, so only the table header is drawn.
        firstPageProductAmount = mProductList.size() - 1;

        SumResultAfterPaint sumResultAfterPaint = paintItems(PAGE_MARGIN_LEFT, posY, paint, canvas, 0, firstPageProductAmount);
        firstPageProductAmount = sumResultAfterPaint.lastPaintedProductIndex;
        frameItemsEndY = sumResultAfterPaint.sumeriazationPos.y;
        posY = sumResultAfterPaint.sumeriazationPos.y;

        // More products than index + 1 means the table was cut. The remaining rows, the sums and
        // the signature then all move to page 2, and rows that still do not fit to further pages.
        if (mProductList.size() > firstPageProductAmount + 1) {
            tablePartOnNextPage = true;
            sumPartOnNextPage = true;
        } else {
            // The sum area starts on page 1 only if three table rows still fit above the bottom
            // margin at 772 pt, e.g. a table ending at 700 gives 742 < 772, so sums stay here.
            if (frameItemsEndY + 3 * TABLE_ROW_HEIGHT < pageHeight - PAGE_MARGIN_BOTTOM) {
                tablePartOnNextPage = false;
                frameSumAreaEndY = paintSumArea(PAGE_MARGIN_LEFT, posY, paint, canvas);
                posY = frameSumAreaEndY;
                sumPartOnNextPage = false;
                // The signature needs FRAME_SIGNATURE_HEIGHT of space, so it fits only if the sums
                // end at or above 712 pt (842 − 70 − 60); otherwise only it moves to page 2.
                if (posY <= pageHeight - PAGE_MARGIN_BOTTOM - FRAME_SIGNATURE_HEIGHT) {
                    paintSignatureArea(PAGE_MARGIN_LEFT, posY + TEXT_TEXT_SPACE, paint, canvas);
                } else {
                    nextPageNeeded = 1;
                }
            } else {
                // All rows fit, but the sums did not, so page 2 gets the sums and the signature,
                // without a table part.
                tablePartOnNextPage = false;
                sumPartOnNextPage = true;
                nextPageNeeded = 1;
            }
        }

        paintFooter(paint, canvas);

        document.finishPage(page);

        // Page 2 is opened whenever any remaining part moved; every path into it ends with the
        // signature on the last page.
        if (tablePartOnNextPage || sumPartOnNextPage || nextPageNeeded != 0) {
            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 2).create();
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();

            posY = PAGE_MARGIN_TOP;
            if (tablePartOnNextPage) {
                // paintFooter leaves the paint right-aligned, so alignment is reset before the
                // next table part is drawn.
                paint.setTextAlign(Paint.Align.LEFT);
                // Continues with the index right after the last row page 1 painted.
                sumResultAfterPaint = paintItems(PAGE_MARGIN_LEFT, posY + LINE_TEXT_SPACE * 2, paint, canvas,
                        firstPageProductAmount + 1, mProductList.size() - 1);
                int pageNumber = 2;
                // Each pass closes the current page with its footer, opens the next numbered page
                // and paints from the row after the last one painted, until the last product index
                // is reached.
                while (sumResultAfterPaint.lastPaintedProductIndex < mProductList.size() - 1) {
                    paintFooter(paint, canvas);
                    document.finishPage(page);
                    page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageNumber).create());
                    canvas = page.getCanvas();
                    paint.setTextAlign(Paint.Align.LEFT);
                    sumResultAfterPaint = paintItems(PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP + LINE_TEXT_SPACE * 2, paint, canvas,
                            sumResultAfterPaint.lastPaintedProductIndex + 1, mProductList.size() - 1);
                }
                // Sums and signature follow the table part on the final page.
                posY = sumResultAfterPaint.sumeriazationPos.y;
            }

            if (sumPartOnNextPage) {
                posY += LINE_TEXT_SPACE * 2;
                posY = paintSumArea(PAGE_MARGIN_LEFT, posY, paint, canvas);
            }

            // The signature is always painted in this branch, after the sums when they are here
            // too.
            posY += LINE_TEXT_SPACE * 2;
            paintSignatureArea(PAGE_MARGIN_LEFT, posY, paint, canvas);
            paintFooter(paint, canvas);

            document.finishPage(page);
        }

        // The stream is closed by try-with-resources; the document is closed in finally whether or
        // not the write succeeded.
        try (FileOutputStream out = new FileOutputStream(invFile)) {
            document.writeTo(out);
        } catch (IOException e) {
            // A failed write leaves no file behind; the caller reports a missing file as an error.
            // The document is closed in any case.
            invFile.delete();
        } finally {
            document.close();
        }

    }

    /**
     * Draws the supplier name in bold 12 pt and label 0 in 8 pt one table row lower, both at fixed
     * x offsets from posX rather than measured from the text width; returns the y of the second
     * line.
     */
    private float paintTitle(float posX, float posY, Paint paint, Canvas canvas) {
        paint.setTypeface(tf_bold);
        paint.setTextSize(12f);
        canvas.drawText(supplierEntity.getName(), HALF_BOX_WIDTH - 34 + posX, posY, paint);
        paint.setTextSize(SMALL_FONT_SIZE);
        canvas.drawText(mPdfTextArray[0], posX + (HALF_BOX_WIDTH - 82), posY
                + TABLE_ROW_HEIGHT, paint);

        return posY + TABLE_ROW_HEIGHT;
    }

    /**
     * Draws the first row of the framed header block. Left: the supplier name joined with label 1,
     * wrapped to HALF_BOX_WIDTH, one 10 pt row per line plus 3 pt. Right: label 4, then label 5
     * wrapped to 100 pt and started after label 4's measured width. The rule under this row and
     * the vertical divider after label 4 are placed from the number of date rows only, and so is
     * the returned y, e.g. one date line puts the rule at posY + 12 and returns posY + 20.
     */
    private float paintSupplierAndDateTitle(float posX, float posY, Paint paint, Canvas canvas) {
        ArrayList<String> stringList;
        int textRow = 0;

        paint.setTypeface(tf_bold);
        paint.setTextSize(7f);
        stringList = splitText(supplierEntity.getName() + mPdfTextArray[1], paint, HALF_BOX_WIDTH);

        for (int i = 0; i < stringList.size(); i++) {
            textRow++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT, posY + textRow * TEXT_ROW_SMALL_HEIGHT + 3, paint);
        }

        canvas.drawText(mPdfTextArray[4], posX + START_MARGIN_LEFT * 2 + HALF_BOX_WIDTH
                , posY + TEXT_ROW_SMALL_HEIGHT + 3, paint);

        // Width of label 4 at the current 7 pt bold font; the following text and divider are
        // shifted right by it.
        float dateStartPos = paint.measureText(mPdfTextArray[4]);
        stringList = splitText(mPdfTextArray[5], paint, 100);
        int dateRow = 0;

        for (int i = 0; i < stringList.size(); i++) {
            dateRow++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT * 3
                    + HALF_BOX_WIDTH + dateStartPos + TEXT_TEXT_SPACE, posY
                    + dateRow * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        paint.setStrokeWidth(0.5f);
        canvas.drawLine(PAGE_MARGIN_LEFT, posY + dateRow * TEXT_ROW_SMALL_HEIGHT
                + 2, pageWidth - PAGE_MARGIN_RIGHT, posY + dateRow * TEXT_ROW_SMALL_HEIGHT
                + 2, paint);
        // The divider runs from posY down one row below the date lines plus 4 pt, so it crosses
        // the rule drawn just above.
        canvas.drawLine(posX + START_MARGIN_LEFT * 3 + HALF_BOX_WIDTH + dateStartPos,
                posY, posX + START_MARGIN_LEFT * 3 + HALF_BOX_WIDTH + dateStartPos,
                posY + (dateRow + 1) * TEXT_ROW_SMALL_HEIGHT + TEXT_TEXT_SPACE, paint);

        return posY + (dateRow + 1) * TEXT_ROW_SMALL_HEIGHT;
    }

    /**
     * Draws the supplier details in the left column and the date, invoice number and terms of
     * payment in the right column, counting rows separately per column, then draws the rules and
     * returns the y below the taller column plus one row.
     */
    private float paintSupplierAndDateDetails(float posX, float posY, Paint paint, Canvas canvas) {
        ArrayList<String> stringList;
        int textRowAm = 0;
        int dateRowAmount = 1;

        paint.setTypeface(tf_normal);
        paint.setTextSize(7f);
        canvas.drawText(supplierEntity.getName(), posX + START_MARGIN_LEFT
                , posY, paint);
        // Left column rows: name at row 0, label 2 at row 1, then the address lines, label 3,
        // accountant name and phone.
        textRowAm++;
        canvas.drawText(mPdfTextArray[2], posX + START_MARGIN_LEFT
                , posY + textRowAm * TEXT_ROW_SMALL_HEIGHT, paint);

        // Builds "street house, city postal, country"; the commas appear only when the house
        // number, or both postal code and country, are non-empty. E.g. street S, empty house, city
        // C, postal P, country K gives "S C P, K". House number, postal code and country must be
        // non-null because their length is read.
        String userAddress = supplierEntity.getStreetName() + " ";
        userAddress += supplierEntity.getHouseNo();
        if (supplierEntity.getHouseNo().length() > 0) userAddress += ", ";
        userAddress += supplierEntity.getCity() + " ";
        userAddress += supplierEntity.getPostalCode();
        if (supplierEntity.getPostalCode().length() > 0 && supplierEntity.getCountry().length() > 0)
            userAddress += ", ";
        userAddress += supplierEntity.getCountry();

        stringList = splitText(userAddress, paint, HALF_BOX_WIDTH);

        for (int i = 0; i < stringList.size(); i++) {
            textRowAm++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT
                    , posY + textRowAm * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        textRowAm++;
        canvas.drawText(mPdfTextArray[3], posX + START_MARGIN_LEFT
                , posY + textRowAm * TEXT_ROW_SMALL_HEIGHT, paint);

        // The row is counted even when the accountant's name is null, so a missing name leaves an
        // empty row rather than moving the phone up.
        textRowAm++;
        if(accountantEntity.getName() != null) {
            canvas.drawText(accountantEntity.getName(), posX + START_MARGIN_LEFT
                    , posY + textRowAm * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        textRowAm++;
        if(accountantEntity.getPhone() != null) {
            canvas.drawText(accountantEntity.getPhone(), posX + START_MARGIN_LEFT
                    , posY + textRowAm * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        canvas.drawText(invDate, posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH, posY, paint);

        // Measured with the normal font, while the title row measured the same label in bold, and
        // the invoice number uses START_MARGIN_LEFT * 4 instead of * 3, so it lines up near but
        // not exactly at the divider.
        float invNoStartPos = paint.measureText(mPdfTextArray[4]);
        canvas.drawText(invoiceEntity.getInvNo(), posX + START_MARGIN_LEFT * 4
                + HALF_BOX_WIDTH + invNoStartPos + TEXT_TEXT_SPACE, posY, paint);

        paint.setTypeface(tf_bold);
        // Label 6 sits on the right column's second row, 2 pt below its 10 pt step.
        canvas.drawText(mPdfTextArray[6], posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY + TEXT_ROW_SMALL_HEIGHT + 2, paint);

        paint.setTypeface(tf_normal);
        // Terms of payment start at row 2 because dateRowAmount starts at 1 and is increased
        // before each line.
        stringList = splitText(invoiceEntity.getTermsOfPayment(),
                paint, HALF_BOX_WIDTH - TEXT_TEXT_SPACE);

        for (int i = 0; i < stringList.size(); i++) {
            dateRowAmount++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT * 2
                    + HALF_BOX_WIDTH
                    , posY + dateRowAmount * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        float posYOffset;
        // Both sides add posY, so this takes the larger row count, e.g. 6 left rows (60 pt)
        // against 2 right rows (20 pt) gives posY + 60.
        if ((posY +  textRowAm * TEXT_ROW_SMALL_HEIGHT) > (posY +
                dateRowAmount * TEXT_ROW_SMALL_HEIGHT)) {
            posYOffset = posY +  textRowAm * TEXT_ROW_SMALL_HEIGHT;
        } else {
            posYOffset = posY +
                    dateRowAmount * TEXT_ROW_SMALL_HEIGHT;
        }

        paint.setStrokeWidth(0.5f);
        // Two short rules across the right column only, from a fixed x to the right margin, under
        // the date/number row and under the terms title.
        canvas.drawLine(294.68f
                , posY + TEXT_TEXT_SPACE, pageWidth - PAGE_MARGIN_RIGHT
                , posY + TEXT_TEXT_SPACE, paint);
        canvas.drawLine(294.68f
                , posY + TEXT_ROW_SMALL_HEIGHT + TEXT_TEXT_SPACE
                , pageWidth - PAGE_MARGIN_RIGHT
                , posY + TEXT_ROW_SMALL_HEIGHT + TEXT_TEXT_SPACE, paint);
        // This rule closes the whole block below whichever column is taller.
        canvas.drawLine(posX, posYOffset + TEXT_TEXT_SPACE
                , pageWidth - PAGE_MARGIN_RIGHT
                , posYOffset + TEXT_TEXT_SPACE, paint);

        return posYOffset + TEXT_ROW_SMALL_HEIGHT;
    }

    /**
     * Draws label 7 in the left column and label 10 in the right column on one baseline, a
     * full-width rule 4 pt below, and returns y one row plus 4 pt further.
     */
    private float paintUserAndBankTitle(float posX, float posY, Paint paint, Canvas canvas) {
        paint.setTypeface(tf_bold);
        paint.setTextSize(7f);
        canvas.drawText(mPdfTextArray[7], posX + START_MARGIN_LEFT, posY, paint);
        canvas.drawText(mPdfTextArray[10], posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY, paint);
        paint.setStrokeWidth(0.5f);
        canvas.drawLine(PAGE_MARGIN_LEFT, posY + TEXT_TEXT_SPACE, pageWidth - PAGE_MARGIN_RIGHT,
                posY + TEXT_TEXT_SPACE, paint);
        return posY + TEXT_ROW_SMALL_HEIGHT + TEXT_TEXT_SPACE;
    }

    /**
     * Draws the customer details on the left and the bank details on the right, each with its own
     * row counter starting at posY. The returned y is based only on the bank rows, so the left
     * column is expected to be no taller than the right one.
     */
    private float paintCustomerAndBankDetails(float posX, float posY, Paint paint, Canvas canvas) {
        ArrayList<String> stringList;
        int textRowAm = 0;

        paint.setTypeface(tf_bold);
        paint.setTextSize(7f);
        canvas.drawText(customerEntity.getName(), posX + START_MARGIN_LEFT
                , posY, paint);
        textRowAm++;

        paint.setTypeface(tf_normal);
        canvas.drawText(mPdfTextArray[2], posX + START_MARGIN_LEFT
                , posY + textRowAm * TEXT_ROW_SMALL_HEIGHT, paint);

        String userAddress = customerEntity.getStreetName() + " ";
        userAddress += customerEntity.getHouseNo();
        if (customerEntity.getHouseNo().length() > 0) userAddress += ", ";
        userAddress += customerEntity.getCity() + " ";
        userAddress += customerEntity.getPostalCode();
        if (customerEntity.getPostalCode().length() > 0 && customerEntity.getCountry().length() > 0)
            userAddress += ", ";
        userAddress += customerEntity.getCountry();

        stringList = splitText(userAddress, paint, HALF_BOX_WIDTH);

        for (int i = 0; i < stringList.size(); i++) {
            textRowAm++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT
                    , posY + textRowAm * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        // Label 8 and the VAT number sit one and two rows below the last address line, without
        // advancing textRowAm; the lines below add 2 to compensate.
        canvas.drawText(mPdfTextArray[8], posX + START_MARGIN_LEFT
                , posY + (textRowAm + 1) * TEXT_ROW_SMALL_HEIGHT, paint);
        canvas.drawText(customerEntity.getVATNo(), posX + START_MARGIN_LEFT
                , posY + (textRowAm + 2) * TEXT_ROW_SMALL_HEIGHT, paint);

        // The VAT status lines increment first, so the first one lands three rows below the last
        // address line, just under the VAT number.
        String vatStatus = mPdfTextArray[9] + mPdfTextArray[28];
        stringList = splitText(vatStatus, paint, HALF_BOX_WIDTH);

        for (int i = 0; i < stringList.size(); i++) {
            textRowAm++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT
                    , posY + ((textRowAm + 2) * TEXT_ROW_SMALL_HEIGHT), paint);
        }

        stringList = splitText(customerEntity.getUnifiedTaxNumber(),
                paint, HALF_BOX_WIDTH - TEXT_TEXT_SPACE);

        for (int i = 0; i < stringList.size(); i++) {
            textRowAm++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT
                    , posY + (textRowAm + 2) * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        canvas.drawText(mPdfTextArray[11], posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY, paint);
        canvas.drawText(supplierEntity.getName(), posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY + TEXT_ROW_SMALL_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[12], posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY + TEXT_ROW_SMALL_HEIGHT * 2, paint);

        // The bank name starts at row 3, below label 11, the supplier name and label 12 at rows 0
        // to 2.
        int bankRowAmount = 2;

        stringList = splitText(bankEntity.getName(),
                paint, HALF_BOX_WIDTH - TEXT_TEXT_SPACE);

        for (int i = 0; i < stringList.size(); i++) {
            bankRowAmount++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT * 2
                    + HALF_BOX_WIDTH
                    , posY + bankRowAmount * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        bankRowAmount++;
        canvas.drawText(mPdfTextArray[27], posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY + bankRowAmount * TEXT_ROW_SMALL_HEIGHT, paint);

        bankRowAmount++;
        canvas.drawText(bankEntity.getBIC(), posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY + bankRowAmount * TEXT_ROW_SMALL_HEIGHT, paint);

        bankRowAmount++;
        canvas.drawText(mPdfTextArray[13], posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY + bankRowAmount * TEXT_ROW_SMALL_HEIGHT, paint);

        String bankAddress = bankEntity.getStreetName() + " ";
        bankAddress += bankEntity.getHouseNo();
        if (bankEntity.getHouseNo().length() > 0) bankAddress += ", ";
        bankAddress += bankEntity.getCity() + " ";
        bankAddress += bankEntity.getPostalCode();
        if (bankEntity.getPostalCode().length() > 0 && bankEntity.getCountry().length() > 0)
            bankAddress += ", ";
        bankAddress += bankEntity.getCountry();

        stringList = splitText(bankAddress,
                paint, HALF_BOX_WIDTH);

        for (int i = 0; i < stringList.size(); i++) {
            bankRowAmount++;
            canvas.drawText(stringList.get(i), posX + START_MARGIN_LEFT * 2
                    + HALF_BOX_WIDTH
                    , posY + bankRowAmount * TEXT_ROW_SMALL_HEIGHT, paint);
        }

        // Account number and bank code joined with "/", e.g. "123" and "456" give "123/456"; an
        // empty bank code leaves only the account number.
        String accountNo = bankEntity.getAccountNo() + "/" + bankEntity.getBankCode();
        if(bankEntity.getBankCode().length() == 0) accountNo = bankEntity.getAccountNo();
        String fullAccountNo = mPdfTextArray[14] + accountNo;

        bankRowAmount++;
        canvas.drawText(fullAccountNo, posX + START_MARGIN_LEFT * 2
                + HALF_BOX_WIDTH
                , posY + bankRowAmount * TEXT_ROW_SMALL_HEIGHT, paint);

        // Bottom of the framed header block: last bank row plus 4 pt.
        return posY + bankRowAmount * TEXT_ROW_SMALL_HEIGHT + TEXT_TEXT_SPACE;
    }

    /**
     * Draws item rows startProductId..endProductId as a table starting at posY, cutting the range
     * short when a row reaches the bottom margin. Returns the index of the last painted product
     * and the table's bottom y, which createPdf uses to continue on the next page. Header labels
     * and vertical column lines are drawn after the loop, once the table height is known.
     */
    private SumResultAfterPaint paintItems(float posX, float posY, Paint paint, Canvas canvas, int startProductId, int endProductId) {
        paint.setStrokeWidth(0.5f);
        paint.setTextSize(7f);
        canvas.drawLine(PAGE_MARGIN_LEFT, posY, pageWidth - PAGE_MARGIN_RIGHT, posY, paint);
        // The header band is two small rows (20 pt) tall; its labels go on the middle baseline at
        // posY + 10.
        float rowPosY = posY + TEXT_ROW_SMALL_HEIGHT * 2;
        canvas.drawLine(PAGE_MARGIN_LEFT, rowPosY, pageWidth - PAGE_MARGIN_RIGHT, rowPosY, paint);
        float headerPosY = posY + TEXT_ROW_SMALL_HEIGHT;

        // Column edges: 29.33 pt number column, 240 pt description, then two 65.33 pt columns; the
        // price sum is right-aligned 7 pt past a third 65.33 pt width from row5PosX.
        float row1PosX = posX + 0;
        float row2PosX = posX + TABLE_COLUMN_SMALL_WIDTH;
        float row3PosX = row2PosX + TABLE_COLUMN_ITEM_LIST_WIDTH;
        float row4PosX = row3PosX + TABLE_COLUMN_BIG_WIDTH;
        float row5PosX = row4PosX + TABLE_COLUMN_BIG_WIDTH;

        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.LEFT);

        // Height of one wrapped description line at 7 pt, used as the step between lines inside a
        // row.
        float text_height = paint.descent() - paint.ascent();

        float rowsHeight = 0;

        Locale UkraineLocal = getUkraineLocale();

        for (int i = startProductId; i <= endProductId; i++) {
            // Number, quantity, price and sum share the baseline of the row's first description
            // line.
            float textPosY = rowPosY + TABLE_ROW_HEIGHT - TEXT_TEXT_SPACE;

            paint.setTextAlign(Paint.Align.LEFT);
            ArrayList<String> stringList = splitText(mProductList.get(i).getItemDescription(), paint,
                    TABLE_COLUMN_ITEM_LIST_WIDTH - TEXT_TEXT_SPACE);

            // Numbering uses the list index plus one, so it continues across pages.
            canvas.drawText(String.valueOf(i + 1), row1PosX + TEXT_TEXT_SPACE
                    , textPosY, paint);

            // Each description line moves down by text_height; afterwards one step is taken back
            // because the first line sits inside the 14 pt base row. A row with n lines is 14 +
            // (n−1)·text_height tall, and rowsHeight collects the extra (n−1)·text_height of all
            // rows.
            for (int j = 0; j < stringList.size(); j++) {
                canvas.drawText(stringList.get(j), row2PosX + TEXT_TEXT_SPACE
                        , rowPosY + TABLE_ROW_HEIGHT - TEXT_TEXT_SPACE, paint);
                rowsHeight += text_height;
                rowPosY += text_height;
            }
            rowsHeight -= text_height;
            rowPosY -= text_height;
            rowPosY += TABLE_ROW_HEIGHT;

            // the page is full: this product becomes the last one painted here
            if (rowPosY >= pageHeight - PAGE_MARGIN_BOTTOM) {
                endProductId = i;
            }

            paint.setTextAlign(Paint.Align.RIGHT);

            // Rule under the row, drawn at the row's final y so multi-line descriptions stay
            // inside it.
            canvas.drawLine(PAGE_MARGIN_LEFT, rowPosY, pageWidth - PAGE_MARGIN_RIGHT, rowPosY, paint);

            // Right-aligned to the right edge of the column, with grouping and two decimals in the
            // locale from getUkraineLocale.
            canvas.drawText(String.format(UkraineLocal, "%,.02f", mProductList.get(i).getQuantity())
                    , row4PosX - TEXT_TEXT_SPACE
                    , textPosY, paint);

            canvas.drawText(String.format(UkraineLocal, "%,.02f", mProductList.get(i).getUnitPrice())
                    , row5PosX - TEXT_TEXT_SPACE
                    , textPosY, paint);

            canvas.drawText(String.format(UkraineLocal, "%,.02f", mProductList.get(i).getPriceSum())
                    , row5PosX + TABLE_COLUMN_BIG_WIDTH + 7
                    , textPosY, paint);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        int totalRowAmount = endProductId - startProductId + 1;
        // Recomputes the bottom from row counts: posY + rows·14 + 20 for the header + rowsHeight,
        // which matches the last rowPosY.
        float tableEndY = posY + (totalRowAmount * TABLE_ROW_HEIGHT + TEXT_ROW_SMALL_HEIGHT * 2 + rowsHeight);
        canvas.drawLine(row1PosX, posY, row1PosX, tableEndY, paint);
        canvas.drawLine(row2PosX, posY, row2PosX, tableEndY, paint);
        canvas.drawText(mPdfTextArray[15], row2PosX + TEXT_TEXT_SPACE, headerPosY, paint);
        canvas.drawLine(row3PosX, posY, row3PosX, tableEndY, paint);
        canvas.drawText(mPdfTextArray[16], row3PosX + TEXT_TEXT_SPACE, headerPosY, paint);
        canvas.drawLine(row4PosX, posY, row4PosX, tableEndY, paint);
        canvas.drawText(mPdfTextArray[17], row4PosX + TEXT_TEXT_SPACE, headerPosY, paint);
        canvas.drawLine(row5PosX, posY, row5PosX, tableEndY, paint);
        canvas.drawText(mPdfTextArray[18], row5PosX + TEXT_TEXT_SPACE, headerPosY, paint);

        canvas.drawLine(pageWidth - PAGE_MARGIN_RIGHT, posY, pageWidth - PAGE_MARGIN_RIGHT
                , tableEndY, paint);

        SumResultAfterPaint sumResultAfterPaint = new SumResultAfterPaint();
        sumResultAfterPaint.lastPaintedProductIndex = endProductId;
        // Only the y of this point is read by createPdf.
        sumResultAfterPaint.sumeriazationPos = new PointF(row5PosX, tableEndY);
        return sumResultAfterPaint;
    }

    /**
     * Draws the sum box and the notice below it and returns the y after the notice. The box has
     * one row for the item total, one row per VAT entry and one row for the invoice sum, so its
     * height is 14 pt times the number of VAT entries plus 2.
     */
    private float paintSumArea(float posX, float posY, Paint paint, Canvas canvas) {
        ArrayList<String> stringList;

        float row2PosX = posX + TABLE_COLUMN_SMALL_WIDTH;
        float row3PosX = row2PosX + TABLE_COLUMN_ITEM_LIST_WIDTH;
        float row4PosX = row3PosX + TABLE_COLUMN_BIG_WIDTH;
        float row5PosX = row4PosX + TABLE_COLUMN_BIG_WIDTH;
        float row5PosYOffset = posY + TABLE_ROW_HEIGHT - TEXT_TEXT_SPACE;

        paint.setTypeface(tf_bold);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(7f);

        // The total is recomputed from every product's getPriceSum, while the last row shows the
        // invoice's stored sum instead.
        double resultAfterTaxRegulation = 0;
        for (int i = 0; i < mProductList.size(); i++) {
            resultAfterTaxRegulation += mProductList.get(i).getPriceSum();
        }

        Locale UkraineLocal = getUkraineLocale();

        canvas.drawText(mPdfTextArray[19], row2PosX + TABLE_COLUMN_BIG_WIDTH
                , row5PosYOffset, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.format(UkraineLocal, "%,.02f", resultAfterTaxRegulation), row5PosX + TABLE_COLUMN_BIG_WIDTH + 7, row5PosYOffset, paint);

        for (int i = 0; i < vatRecapArray.size(); i++) {
            double taxPriceSum = vatRecapArray.get(i).priceSum;
            double taxPercentage = vatRecapArray.get(i).percentage;
            String percentageString;
            // Whole rates print without decimals, e.g. 20.0 gives "20"; others, e.g. 7.5, are
            // formatted with two decimals in the Ukrainian locale.
            if (taxPercentage % 1 == 0) {
                percentageString = String.valueOf((int) taxPercentage);
            } else {
                percentageString = String.format(UkraineLocal, "%,.02f", taxPercentage);
            }

            canvas.drawText(mPdfTextArray[20], row4PosX - TEXT_TEXT_SPACE
                    , (row5PosYOffset) + TABLE_ROW_HEIGHT * (i + 1), paint);
            canvas.drawText(percentageString + "%", row5PosX - TEXT_TEXT_SPACE
                    , (row5PosYOffset) + TABLE_ROW_HEIGHT * (i + 1), paint);
            // Tax amount per rate, e.g. a priceSum of 150 at 20% shows 30.00.
            canvas.drawText(String.format(UkraineLocal, "%,.02f", taxPriceSum * taxPercentage / 100.0), row5PosX + TABLE_COLUMN_BIG_WIDTH + 7
                    , (row5PosYOffset) + TABLE_ROW_HEIGHT * (i + 1), paint);

            canvas.drawLine(posX, posY  + TABLE_ROW_HEIGHT * (i + 1), pageWidth - PAGE_MARGIN_RIGHT, posY
                    + TABLE_ROW_HEIGHT * (i + 1), paint);
        }

        // The last row shows label 21, the currency text passed in as curPdf and the invoice sum.
        canvas.drawText(mPdfTextArray[21], row4PosX - TEXT_TEXT_SPACE
                , (row5PosYOffset) + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 1), paint);
        canvas.drawText(curPdf, row5PosX - TEXT_TEXT_SPACE
                , (row5PosYOffset) + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 1), paint);
        canvas.drawText(String.format(UkraineLocal, "%,.02f", invoiceEntity.getInvoiceSum()), row5PosX + TABLE_COLUMN_BIG_WIDTH + 7
                , (row5PosYOffset) + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 1), paint);

        paint.setStrokeWidth(0.5f);
        canvas.drawLine(posX, posY, pageWidth - PAGE_MARGIN_RIGHT, posY, paint);
        canvas.drawLine(posX, posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 2)
                , pageWidth - PAGE_MARGIN_RIGHT, posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 2), paint);
        canvas.drawLine(posX, posY, posX, posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 2), paint);
        canvas.drawLine(pageWidth - PAGE_MARGIN_RIGHT, posY, pageWidth - PAGE_MARGIN_RIGHT
                , posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 2), paint);

        canvas.drawLine(posX, posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 1)
                , pageWidth - PAGE_MARGIN_RIGHT, posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 1), paint);
        canvas.drawLine(posX, posY + TABLE_ROW_HEIGHT * vatRecapArray.size()
                , pageWidth - PAGE_MARGIN_RIGHT, posY + TABLE_ROW_HEIGHT * vatRecapArray.size(), paint);

        canvas.drawLine(row5PosX, posY
                , row5PosX, posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 2), paint);
        // The column line at row4PosX starts one row down, so the first (total) row has no divider
        // there and its label can run across.
        canvas.drawLine(row4PosX, posY + TABLE_ROW_HEIGHT
                , row4PosX, posY + TABLE_ROW_HEIGHT * (vatRecapArray.size() + 2), paint);

        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.LEFT);
        // Width 59.5 × 8 = 476 pt, the page width minus both margins.
        stringList = splitText(mNotice, paint, PAGE_MARGIN_RIGHT * 8);

        int totalRowAmount = vatRecapArray.size() + 1;
        float textRowsHeight = 0;
        float height = 5;

        for (int i = 0; i < stringList.size(); i++) {
            // Notice lines start one box row below the box bottom plus 5 pt and are 10 pt apart (5
            // pt per index plus 5 pt per earlier line).
            canvas.drawText(stringList.get(i), posX, posY + TABLE_ROW_HEIGHT * (totalRowAmount + 2) + LINE_TEXT_SPACE * (i+1) + textRowsHeight, paint);
            textRowsHeight += height;
        }

        textRowsHeight += 5;
        // E.g. one VAT entry and two notice lines: 14·4 + 5 + 10 + 5 returns posY + 76.
        return posY + TABLE_ROW_HEIGHT * (totalRowAmount + 2) + LINE_TEXT_SPACE + textRowsHeight;
    }


    /**
     * Draws the signature block one table row below posY: bold labels 23 and 24 at the left and
     * right margins, then supplier name, label 29 and accountant name on the left, and customer
     * name and label 29 right-aligned on the right. A null accountant name leaves its row empty.
     */
    private void paintSignatureArea(float posX, float posY, Paint paint, Canvas canvas) {
        posY += TABLE_ROW_HEIGHT;

        paint.setTextSize(7f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[23], posX, posY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mPdfTextArray[24], pageWidth - PAGE_MARGIN_RIGHT, posY, paint);

        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(supplierEntity.getName(), posX, posY + TEXT_ROW_SMALL_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[29], posX, posY + TEXT_ROW_SMALL_HEIGHT * 2, paint);
        if (accountantEntity.getName() != null) {
            canvas.drawText(accountantEntity.getName(), posX, posY + TEXT_ROW_SMALL_HEIGHT * 3, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(customerEntity.getName(), pageWidth - PAGE_MARGIN_RIGHT, posY + TEXT_ROW_SMALL_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[29], pageWidth - PAGE_MARGIN_RIGHT, posY + TEXT_ROW_SMALL_HEIGHT * 2, paint);

    }

    /**
     * Draws a single space right-aligned at the right margin, 14 pt above the page bottom, and
     * leaves the paint right-aligned at 8.5 pt in the normal font.
     */
    private void paintFooter(Paint paint, Canvas canvas)
    {
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8.5f);
        paint.setTypeface(tf_normal);

        canvas.drawText(" ", pageWidth - PAGE_MARGIN_RIGHT
                , pageHeight - TABLE_ROW_HEIGHT, paint);
    }


}
