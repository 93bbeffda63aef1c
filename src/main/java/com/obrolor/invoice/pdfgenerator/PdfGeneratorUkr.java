/*
 * Renders one invoice as a PDF with Android's PdfDocument and writes it to a file. The constructor
 * stores the entities, copies the label texts, loads two fonts and groups taxed products by VAT
 * percentage. createPdf then calls the painters from top to bottom. Each painter takes a start y
 * and returns where it ended, so the next block stacks below it. The item painter stops at the
 * bottom margin and reports the last row it painted, and createPdf continues on new pages, moving
 * the sum and signature blocks to a later page when they don't fit. All painters share one Paint,
 * so typeface, size, stroke, style and alignment left by one carry into the next.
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

/**
 * Generator for Invoice
 */
@SuppressWarnings({"FieldCanBeLocal", "StringBufferReplaceableByString"})
public class PdfGeneratorUkr extends PdfGeneratorBase {
    // Page size passed to every PdfDocument.PageInfo, in PDF points; all coordinates below use
    // this unit, and pageHeight - PAGE_MARGIN_BOTTOM (782) is the limit that stops the item table
    // and decides whether the sum block fits.
    private static final int pageWidth = 595;
    private static final int pageHeight = 842;

    private static final float PAGE_MARGIN_LEFT = 56.67f;
    private static final float PAGE_MARGIN_RIGHT = 56.67f;
    private static final float PAGE_MARGIN_TOP = 70.83f;
    private static final float PAGE_MARGIN_BOTTOM = 60.f;

    // Extra indent added to the left margin for the title bracket and bank frame, so with
    // PAGE_MARGIN_LEFT they start at x 82.17 and end mirrored at 595 - 82.17 = 512.83.
    private static final float START_MARGIN_LEFT = 25.5f;

    // Column widths of the item table; paintItems chains them from the left margin into column
    // edges, e.g. 56.67 + 29.33 = 86 for the number column and + 240 = 326 for the description
    // column.
    private static final float TABLE_COLUMN_SMALL_WIDTH = 29.33f;
    private static final float TABLE_COLUMN_BIG_WIDTH = 65.33f;
    private static final float TABLE_COLUMN_ITEM_LIST_WIDTH = 240.f;

    // TABLE_ROW_HEIGHT is the height of a one-line item row and the unit of the fit checks in
    // createPdf; TEXT_ROW_HEIGHT is the baseline step in the header blocks and half the item
    // table's header band.
    private static final float TABLE_ROW_HEIGHT = 14.f;
    private static final float TEXT_TEXT_SPACE = 5f;
    private static final float TEXT_ROW_HEIGHT = 12.f;
    private static final float SMALL_FONT_SIZE = 8.f;

    // Room kept for the signature block: on page 1 it is painted only when the sum block ends at
    // or above 842 - 60 - 60 = 722.
    private static final float FRAME_SIGNATURE_HEIGHT = 60.f;

    private final Typeface tf_bold;
    private final Typeface tf_normal;

    // Sized to the label table and filled by prepareLanguageArray; painters read fixed indices up
    // to 32 from it, so entries must keep their order.
    private final String[] mPdfTextArray = new String[GlobalVar.PDF_TEXTS_UKR.length];
    private final InvoiceEntity invoiceEntity;
    private final String invDate;
    private final List<? extends ProductEntity> mProductList;
    private final CustomerEntity customerEntity;
    private final SupplierEntity supplierEntity;
    private final BankEntity bankEntity;
    private final String curPdf;

    // Filled once in the constructor with one entry per distinct VAT percentage, and read by
    // paintSumArea to compute the VAT total.
    ArrayList<VATRecap> vatRecapArray = new ArrayList<>();

    public PdfGeneratorUkr(Context context,
                           InvoiceEntity invoiceEntity,
                           String invDate,
                           List<? extends ProductEntity> productList,
                           CustomerEntity customerEntity,
                           SupplierEntity supplierEntity,
                           BankEntity bankEntity,
                           String curPdf) {

        this.invoiceEntity = invoiceEntity;
        this.invDate = invDate;
        this.mProductList = productList;

        this.customerEntity = customerEntity;
        this.supplierEntity = supplierEntity;
        this.bankEntity = bankEntity;
        // Must run before any painting, since every painter reads its labels from mPdfTextArray.
        prepareLanguageArray();
        this.curPdf = curPdf;

        // Bold and regular fonts from app resources; painters switch between them with setTypeface
        // on the shared Paint.
        tf_bold = ResourcesCompat.getFont(context, R.font.calibrib);
        tf_normal = ResourcesCompat.getFont(context, R.font.calibri);

        // prepare VATRecapArray
        for (int i = 0; i < mProductList.size(); i++) {
            // ProductEntity is assignable to Product, so list elements are read through that type
            // here.
            Product product = mProductList.get(i);
            if (product.getTaxEnable()) {
                double vatPercentage = product.getTaxPercent();
                // Only percentages from 0 up to below 101 are grouped; a product outside that
                // range is left out of the VAT total but still counts in the net total in
                // paintSumArea.
                if (vatPercentage >= 0.f && vatPercentage < 101) {
                    boolean added = false;
                    for (int j = 0; j < vatRecapArray.size(); j++) {
                        // Exact double comparison. Example: products at 20% for 100, 7% for 50 and
                        // 20% for 30 give two entries, 20% with 130 and 7% with 50. Because a new
                        // entry is added only when nothing matched, at most one entry matches.
                        if (vatPercentage == vatRecapArray.get(j).percentage) {
                            vatRecapArray.get(j).priceSum += product.getPriceSum();
                            added = true;
                        }
                    }
                    if (!added) {
                        VATRecap vatRecap = new VATRecap();
                        vatRecap.percentage = product.getTaxPercent();
                        vatRecap.priceSum = product.getPriceSum();
                        vatRecapArray.add(vatRecap);
                    }
                }
            }
        }
    }

    // One VAT group: a percentage and the summed price of the taxed products carrying it.
    private static class VATRecap {
        double percentage;
        double priceSum;
    }

    // Copies the whole label table into the per-instance array.
    private void prepareLanguageArray() {
        System.arraycopy(GlobalVar.PDF_TEXTS_UKR, 0, mPdfTextArray, 0, mPdfTextArray.length);
    }

    // Builds the document page by page and writes it to invFile; the document is closed at the end
    // whether or not the write succeeded.
    public void createPdf(File invFile) {
        int pageNumber = 1;
        PdfDocument myPdfDocument = new PdfDocument();
        PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);
        Canvas canvas = myPage.getCanvas();

        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setLinearText(true);

        // Header blocks stack: each painter returns its bottom y and the next starts a fixed gap
        // below it, so changing one block's height moves everything after it.
        float titleYpos = paintTitle(PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP, myPaint, canvas);
        float bankYpos = paintBank(PAGE_MARGIN_LEFT, titleYpos + 6.f, myPaint, canvas);
        float invoiceNrYpos = paintInvoiceNr(PAGE_MARGIN_LEFT, bankYpos + 14.17f, myPaint, canvas);
        float supplierYpos = paintSupplier(PAGE_MARGIN_LEFT, invoiceNrYpos + 10.f, myPaint, canvas);

        // what goes onto the second page: remaining items, the sum area, the signature area
        boolean needSecondPage = false;
        boolean needThirdParty = false;
        boolean needSignatureArea = false;

        int firstPageNumber = 0, startSecondPageNumber = 0;
        float secondPageTop = PAGE_MARGIN_TOP;

        // Tries to paint every product; paintItems cuts the range short at the bottom margin. With
        // an empty list the range is 0 to -1, only the header band is drawn and
        // lastPaintedProductIndex is -1.
        SumResultAfterPaint resultAfterPaint = paintItems(PAGE_MARGIN_LEFT, supplierYpos + 10.f, myPaint, canvas, 0, mProductList.size() - 1);
        // Count of products on page 1, which is also the index of the first product for page 2.
        // Example: rows 0 to 24 painted gives 25.
        firstPageNumber = resultAfterPaint.lastPaintedProductIndex + 1;
        // Overflowing rows push the sum area and the signature to page 2 as well. Further pages
        // are added while rows remain, each stopping at its bottom margin in the same way.
        if (mProductList.size() > firstPageNumber) {
            needSecondPage = true;
            needThirdParty = true;
            needSignatureArea = true;

        } else {
            // Two row heights (28) must remain above 782 for the sum block to start here; a
            // sumeriazationPos.y of 760 gives 788, so the sum and signature move to page 2.
            if (resultAfterPaint.sumeriazationPos.y + TABLE_ROW_HEIGHT * 2 >= (pageHeight - PAGE_MARGIN_BOTTOM)) {
                needThirdParty = true;
                needSignatureArea = true;

            } else {
                float sumYpos = paintSumArea(PAGE_MARGIN_LEFT, resultAfterPaint.sumeriazationPos.y, myPaint, canvas);
                // The sum block is already on this page; only the signature can still move, when
                // the block ends below 722.
                if (sumYpos > (pageHeight - FRAME_SIGNATURE_HEIGHT - PAGE_MARGIN_BOTTOM)) {
                    needSignatureArea = true;

                } else {
                    paintSignatureArea(PAGE_MARGIN_LEFT, sumYpos + (5f), myPaint, canvas);
                }
            }
        }

        paintFooter(myPaint, canvas);

        myPdfDocument.finishPage(myPage);

        // needSecondPage is never set without the other two flags, so the last page always carries
        // the signature.
        if (needSecondPage || needThirdParty || needSignatureArea) {
            // Page numbers start at 2 here and grow by one for each extra page opened in the loop
            // below.
            pageNumber = 2;
            myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
            myPage = myPdfDocument.startPage(myPageInfo);
            canvas = myPage.getCanvas();
            if (needSecondPage) {
                startSecondPageNumber = firstPageNumber;
                // paintFooter left the Paint right-aligned.
                myPaint.setTextAlign(Paint.Align.LEFT);
                SumResultAfterPaint resultAfterPaint2 = paintItems(PAGE_MARGIN_LEFT, (secondPageTop + 10.f), myPaint, canvas,
                        startSecondPageNumber, mProductList.size() - 1);
                secondPageTop = resultAfterPaint2.sumeriazationPos.y;
                // Keeps opening pages while products remain or the table's end leaves no room for
                // the sum block. A page opened only for lack of room gets no items, so its top
                // stays at PAGE_MARGIN_TOP and the loop ends with the sum block at the top of that
                // page.
                while (resultAfterPaint2.lastPaintedProductIndex < mProductList.size() - 1
                        || secondPageTop + TABLE_ROW_HEIGHT * 2 >= (pageHeight - PAGE_MARGIN_BOTTOM)) {
                    paintFooter(myPaint, canvas);
                    myPdfDocument.finishPage(myPage);
                    pageNumber++;
                    myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
                    myPage = myPdfDocument.startPage(myPageInfo);
                    canvas = myPage.getCanvas();
                    secondPageTop = PAGE_MARGIN_TOP;
                    if (resultAfterPaint2.lastPaintedProductIndex < mProductList.size() - 1) {
                        myPaint.setTextAlign(Paint.Align.LEFT);
                        // Continues from the product after the last one painted, again up to the
                        // end of the list.
                        resultAfterPaint2 = paintItems(PAGE_MARGIN_LEFT, (PAGE_MARGIN_TOP + 10.f), myPaint, canvas,
                                resultAfterPaint2.lastPaintedProductIndex + 1, mProductList.size() - 1);
                        secondPageTop = resultAfterPaint2.sumeriazationPos.y;
                    }
                }
            }

            if (needThirdParty) {
                float sumYpos;
                // Sum block and signature go on whatever page the loop ended on, 10 points below
                // the table end or the top margin, and the signature 12 points below the sum
                // block.
                sumYpos = paintSumArea(PAGE_MARGIN_LEFT, secondPageTop + 10, myPaint, canvas);
                paintSignatureArea(PAGE_MARGIN_LEFT, sumYpos + 12, myPaint, canvas);

            } else {
                // Only the signature moved, so this page has no items and it starts 12 points
                // below the top margin, at 82.83.
                paintSignatureArea(PAGE_MARGIN_LEFT, secondPageTop + 12, myPaint, canvas);
            }

            paintFooter(myPaint, canvas);

            myPdfDocument.finishPage(myPage);
        }

        // The stream is closed by try-with-resources before the document is closed below.
        try (FileOutputStream outputStream = new FileOutputStream(invFile)) {
            myPdfDocument.writeTo(outputStream);

        } catch (IOException ignored) {
            // A failed write leaves no file behind; the caller reports a missing file as an error.
            invFile.delete();
        }

        // Runs after either outcome of the write.
        myPdfDocument.close();
    }

    @SuppressWarnings("SameParameterValue")
    private float paintTitle(float posX, float posY, Paint paint, Canvas canvas) {
        // Sets the regular typeface that paintBank still uses when its frame is drawn, since the
        // shared Paint carries it forward.
        paint.setTypeface(tf_normal);
        paint.setTextSize(SMALL_FONT_SIZE);
        paint.setStrokeWidth(1.5f);

        float pos_x1, pos_x2, pos_y1, pos_y2;
        pos_x1 = posX + START_MARGIN_LEFT;
        pos_y1 = posY;
        pos_x2 = pos_x1;
        pos_y2 = pos_y1 + 42.5f;

        // Draws a bracket open at the top: left edge, bottom edge and right edge, 42.5 points tall
        // and across the content width, with no top line.
        canvas.drawLine(pos_x1, pos_y1, pos_x2, pos_y2, paint);

        pos_x2 = pageWidth - posX - START_MARGIN_LEFT;
        pos_y1 = posY + 42.5f;
        pos_y2 = pos_y1;
        canvas.drawLine(pos_x1, pos_y1, pos_x2, pos_y2, paint);

        pos_x1 = pos_x2;
        pos_y1 = posY;
        pos_y2 = posY + 42.5f;
        canvas.drawLine(pos_x1, pos_y1, pos_x2, pos_y2, paint);

        float pos_tmp;
        // Three label lines at baselines 12, 24 and 36 below posY, each indented by its own fixed
        // offset.
        pos_tmp = posX + START_MARGIN_LEFT + 36.83f;
        canvas.drawText(mPdfTextArray[0], pos_tmp, posY + 12, paint);

        pos_tmp = posX + START_MARGIN_LEFT + 22.67f;
        canvas.drawText(mPdfTextArray[1], pos_tmp, posY + 24, paint);

        pos_tmp = posX + START_MARGIN_LEFT + 53.83f;
        canvas.drawText(mPdfTextArray[2], pos_tmp, posY + 36, paint);

        // return ending of painted table
        return posY + 42.5f;
    }

    @SuppressWarnings("SameParameterValue")
    private float paintBank(float posX, float posY, Paint paint, Canvas canvas) {
        paint.setTextSize(10);
        paint.setStrokeWidth(0.5f);
        // The frame is outlined in STROKE style; the style goes back to FILL before text so glyphs
        // are filled, not outlined.
        paint.setStyle(Paint.Style.STROKE);

        float pos_x1, pos_x2, pos_y1, pos_y2, pos_tmp;
        pos_x1 = posX + START_MARGIN_LEFT;
        pos_y1 = posY;
        pos_x2 = pageWidth - posX - START_MARGIN_LEFT;
        pos_y2 = posY + 104.83f;
        canvas.drawRect(pos_x1, pos_y1, pos_x2, pos_y2, paint);
        paint.setTypeface(tf_bold);
        paint.setStyle(Paint.Style.FILL);

        pos_tmp = pos_x1 + TEXT_TEXT_SPACE;
        canvas.drawText(mPdfTextArray[3], pos_tmp, posY + 22.67f, paint);

        // The supplier name follows the label on the same baseline, one TEXT_TEXT_SPACE after the
        // label's measured width in bold at size 10.
        float nameWidth = paint.measureText(mPdfTextArray[3]);
        pos_x1 = pos_tmp + nameWidth + TEXT_TEXT_SPACE;
        canvas.drawText(supplierEntity.getName(), pos_x1, posY + 22.67f, paint);

        canvas.drawText(mPdfTextArray[4], pos_tmp, posY + 50.33f, paint);

        paint.setTypeface(tf_normal);
        paint.setTextSize(SMALL_FONT_SIZE);
        float idFrameX = pos_tmp + 49.58f;
        canvas.drawText(supplierEntity.getIdentifierNo(), idFrameX + TEXT_TEXT_SPACE, posY + 50.33f, paint);

        // Frame around identifier nr
        paint.setStrokeWidth(2.f);
        paint.setStyle(Paint.Style.STROKE);
        pos_y1 = posY + 35.42f;
        pos_y2 = posY + 60.17f;
        // The right edge of this frame is a fixed page x of 234.67, while its left edge, idFrameX,
        // follows posX: posX + 25.5 + 5 + 49.58.
        canvas.drawRect(idFrameX, pos_y1, 234.67001f, pos_y2, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setTypeface(tf_bold);
        paint.setTextSize(10);
        canvas.drawText(mPdfTextArray[5], pos_tmp, posY + 79.f, paint);

        canvas.drawText(bankEntity.getName(), pos_tmp, posY + 93.f, paint);
        paint.setTypeface(tf_normal);
        canvas.drawText(mPdfTextArray[6], pos_tmp + 189.83f, posY + 70.83f, paint);
        paint.setTextSize(SMALL_FONT_SIZE);

        // The stroke width of 2 set for the identifier frame stays in effect for the bank code and
        // account frames below.
        float bankCodeFrameX = pos_tmp + 184.67f;
        canvas.drawText(bankEntity.getBankCode(), bankCodeFrameX + TEXT_TEXT_SPACE, posY + 90.33f, paint);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bankCodeFrameX, posY + 79.33f, 319.83f, posY + 99.17f, paint);

        paint.setTextSize(10);
        paint.setTypeface(tf_normal);
        float accountFrameX = pos_tmp + 274.83f;
        // With posX 56.67, pos_tmp is 87.17, so the account frame runs from x 362 to 502.83 and is
        // split by a line at posY + 79.33.
        pos_x2 = pageWidth - pos_tmp - TEXT_TEXT_SPACE;
        canvas.drawRect(accountFrameX, posY + 47.83f, pos_x2, posY + 99.17f, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(mPdfTextArray[7], pos_tmp + 324.67f, posY + 42.5f, paint);
        paint.setTypeface(tf_bold);
        paint.setTextSize(SMALL_FONT_SIZE);
        canvas.drawText(bankEntity.getAccountNo(), accountFrameX + TEXT_TEXT_SPACE, posY + 65.67f, paint);
        canvas.drawLine(accountFrameX, posY + 79.33f, pos_x2, posY + 79.33f, paint);

        // Returns the bottom of the outer frame drawn first.
        return posY + 104.83f;
    }

    @SuppressWarnings("SameParameterValue")
    private float paintInvoiceNr(float posX, float posY, Paint paint, Canvas canvas) {
        paint.setTypeface(tf_bold);
        paint.setTextSize(12);
        float tmpWidth = paint.measureText(mPdfTextArray[8]);
        float yOffset = TEXT_ROW_HEIGHT;
        // The label is chosen by invoice type 1, 2 or 3. Any other type draws no label, while
        // tmpWidth keeps the width of label 8, so the number sits where it would after that label.
        if (invoiceEntity.getInvType() == 1) {
            tmpWidth = paint.measureText(mPdfTextArray[8]);
            canvas.drawText(mPdfTextArray[8], posX + TEXT_TEXT_SPACE, posY + yOffset, paint);

        } else if (invoiceEntity.getInvType() == 2) {
            tmpWidth = paint.measureText(mPdfTextArray[31]);
            canvas.drawText(mPdfTextArray[31], posX + TEXT_TEXT_SPACE, posY + yOffset, paint);

        } else if (invoiceEntity.getInvType() == 3) {
            tmpWidth = paint.measureText(mPdfTextArray[32]);
            canvas.drawText(mPdfTextArray[32], posX + TEXT_TEXT_SPACE, posY + yOffset, paint);
        }

        canvas.drawText(invoiceEntity.getInvNo(), posX + tmpWidth + TEXT_TEXT_SPACE, posY + yOffset, paint);
        // The date label and date sit at fixed offsets from posX, whatever the width of the
        // invoice number.
        canvas.drawText(mPdfTextArray[9], posX + 226.67f, posY + yOffset, paint);

        canvas.drawText(invDate, posX + 250.f, posY + yOffset, paint);

        // Full-width rule under the line; its y is also the returned bottom.
        canvas.drawLine(posX, posY + 20.f, pageWidth - posX, posY + 20.f, paint);

        // return ending of painted table
        return posY + 20.f;
    }

    @SuppressWarnings("SameParameterValue")
    private float paintSupplier(float posX, float posY, Paint paint, Canvas canvas) {
        paint.setTextSize(10);
        paint.setTypeface(tf_bold);
        float mHeaderStartX = posX + TEXT_TEXT_SPACE;

        // Label rows step by 24 or TEXT_ROW_HEIGHT, giving baselines at posY + 12, 36, 48, 60, 84
        // and 108; values below reuse these baselines, and the last one is the returned value.
        float mHeaderTextY = posY + TEXT_ROW_HEIGHT;
        canvas.drawText(mPdfTextArray[10], mHeaderStartX, mHeaderTextY, paint);
        mHeaderTextY += 24;
        canvas.drawText(mPdfTextArray[11], mHeaderStartX, mHeaderTextY, paint);

        // red780XPos and rightAreaStartX hold the same x, posX + 243.67, the start of the
        // right-hand column.
        float red780XPos = posX + 243.67f;
        canvas.drawText(mPdfTextArray[12], red780XPos, mHeaderTextY, paint);
        mHeaderTextY += TEXT_ROW_HEIGHT;
        float rightAreaStartX = posX + 243.67f;

        canvas.drawText(mPdfTextArray[13], mHeaderStartX, mHeaderTextY, paint);
        canvas.drawText(mPdfTextArray[14], rightAreaStartX, mHeaderTextY, paint);
        mHeaderTextY += TEXT_ROW_HEIGHT;
        canvas.drawText(mPdfTextArray[15], mHeaderStartX, mHeaderTextY, paint);
        mHeaderTextY += 24;

        canvas.drawText(mPdfTextArray[17], mHeaderStartX, mHeaderTextY, paint);
        mHeaderTextY += 24;
        canvas.drawText(mPdfTextArray[18], mHeaderStartX, mHeaderTextY, paint);

        // Body
        paint.setTypeface(tf_normal);

        // Value positions come from label widths measured in the regular typeface at size 10, so
        // longer labels push their values right.
        float nameStartX = posX + paint.measureText(mPdfTextArray[10]);
        float idStartX = red780XPos + paint.measureText(mPdfTextArray[12]);
        float accountStartX = nameStartX;
        float orderNoStartX = posX + paint.measureText(mPdfTextArray[17]);
        float orderDateStartX = posX + paint.measureText(mPdfTextArray[18]);

        // left part drawing
        float yRowPos1 = posY + TEXT_ROW_HEIGHT;
        paint.setStrokeWidth(0.5f);
        // Underlines sit 5 points below the baselines at posY + 12, 84 and 108 and run to 5 points
        // inside the mirrored right margin.
        canvas.drawLine(nameStartX + 28.33f, yRowPos1 + TEXT_TEXT_SPACE, pageWidth - posX - TEXT_TEXT_SPACE, yRowPos1 + TEXT_TEXT_SPACE, paint);
        float yRowPos2 = posY + TEXT_ROW_HEIGHT * 7;
        canvas.drawLine(orderNoStartX + 28.33f, yRowPos2 + TEXT_TEXT_SPACE, pageWidth - posX - TEXT_TEXT_SPACE, yRowPos2 + TEXT_TEXT_SPACE, paint);
        float yRowPos3 = posY + TEXT_ROW_HEIGHT * 9;
        canvas.drawLine(orderDateStartX + 28.33f, yRowPos3 + TEXT_TEXT_SPACE, pageWidth - posX - TEXT_TEXT_SPACE, yRowPos3 + TEXT_TEXT_SPACE, paint);

        canvas.drawText(supplierEntity.getName(), nameStartX + (30.33f), yRowPos1, paint);
        yRowPos1 += 24;
        // Bank data fills the rows at posY + 36, 48 and 60, indented by the width of label 10 plus
        // TEXT_TEXT_SPACE.
        canvas.drawText(bankEntity.getAccountNo(), accountStartX + TEXT_TEXT_SPACE, yRowPos1, paint);
        yRowPos1 += TEXT_ROW_HEIGHT;

        canvas.drawText(bankEntity.getName(), accountStartX + TEXT_TEXT_SPACE, yRowPos1, paint);

        yRowPos1 += TEXT_ROW_HEIGHT;
        canvas.drawText(bankEntity.getBankCode(), accountStartX + TEXT_TEXT_SPACE, yRowPos1, paint);

        // The customer name goes on the row at posY + 84 after the width of label 17; the order
        // number goes on posY + 108 after the width of label 18.
        canvas.drawText(customerEntity.getName(), orderNoStartX + (30.33f), yRowPos2, paint);
        canvas.drawText(invoiceEntity.getOrderNo(), orderDateStartX + (30.33f), yRowPos3, paint);

        // Right part drawing
        float yRowPos = posY + 36;
        // Right-column values share baselines with labels 12 and 14, at posY + 36 and 48, and
        // start after the width of label 12.
        canvas.drawText(supplierEntity.getIdentifierNo(), idStartX + TEXT_TEXT_SPACE, yRowPos, paint);
        yRowPos += TEXT_ROW_HEIGHT;
        canvas.drawText(customerEntity.getVATNo(), idStartX + TEXT_TEXT_SPACE, yRowPos, paint);
        yRowPos += TEXT_ROW_HEIGHT;
        canvas.drawText(mPdfTextArray[16], red780XPos, yRowPos, paint);

        // return ending of painted table
        return yRowPos3;
    }

    // Paints rows startPosition..endPosition below a two-row header band and returns the last row
    // painted and a point one row height below the table. Text size is not set here: rows use 10
    // from paintSupplier on page 1 and 8.5 from paintFooter on later pages.
    private SumResultAfterPaint paintItems(float posX, float posY, Paint paint, Canvas canvas, int startPosition, int endPosition) {

        paint.setStrokeWidth(1.5f);
        canvas.drawLine(PAGE_MARGIN_LEFT, posY, pageWidth - PAGE_MARGIN_RIGHT, posY, paint);
        canvas.drawLine(PAGE_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT * 2, pageWidth - PAGE_MARGIN_RIGHT, posY + TEXT_ROW_HEIGHT * 2, paint);

        // Header labels are drawn after the loop, once the table height is known, at baseline posY
        // + 17.
        float yHeaderText = posY + (TEXT_ROW_HEIGHT * 1) + TEXT_TEXT_SPACE;
        float yTextTop = posY + TEXT_ROW_HEIGHT * 2;
        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.LEFT);
        float startPosX;
        // With posX 56.67 the column edges are 86, 326, 355.33, 363.33, 392.66 and 457.99; xZone3
        // only anchors the quantity text and gets no divider line.
        float xZone1 = (posX + TABLE_COLUMN_SMALL_WIDTH);
        float xZone2 = (xZone1 + TABLE_COLUMN_ITEM_LIST_WIDTH);
        float xZone3 = (xZone2 + TABLE_COLUMN_SMALL_WIDTH);
        float xZone4 = (xZone3 + 8.f);
        float xZone5 = (xZone4 + TABLE_COLUMN_SMALL_WIDTH);
        float xZone6 = (xZone5 + TABLE_COLUMN_BIG_WIDTH);

        int productIndex;

        startPosX = posX;
        float tmpMinusSum = 0.f;

        Locale ukrLocale = getUkraineLocale();

        float yOffsetTextInFrame = 4.f;
        // Height of one wrapped description line at the current text size; a row grows by this
        // much for each line after the first.
        float singleLineHeight = paint.descent() - paint.ascent();

        for (productIndex = startPosition; productIndex <= endPosition; productIndex++) {
            paint.setTextAlign(Paint.Align.LEFT);
            float frameTextY = yTextTop + TABLE_ROW_HEIGHT - yOffsetTextInFrame;

            // Wrapped to the description column width less 2 points.
            ArrayList<String> lines = splitText(mProductList.get(productIndex).getItemDescription(), paint, TABLE_COLUMN_ITEM_LIST_WIDTH - 2.f);

            canvas.drawText(String.valueOf(productIndex + 1), posX + TEXT_TEXT_SPACE, frameTextY, paint);

            // Each line is drawn one singleLineHeight lower. The two lines after the loop take
            // back the last step, so a row of n lines is 14 + (n - 1) * singleLineHeight tall, and
            // tmpMinusSum gathers the (n - 1) * singleLineHeight extras.
            for (String nameOfArticle : lines) {
                canvas.drawText(nameOfArticle, xZone1 + TEXT_TEXT_SPACE, yTextTop + TABLE_ROW_HEIGHT - yOffsetTextInFrame, paint);
                tmpMinusSum += singleLineHeight;
                yTextTop += singleLineHeight;
            }
            tmpMinusSum -= singleLineHeight;
            yTextTop -= singleLineHeight;

            yTextTop += TABLE_ROW_HEIGHT;

            // the page is full: this row is the last one painted here
            if (yTextTop >= (pageHeight - PAGE_MARGIN_BOTTOM)) {
                // Shrinking endPosition ends the loop after this row, which is still drawn in full
                // even past the margin, and makes the row count in verticalWaySize match the rows
                // painted.
                endPosition = productIndex;
            }

            canvas.drawLine(PAGE_MARGIN_LEFT, yTextTop, pageWidth - PAGE_MARGIN_RIGHT, yTextTop, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            // Numbers are right-aligned: quantity at 357.33, currency at xZone5 - 5, unit price at
            // xZone6 - 5, and line total at xZone6 + 72.33 = 530.32 for posX 56.67.
            canvas.drawText(String.format(ukrLocale, "%,.02f", mProductList.get(productIndex).getQuantity()), xZone3 + (TEXT_TEXT_SPACE - 3f), frameTextY, paint);
            canvas.drawText(curPdf, xZone5 - TEXT_TEXT_SPACE, frameTextY, paint);
            canvas.drawText(String.format(ukrLocale, "%,.02f", mProductList.get(productIndex).getUnitPrice()), xZone6 - TEXT_TEXT_SPACE, frameTextY, paint);
            canvas.drawText(String.format(ukrLocale, "%,.02f", mProductList.get(productIndex).getPriceSum()), xZone6 + TABLE_COLUMN_BIG_WIDTH + 7.f, frameTextY, paint);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(tf_bold);

        float verticalWaySize = ((TABLE_ROW_HEIGHT * (endPosition - startPosition + 1)) + (TEXT_ROW_HEIGHT * 2) + tmpMinusSum);

        canvas.drawLine(startPosX, posY, startPosX, posY + verticalWaySize, paint);
        canvas.drawText(mPdfTextArray[19], startPosX + TEXT_TEXT_SPACE, yHeaderText, paint);

        canvas.drawLine(startPosX + TABLE_COLUMN_SMALL_WIDTH, posY, startPosX + TABLE_COLUMN_SMALL_WIDTH, posY + verticalWaySize, paint);
        canvas.drawText(mPdfTextArray[20], startPosX + TABLE_COLUMN_SMALL_WIDTH + TEXT_TEXT_SPACE, yHeaderText, paint);

        canvas.drawLine(startPosX + TABLE_COLUMN_SMALL_WIDTH + TABLE_COLUMN_ITEM_LIST_WIDTH, posY, startPosX + TABLE_COLUMN_SMALL_WIDTH + TABLE_COLUMN_ITEM_LIST_WIDTH, posY + verticalWaySize, paint);
        canvas.drawText(mPdfTextArray[21], xZone2 + TEXT_TEXT_SPACE, yHeaderText, paint);

        canvas.drawLine(xZone4, posY, xZone4, posY + verticalWaySize, paint);
        canvas.drawText(mPdfTextArray[22], xZone4 + TEXT_TEXT_SPACE, yHeaderText, paint);

        canvas.drawLine(xZone5, posY, xZone5, posY + verticalWaySize, paint);
        canvas.drawText(mPdfTextArray[23], xZone5 + TEXT_TEXT_SPACE, yHeaderText, paint);

        canvas.drawLine(xZone6, posY, xZone6, posY + verticalWaySize, paint);
        canvas.drawText(mPdfTextArray[24], xZone6 + TEXT_TEXT_SPACE, yHeaderText, paint);

        canvas.drawLine(pageWidth - PAGE_MARGIN_RIGHT, posY, pageWidth - PAGE_MARGIN_RIGHT, posY + verticalWaySize, paint);
        SumResultAfterPaint mSumResult = new SumResultAfterPaint();
        mSumResult.lastPaintedProductIndex = endPosition;
        // The y is one row height below the table; createPdf uses it both for fit checks and as
        // the start of the sum block.
        mSumResult.sumeriazationPos = new PointF(xZone6, posY + verticalWaySize + TABLE_ROW_HEIGHT);

        return mSumResult;
    }

    private float paintSumArea(float posX, float posY, Paint paint, Canvas canvas) {
        paint.setTextSize(12);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf_bold);
        Locale ukrLocale = getUkraineLocale();

        // The VAT total adds priceSum * percentage / 100 for each group with a positive sum.
        // Example: 20% on 130 and 7% on 50 give 26 + 3.5 = 29.5.
        double netAmount = 0.f, totalAmountVat = 0.f;
        for (int index = 0; index < vatRecapArray.size(); index++) {
            double priceSum = vatRecapArray.get(index).priceSum;
            double vatPercentage = vatRecapArray.get(index).percentage;
            if (priceSum > 0.f) {
                netAmount = priceSum;
                totalAmountVat += netAmount * vatPercentage / 100.0;
            }
        }

        double totalQty = 0.f;
        double totalPriceNet = 0.f;
        // Net total and quantity total cover every product, taxed or not.
        for (int i = 0; i < mProductList.size(); i++) {
            double productQuantity = mProductList.get(i).getQuantity();
            totalPriceNet += mProductList.get(i).getPriceSum();
            totalQty += productQuantity;
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        // Three labels are right-aligned at x 459 on rows posY, +12 and +24, with amounts
        // right-aligned at 595 - 56.67 - 5 = 533.33; the third amount is the invoice's stored sum,
        // not recomputed here.
        canvas.drawText(mPdfTextArray[25], 459.f, posY, paint);
        canvas.drawText(mPdfTextArray[26], 459.f, posY + 12, paint);
        canvas.drawText(mPdfTextArray[27], 459.f, posY + 24, paint);

        canvas.drawText(String.format(ukrLocale, "%,.02f", totalPriceNet), pageWidth - PAGE_MARGIN_RIGHT - TEXT_TEXT_SPACE, posY, paint);
        canvas.drawText(String.format(ukrLocale, "%,.02f", totalAmountVat), pageWidth - PAGE_MARGIN_RIGHT - TEXT_TEXT_SPACE, posY + 12, paint);
        canvas.drawText(String.format(ukrLocale, "%,.02f", invoiceEntity.getInvoiceSum()), pageWidth - PAGE_MARGIN_RIGHT - TEXT_TEXT_SPACE, posY + 24, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        // The quantity line is laid out left to right by measuring each piece in turn: label 28,
        // the quantity, label 29 and the invoice sum, with 5 or 12 points between pieces.
        canvas.drawText(mPdfTextArray[28], posX, posY + 36, paint);
        float textWidth = paint.measureText(mPdfTextArray[28]);
        String tmpQty2 = String.format(ukrLocale, "%,.2f", totalQty);
        canvas.drawText(tmpQty2, posX + textWidth + TEXT_TEXT_SPACE, posY + 36, paint);
        float textWidth2 = paint.measureText(String.format(ukrLocale, "%,.2f", totalQty));

        canvas.drawText(mPdfTextArray[29], posX + textWidth + textWidth2 + 2 * TEXT_TEXT_SPACE, posY + 36, paint);

        float textWidth3 = paint.measureText(mPdfTextArray[29]);
        canvas.drawText(String.format(ukrLocale, "%,.2f", invoiceEntity.getInvoiceSum()), posX + textWidth + textWidth2 + textWidth3 + 12, posY + 36, paint);

        // return ending of painted table
        return posY + 60;
    }

    private void paintSignatureArea(float posX, float posY, Paint paint, Canvas canvas) {
        paint.setTextSize(10);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setStrokeWidth(2.f);
        // A 2-point rule across the width opens the block; the label follows at x posX + 297.5
        // with baseline posY + 19.
        canvas.drawLine(posX, posY, pageWidth - PAGE_MARGIN_RIGHT, posY, paint);
        paint.setTypeface(tf_bold);

        float pos_tmp = posX + 297.5f;
        canvas.drawText(mPdfTextArray[30], pos_tmp, 5f + (posY + (TABLE_ROW_HEIGHT)), paint);

        float textWidth = paint.measureText(mPdfTextArray[30]);

        paint.setStrokeWidth(1.f);
        // The signature line ends at the right margin and starts the label's width plus 60 points
        // to its left, at posY + 24, so its length follows the label width.
        float pos_x1 = pageWidth - PAGE_MARGIN_RIGHT - textWidth - 60;
        float pos_x2 = pageWidth - PAGE_MARGIN_RIGHT;
        float pos_y1 = posY + (TABLE_ROW_HEIGHT) + 10;
        float pos_y2 = pos_y1;
        canvas.drawLine(pos_x1, pos_y1, pos_x2, pos_y2, paint);
    }

    private void paintFooter(Paint paint, Canvas canvas) {
        // Leaves the Paint right-aligned at 8.5 points in the regular typeface. The painters that
        // follow set their own alignment, and paintItems keeps this size.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8.5F);
        paint.setTypeface(tf_normal);

        // Right-aligned to the right margin, 14 points above the page bottom.
        canvas.drawText(" ", pageWidth - PAGE_MARGIN_RIGHT, pageHeight - TABLE_ROW_HEIGHT, paint);
    }
}
