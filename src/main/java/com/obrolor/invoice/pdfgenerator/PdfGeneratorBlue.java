/*
 * Builds an invoice PDF of one or more A4 pages with Android's PdfDocument and writes it to a
 * file. The constructor stores the invoice data, copies the label table for the chosen language
 * and groups taxed products into one VAT recap entry per rate. createPdf then lays the page out
 * from top to bottom: each paint method takes a start y and returns where its block ended, so the
 * next block starts below it. Items that do not fit continue on further pages, and the sum, VAT,
 * QR and signature blocks move to a following page when they do not fit on the first. Every method
 * shares and mutates one Paint (colour, typeface, size, alignment), so each sets what it needs
 * before drawing.
 */
package com.obrolor.invoice.pdfgenerator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.BarcodeFormat;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.model.Product;
import com.obrolor.invoice.util.EncodeBarcode;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.SumResultAfterPaint;
import com.obrolor.invoice.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Calls splitText, drawImageTo, getCzechLocale and getCzechCityCountryLine from PdfGeneratorBase
 * without qualification; only their results are used here.
 */
public class PdfGeneratorBlue extends PdfGeneratorBase {

    /**
     * Dimensions of the page, a4@72ppi.
     */
    private static final int pageWidth = 595, pageHeight = 842;

    /**
     * Page margins.
     */
    private static final float PAGE_MARGIN_TOP = 23;
    /**
     * Horizontal content runs from x 34 to x 561 (595 - 34); the right-hand limit appears
     * throughout as pageWidth - PAGE_MARGIN_RIGHT.
     */
    private static final float PAGE_MARGIN_LEFT = 34;
    private static final float PAGE_MARGIN_RIGHT = 34;
    /**
     * Fit checks compare against pageHeight - PAGE_MARGIN_BOTTOM, so content must end above y 749
     * (842 - 93).
     */
    private static final float PAGE_MARGIN_BOTTOM = 93;

    /*
            * Common constant
     */

    private static final float LINE_TEXT_SPACE = 5;

    /**
     * Vertical step between text baselines; row n of a block sits at start + n * 14.17.
     */
    private static final float TEXT_ROW_HEIGHT = 14.17f;
    /**
     * Height of the filled title band; the blocks below start at its bottom plus a 10-point gap.
     */
    private static final float TITLE_AREA_HEIGHT = 100;

    /**
     * Used only by the VAT recap layout: for its header offset, its white inset and the estimate
     * in getVATSumAreaHeight.
     */
    private static final float TABLE_ROW_HEIGHT = 25;

    /**
     * Item-table columns are right-aligned at edges spaced by these widths, so moving one column
     * shifts every column to its right.
     */
    private static final float TABLE_COLUMN_SMALL_WIDTH = 45;
    private static final float TABLE_COLUMN_BIG_WIDTH = 56;

    /*
     * Supplier constants
     */
    private static final float SUPPLIER_AREA_WIDTH = 269;
    /**
     * Gap between a bold label and the value drawn after it.
     */
    private static final float TEXT_TEXT_SPACE = 5;

    /*
     * Item list constants
     */
    private static final float TABLE_COLUMN_ITEM_LIST_WIDTH = 190;

    /**
     * Text and frame margins.
     */
    private static final float TEXT_AND_FRAME_MARGIN_LEFT = 10;

    /**
     * Vertical room the signature block needs; the first page draws it only when its top is at
     * least this far above the bottom margin.
     */
    private static final float FRAME_SIGNATURE_HEIGHT = 70;

    private static final float SMALL_FONT_SIZE = 8f;

    /**
     * Sized from the English table; prepareLanguageArray copies this many entries from whichever
     * table it picks, so every language table needs at least as many entries, or System.arraycopy
     * throws IndexOutOfBoundsException.
     */
    private final String[] mPdfTextArray = new String[GlobalVar.PDF_TEXTS_EN.length];
    /**
     * Filled once in the constructor and only read afterwards, by the sum area, the VAT recap and
     * its height estimate.
     */
    ArrayList<VATRecap> vatRecapArray = new ArrayList<>();
    private final Context context;
    private final InvoiceEntity invoiceEntity;
    /**
     * Already formatted date strings; they are drawn as given, with no parsing.
     */
    private final String invDate, supDate, dueDate;
    private final List<? extends ProductEntity> mProductList;
    private final CustomerEntity customerEntity;
    private final SupplierEntity supplierEntity;
    private final BankEntity bankEntity;
    private final AccountantEntity accountantEntity;
    private final String mNotice;
    /**
     * Decides whether createPdf tries to place the VAT recap block on the first page.
     */
    private final boolean switchAddVATSumPDFEnable;
    /**
     * Locale for every number formatted with String.format; it stays US for English and is
     * replaced for the other language ids.
     */
    private Locale locale = Locale.US;
    /**
     * Currency text appended to the totals and passed into the QR payment payload.
     */
    private final String curPdf;

    /**
     * Loaded once here, so the drawing code only switches typefaces on the shared Paint.
     */
    private final Typeface tf_bold, tf_normal;

    /**
     * Takes every piece of invoice data up front; createPdf uses nothing else, apart from the
     * GlobalVar flags and the logo and signature files.
     */
    public PdfGeneratorBlue(Context context, InvoiceEntity invoiceEntity, String invDate, String supDate, String dueDate, final List<? extends ProductEntity> mProductList, CustomerEntity customerEntity, SupplierEntity supplierEntity, BankEntity bankEntity,
                            AccountantEntity accountantEntity, String mNotice, boolean switchAddVATSumPDFEnable, int languagePdf_id, String curPdf) {
        super();
        this.context = context;
        this.invoiceEntity = invoiceEntity;
        this.invDate = invDate;
        this.supDate = supDate;
        this.dueDate = dueDate;
        this.mProductList = mProductList;
        this.customerEntity = customerEntity;
        this.supplierEntity = supplierEntity;
        this.bankEntity = bankEntity;
        this.accountantEntity = accountantEntity;
        this.mNotice = mNotice;
        this.switchAddVATSumPDFEnable = switchAddVATSumPDFEnable;

        // The label array has to be filled before any drawing, which is why this runs in the
        // constructor.
        prepareLanguageArray(languagePdf_id);

        this.curPdf = curPdf;

        tf_bold = ResourcesCompat.getFont(context, R.font.calibrib);
        tf_normal = ResourcesCompat.getFont(context, R.font.calibri);

        // Builds one VATRecap per distinct tax percentage, in the order each rate first appears.
        // For example, taxed products at 21 % (base 100), 10 % (base 50) and 21 % (base 30) give
        // two entries: 21 with 130, then 10 with 50.
        for (int i = 0; i < mProductList.size(); i++) {
            final Product product = mProductList.get(i);
            if (product.getTaxEnable()) {
                double taxPercent = product.getTaxPercent();
                // Rates outside 0 up to below 101 stay out of the recap, but the item table still
                // shows them on their own row.
                if (taxPercent >= 0 && taxPercent < 101) {
                    boolean taxPercentExist = false;
                    // Rates are matched by exact double equality, so 21.0 and 21.000001 form
                    // separate entries; since entries are unique, at most one can match.
                    for (int j = 0; j < vatRecapArray.size(); j++) {
                        if (taxPercent == vatRecapArray.get(j).percentage) {
                            vatRecapArray.get(j).priceSum = vatRecapArray.get(j).priceSum + product.getPriceSum();
                            taxPercentExist = true;
                        }
                    }
                    // A rate seen for the first time starts a new entry with this product's base
                    // as its sum.
                    if (!taxPercentExist) {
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
     * One tax rate and the summed net base of the taxed products at that rate.
     */
    private static class VATRecap {
        double percentage;
        double priceSum;
    }

    /**
     * Ids 1, 3 and 4 choose their tables and take the locale from getCzechLocale; any other id,
     * including 2, falls back to English and keeps Locale.US.
     */
    private void prepareLanguageArray(int languagePdf_id) {
        switch (languagePdf_id) {
            case 1: // Czech
                System.arraycopy(GlobalVar.PDF_TEXTS_CZ, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            case 3: // German
                System.arraycopy(GlobalVar.PDF_TEXTS_DE, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            case 4: // Slovak
                System.arraycopy(GlobalVar.PDF_TEXTS_SK, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            default: // English
                System.arraycopy(GlobalVar.PDF_TEXTS_EN, 0, mPdfTextArray, 0, mPdfTextArray.length);
                break;
        }
    }

    /**
     * Writes the finished document to invFile. Draws the first page, decides which trailing blocks
     * fit on it, then puts the remaining items and blocks on the second and any further pages. The
     * caller only sees the result through invFile: a failed write deletes it.
     */
    public void createPdf(File invFile, boolean isQRPayment) {

        // If any product is taxed, the item table gets VAT columns and the sum area shows net and
        // VAT totals; otherwise the description column widens into that space.
        boolean isVAT = false;
        for (int i = 0; i < mProductList.size(); i++) {
            if (mProductList.get(i).getTaxEnable()) {
                isVAT = true;
                break;
            }
        }

        PdfDocument document = new PdfDocument();
        // Page numbers given to PageInfo run 1, 2, 3 and on, in the order the pages are started.
        PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page1 = document.startPage(pageInfo1);
        Canvas canvas = page1.getCanvas();
        // This one Paint is handed to every paint method; they change its state freely, so nothing
        // may assume a colour or alignment left over from an earlier call.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setLinearText(true);

        boolean isImageSource = GlobalVar.settingLogoOn;

        float posY = PAGE_MARGIN_TOP;
        float posX = PAGE_MARGIN_LEFT;
        // Returns the bottom of the title band: 23 + 100 = 123 on this page.
        posY = paintTitle(posX, posY, paint, canvas, isImageSource);

        // The logo is drawn after the title band so that it sits on top of the blue fill, in the
        // box x 49 to 199, y 29.5 to 74.5.
        if (isImageSource) {
            File imageFile = new File(context.getFilesDir(), "logo_big.png");
            drawImageTo(imageFile, canvas, posX + 15, PAGE_MARGIN_TOP + 6.5f, posX + 165, PAGE_MARGIN_TOP + 51.5f, DrawImageAlign.LEFT);
        }

        // Two columns start 10 below the title band at y 133: supplier and bank on the left
        // (posY1), customer and consignee on the right (posY2).
        float posY1 = posY + TEXT_AND_FRAME_MARGIN_LEFT;
        float posY2 = posY1;

        posY1 = paintSupplier(posX + TEXT_AND_FRAME_MARGIN_LEFT, posY1, paint, canvas);

        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStrokeWidth(1.5f);
        // Blue rule under the supplier block, stopping 5 short of the column divider at x 303.
        posY1 += TEXT_AND_FRAME_MARGIN_LEFT;
        canvas.drawLine(posX, posY1, posX + SUPPLIER_AREA_WIDTH - LINE_TEXT_SPACE, posY1, paint);
        paint.setColor(Color.BLACK);

        posY1 = paintIssuingBank(posX + TEXT_AND_FRAME_MARGIN_LEFT, posY1, paint, canvas);

        // The right column begins SUPPLIER_AREA_WIDTH from the left margin, at x 34 + 269 = 303.
        float posX2 = posX + SUPPLIER_AREA_WIDTH;
        posY2 = paintCustomer(posX2 + TEXT_AND_FRAME_MARGIN_LEFT, posY2, paint, canvas);

        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStrokeWidth(1.5f);
        posY2 += TEXT_AND_FRAME_MARGIN_LEFT;
        canvas.drawLine(posX2 + LINE_TEXT_SPACE, posY2, pageWidth - PAGE_MARGIN_RIGHT, posY2, paint);
        paint.setColor(Color.BLACK);

        posY2 = paintConsignee(posX2 + TEXT_AND_FRAME_MARGIN_LEFT, posY2, paint, canvas);

        // The lower of the two columns decides where the full-width rule under both columns goes.
        posY2 = Math.max(posY1, posY2);

        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStrokeWidth(1.5f);
        posY2 = posY2 + TEXT_AND_FRAME_MARGIN_LEFT;
        canvas.drawLine(posX, posY2, pageWidth - PAGE_MARGIN_RIGHT, posY2, paint);

        // Vertical divider between the columns, running from 10 below the title band down to 5
        // above the rule just drawn.
        canvas.drawLine(posX2, PAGE_MARGIN_TOP + TITLE_AREA_HEIGHT + TEXT_AND_FRAME_MARGIN_LEFT, posX2, posY2 - TEXT_AND_FRAME_MARGIN_LEFT / 2, paint);

        paint.setColor(Color.BLACK);

        // Adds three rows of reference and date fields under the rule; the return value is the
        // baseline of the third row.
        posY = paintVariableSymbol(posX, posY2, paint, canvas);

        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStrokeWidth(1.5f);
        posY += TEXT_AND_FRAME_MARGIN_LEFT;
        canvas.drawLine(posX, posY, pageWidth - PAGE_MARGIN_RIGHT, posY, paint);
        paint.setColor(Color.BLACK);

        // Tries to draw every product; paintItems stops early once rows reach the bottom margin.
        // An empty list gives lastPosition -1, no rows are drawn and -1 comes back as the last
        // index.
        SumResultAfterPaint sumResult = paintItems(posX + TEXT_AND_FRAME_MARGIN_LEFT, posY, paint, canvas, isVAT, 0, mProductList.size() - 1);
        int mFirstPageProductAmount = sumResult.lastPaintedProductIndex;
        PointF mSumPricePoint = sumResult.sumeriazationPos;
        // The sum row's baseline plus 50 is the room assumed for the sum area when deciding
        // whether it fits on this page.
        float mItemTableEndPos = mSumPricePoint.y + TEXT_AND_FRAME_MARGIN_LEFT * 5;

        // Everything that does not fit on the first page goes to the second one
        int hasNewPageItem = mProductList.size() > mFirstPageProductAmount + 1 ? 1 : 0;
        // Each flag starts true, meaning its block goes to a following page, and is cleared only
        // once that block has been drawn on the first page.
        boolean hasNewPageSum = true;
        boolean hasNewPageVAT = true;
        boolean hasNewPageQR = true;
        boolean hasNewPageSign = true;
        // Blocks below the items are tried on the first page only when every item is already
        // there.
        if (hasNewPageItem == 0) {
            if (mItemTableEndPos < pageHeight - PAGE_MARGIN_BOTTOM) {
                hasNewPageSum = false;
                // The sum rule is drawn 10 below the baseline of the last item row.
                posY = mSumPricePoint.y;
                paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
                paint.setStrokeWidth(1.5f);
                posY += TEXT_AND_FRAME_MARGIN_LEFT;
                canvas.drawLine(PAGE_MARGIN_LEFT, posY, pageWidth - PAGE_MARGIN_RIGHT, posY, paint);

                posY = paintSumArea(PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, posY, isVAT, paint, canvas);

                if (switchAddVATSumPDFEnable) {
                    // The estimate is 25 per positive-base rate plus 29; for two such rates, 25 +
                    // 50 + 4 = 79 points must fit above y 749.
                    if (posY + getVATSumAreaHeight() < pageHeight - PAGE_MARGIN_BOTTOM) {
                        // The VAT block and the QR code start at the same y side by side, so
                        // whichever ends lower decides where drawing continues.
                        float posYVAT = paintVATCal(PAGE_MARGIN_LEFT, posY, paint, canvas, isQRPayment);

                        if (isQRPayment) {
                            float posYQR = drawQRCodePayment(paint, canvas, posY);
                            if (posYQR > posYVAT) {
                                posYVAT = posYQR;
                            }
                        }
                        posY = posYVAT;
                        hasNewPageVAT = false;
                        hasNewPageQR = false;

                        // The signature goes on this page only if its top is at or above 749 - 70
                        // = 679; the extra row of space is added only when it is drawn.
                        if (posY <= pageHeight - PAGE_MARGIN_BOTTOM - FRAME_SIGNATURE_HEIGHT) {
                            posY = posY + TEXT_ROW_HEIGHT;
                            paintSignatureArea(PAGE_MARGIN_LEFT, posY, paint, canvas);
                            hasNewPageSign = false;
                        }
                    } else {
                        hasNewPageSign = false;
                    }
                } else {
                    // With no VAT recap wanted, only the QR code and the signature are left to
                    // place.
                    hasNewPageVAT = false;
                    if (isQRPayment) {
                        // The QR code goes on this page only when the 80 points below posY end
                        // above the bottom margin.
                        if (posY + (FRAME_SIGNATURE_HEIGHT + TEXT_AND_FRAME_MARGIN_LEFT) < pageHeight - PAGE_MARGIN_BOTTOM) {
                            // Moved up one row so that the QR code starts level with the sum row
                            // drawn just above it.
                            posY = posY - TEXT_ROW_HEIGHT;
                            posY = drawQRCodePayment(paint, canvas, posY);
                            hasNewPageQR = false;
                        }
                    } else {
                        // With no QR requested, the QR step counts as done, so the signature can
                        // follow directly.
                        hasNewPageQR = false;
                    }

                    // The signature is placed only after the QR step is done on this page, which
                    // keeps it below the code.
                    if (!hasNewPageQR && posY <= pageHeight - PAGE_MARGIN_BOTTOM - FRAME_SIGNATURE_HEIGHT) {
                        posY = posY + TEXT_AND_FRAME_MARGIN_LEFT / 2;
                        paintSignatureArea(PAGE_MARGIN_LEFT, posY, paint, canvas);
                        hasNewPageSign = false;
                    }
                }
            }
        }

        // Every finished page gets the footer before finishPage, including overflow pages.
        paintFooter(paint, canvas);

        document.finishPage(page1);
        PdfDocument.Page page2 = null;

        // A second page is needed if any item or block is still undrawn.
        if (hasNewPageItem != 0 || hasNewPageSum || hasNewPageVAT || hasNewPageQR || hasNewPageSign) {

            PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 2).create();
            page2 = document.startPage(pageInfo2);
            canvas = page2.getCanvas();
            posY = PAGE_MARGIN_TOP;
            // On the new page both cursors restart at the top margin.
            posY2 = posY;

            if (hasNewPageItem != 0) {
                paint.setTextAlign(Paint.Align.LEFT);
                // Items continue 10 below the top margin, at y 33, on this page and on every
                // further page.
                posY2 += TEXT_AND_FRAME_MARGIN_LEFT;
                SumResultAfterPaint sumResult2 = paintItems(PAGE_MARGIN_LEFT, posY2, paint, canvas, isVAT, mFirstPageProductAmount + 1, mProductList.size() - 1);
                int pageNo = 2;
                // While items remain, each pass finishes the current page with its footer and
                // starts the next number (3, 4 and so on), continuing from the index after the
                // last one drawn.
                while (sumResult2.lastPaintedProductIndex < mProductList.size() - 1) {
                    paintFooter(paint, canvas);
                    document.finishPage(page2);
                    page2 = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageNo).create());
                    canvas = page2.getCanvas();
                    // The footer leaves right alignment on the Paint, so it is reset before the
                    // header row of the new page.
                    paint.setTextAlign(Paint.Align.LEFT);
                    sumResult2 = paintItems(PAGE_MARGIN_LEFT, posY2, paint, canvas, isVAT, sumResult2.lastPaintedProductIndex + 1, mProductList.size() - 1);
                }
                PointF mSumPricePoint2 = sumResult2.sumeriazationPos;

                // Later blocks follow the last item row of the final items page.
                posY2 = mSumPricePoint2.y;
            }

            // When the items all fit on the first page but the sum did not, the sum starts 10
            // below the top margin of this page.
            if (hasNewPageSum) {
                paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
                paint.setStrokeWidth(1.5f);
                posY2 += TEXT_AND_FRAME_MARGIN_LEFT;
                canvas.drawLine(PAGE_MARGIN_LEFT, posY2, pageWidth - PAGE_MARGIN_RIGHT, posY2, paint);

                posY2 = paintSumArea(PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, posY2, isVAT, paint, canvas);
            }

            // posY3 tracks the lower end of the VAT block and the QR code, which share the same
            // start y.
            float posY3 = posY2;
            if (hasNewPageVAT) {
                posY3 = paintVATCal(PAGE_MARGIN_LEFT, posY2, paint, canvas, isQRPayment);
            }

            if (hasNewPageQR && isQRPayment) {
                float posYQR = drawQRCodePayment(paint, canvas, posY2);
                if (posYQR > posY3) {
                    posY3 = posYQR;
                }
            }

            // On this page the signature is always drawn, one row below the lowest block above it.
            posY3 = posY3 + TEXT_ROW_HEIGHT;
            paintSignatureArea(PAGE_MARGIN_LEFT, posY3, paint, canvas);

            paintFooter(paint, canvas);
            document.finishPage(page2);
        }

        // write the document content
        try (FileOutputStream outputStream = new FileOutputStream(invFile)) {
            document.writeTo(outputStream);
        } catch (IOException e) {
            // A failed write leaves no file behind; the caller reports a missing file as an error.
            invFile.delete();
            document.close();
            return;
        }

        // close the document
        document.close();
    }

    /**
     * Fills a blue band 100 points tall across the content width. It draws the title and invoice
     * number in white on the left and a block of supplier identifiers on the right, stacked upward
     * from 20 above the band's bottom. Returns the band's bottom.
     */
    private float paintTitle(float posX, float posY, Paint paint, final Canvas canvas, boolean isImageSource) {
        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(posX, posY,
                pageWidth - PAGE_MARGIN_RIGHT,
                posY + TITLE_AREA_HEIGHT, paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(tf_bold);
        paint.setTextSize(30);
        paint.setStrokeWidth(2);

        // With a logo, the left-hand texts move 5 points lower.
        float extraTopPos = isImageSource ? LINE_TEXT_SPACE : 0;

        // The title text depends on invoice type 1, 2 or 3; any other type draws no title line.
        if (invoiceEntity.getInvType() == 1) {
            // Baseline is 70 below the band's top: y 93 on the first page, or 98 with a logo.
            canvas.drawText(mPdfTextArray[0], posX + TEXT_AND_FRAME_MARGIN_LEFT + 5, posY + TITLE_AREA_HEIGHT - 30 + extraTopPos, paint);
        } else if (invoiceEntity.getInvType() == 2) {
            canvas.drawText(mPdfTextArray[41], posX + TEXT_AND_FRAME_MARGIN_LEFT + 5, posY + TITLE_AREA_HEIGHT - 30 + extraTopPos, paint);
        } else if (invoiceEntity.getInvType() == 3) {
            canvas.drawText(mPdfTextArray[42], posX + TEXT_AND_FRAME_MARGIN_LEFT + 5, posY + TITLE_AREA_HEIGHT - 30 + extraTopPos, paint);
        }

        paint.setTextSize(10);
        canvas.drawText(mPdfTextArray[39], posX + TEXT_AND_FRAME_MARGIN_LEFT + 5, posY + TITLE_AREA_HEIGHT - 15 + extraTopPos, paint);

        // The invoice number follows its bold label: the label's measured width plus 5.
        float labelWidth = paint.measureText(mPdfTextArray[39]);
        paint.setTypeface(tf_normal);
        canvas.drawText(invoiceEntity.getInvNo(), posX + TEXT_AND_FRAME_MARGIN_LEFT + 5 + labelWidth + 5, posY + TITLE_AREA_HEIGHT - 15 + extraTopPos, paint);

        // Right-block rows stack upward from y 103 on the first page, with each further label 15
        // points higher.
        float posYRegNo = posY + TITLE_AREA_HEIGHT - 20;

        // All values share one x, found from the widest label that will actually be shown.
        float wDesignation = paint.measureText(mPdfTextArray[2]);
        wDesignation = Math.max(wDesignation, paint.measureText(mPdfTextArray[3]));
        if (GlobalVar.showRegistration)
            wDesignation = Math.max(wDesignation, paint.measureText(mPdfTextArray[4]));

        String icdph = supplierEntity.getICDPH();
        boolean isICDPH = false;
        // The ICDPH row appears only when the setting is on and the supplier's value is not empty.
        if (GlobalVar.showICDPH) {
            isICDPH = icdph.length() > 0;
        }

        if (isICDPH)
            wDesignation = Math.max(wDesignation, paint.measureText(mPdfTextArray[43]));

        // The right block starts at x 351 (34 + 317) on this page.
        float startPosRgtXCor = 317;
        // Width left for the registration value. For example, with a 60-point label column: 595 -
        // 34 - 317 - 60 - 34 - 5 = 145.
        float wIdentifier = pageWidth - posX - startPosRgtXCor - wDesignation - PAGE_MARGIN_RIGHT - TEXT_TEXT_SPACE;

        paint.setTypeface(tf_bold);

        // Labels go bottom-up: registration, then ICDPH, then the two fixed rows, each 15 points
        // higher than the one before.
        if (GlobalVar.showRegistration) {
            canvas.drawText(mPdfTextArray[4], posX + startPosRgtXCor, posYRegNo, paint);
            posYRegNo = posYRegNo - LINE_TEXT_SPACE * 3;
        }

        if (isICDPH) {
            canvas.drawText(mPdfTextArray[43], posX + startPosRgtXCor, posYRegNo, paint);

            posYRegNo = posYRegNo - LINE_TEXT_SPACE * 3;
        }

        canvas.drawText(mPdfTextArray[3], posX + startPosRgtXCor, posYRegNo, paint);

        canvas.drawText(mPdfTextArray[2], posX + startPosRgtXCor, posYRegNo - LINE_TEXT_SPACE * 3, paint);

        paint.setTypeface(tf_normal);
        // Values restart at the same bottom row and step upward in the same order, so each one
        // lands on its label's baseline.
        posYRegNo = posY + TITLE_AREA_HEIGHT - 20;
        if (GlobalVar.showRegistration) {
            String registration = supplierEntity.getRegistration();
            // One piece stays on the label row. With two pieces the second goes one row lower.
            // With more, the pieces after the first are joined and right-aligned one row lower, at
            // the right edge.
            ArrayList<String> cityCountry = splitText(registration, paint, wIdentifier);
            if (cityCountry.size() == 1) {
                canvas.drawText(registration, posX + startPosRgtXCor + wDesignation + TEXT_TEXT_SPACE, posYRegNo, paint);
            } else if (cityCountry.size() == 2) {
                canvas.drawText(cityCountry.get(0), posX + startPosRgtXCor + wDesignation + TEXT_TEXT_SPACE, posYRegNo, paint);
                canvas.drawText(cityCountry.get(1), posX + startPosRgtXCor + wDesignation + TEXT_TEXT_SPACE, posYRegNo + TEXT_ROW_HEIGHT, paint);
            } else if (cityCountry.size() > 2) {
                canvas.drawText(cityCountry.get(0), posX + startPosRgtXCor + wDesignation + TEXT_TEXT_SPACE, posYRegNo, paint);
                String streetString = "";
                for (int i = 1; i < cityCountry.size(); i++) {
                    streetString += cityCountry.get(i);
                }
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(streetString, pageWidth - PAGE_MARGIN_RIGHT - LINE_TEXT_SPACE, posYRegNo + TEXT_ROW_HEIGHT, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            posYRegNo = posYRegNo - LINE_TEXT_SPACE * 3;
        }
        if (isICDPH) {
            canvas.drawText(icdph, posX + startPosRgtXCor + wDesignation + TEXT_TEXT_SPACE, posYRegNo, paint);

            posYRegNo = posYRegNo - LINE_TEXT_SPACE * 3;
        }
        canvas.drawText(supplierEntity.getTaxIdentity(), posX + startPosRgtXCor + wDesignation + TEXT_TEXT_SPACE, posYRegNo, paint);

        canvas.drawText(supplierEntity.getIdentifierNo(), posX + startPosRgtXCor + wDesignation + TEXT_TEXT_SPACE, posYRegNo - LINE_TEXT_SPACE * 3, paint);

        return posY + TITLE_AREA_HEIGHT;
    }

    /**
     * Draws the supplier name beside its bold label, then the street and city lines wrapped to the
     * column width. Returns the baseline of the last line drawn.
     */
    private float paintSupplier(float posX1, float posY1, Paint paint, final Canvas canvas) {
        paint.setTextSize(10);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[1], posX1, posY1 + TEXT_ROW_HEIGHT, paint);
        float designationWidth = paint.measureText(mPdfTextArray[1]);
        canvas.drawText(supplierEntity.getName(), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + TEXT_ROW_HEIGHT, paint);

        // Row 1 holds the name, so the address starts at row 2; mLines is always the next free
        // row.
        int mLines = 2;
        paint.setTypeface(tf_normal);
        // Width left in the 269-point column after the 10-point inset, the label and the 5-point
        // gap.
        float mFrameSpace = SUPPLIER_AREA_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT - designationWidth - TEXT_TEXT_SPACE;

        String street = supplierEntity.getStreetName() + " " + supplierEntity.getHouseNo();
        ArrayList<String> mStreetArray = splitText(street, paint, mFrameSpace);
        for (int i = 0; i < mStreetArray.size(); i++) {
            canvas.drawText(mStreetArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + mLines * TEXT_ROW_HEIGHT, paint);
            mLines++;
        }

        String cityCountry = getCzechCityCountryLine(supplierEntity.getCity(), supplierEntity.getPostalCode(), supplierEntity.getCountry());
        ArrayList<String> mCityCountryArray = splitText(cityCountry, paint, mFrameSpace);
        for (int i = 0; i < mCityCountryArray.size(); i++) {
            canvas.drawText(mCityCountryArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + mLines * TEXT_ROW_HEIGHT, paint);
            mLines++;
        }
        // mLines - 1 is the last drawn row. For example, one street line and one city line leave
        // mLines at 4, so this returns posY1 + 3 rows.
        return posY1 + TEXT_ROW_HEIGHT * (mLines - 1);
    }

    /**
     * Draws the customer name and wrapped address in the right column, then rows for the company
     * and VAT identifiers, with an optional ICDPH pair on the VAT row. Returns the baseline of
     * that VAT row.
     */
    private float paintCustomer(float posX1, float posY1, Paint paint, final Canvas canvas) {
        paint.setTextSize(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[14], posX1, posY1 + TEXT_ROW_HEIGHT, paint);
        float designationWidth = paint.measureText(mPdfTextArray[14]);
        canvas.drawText(customerEntity.getName(), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + TEXT_ROW_HEIGHT, paint);

        int mLines = 2;
        paint.setTypeface(tf_normal);
        // The width runs to the right margin. With posX1 = 313 it is 595 - 313 - 10 - 5 - 34 = 233
        // minus the label width.
        float mFrameSpace = pageWidth - posX1 - TEXT_AND_FRAME_MARGIN_LEFT - designationWidth - TEXT_TEXT_SPACE - PAGE_MARGIN_RIGHT;

        String street = customerEntity.getStreetName() + " " + customerEntity.getHouseNo();
        ArrayList<String> mStreetArray = splitText(street, paint, mFrameSpace);
        for (int i = 0; i < mStreetArray.size(); i++) {
            canvas.drawText(mStreetArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + mLines * TEXT_ROW_HEIGHT, paint);
            mLines++;
        }

        String cityCountry = getCzechCityCountryLine(customerEntity.getCity(), customerEntity.getPostalCode(), customerEntity.getCountry());
        ArrayList<String> mCityCountryArray = splitText(cityCountry, paint, mFrameSpace);
        for (int i = 0; i < mCityCountryArray.size(); i++) {
            canvas.drawText(mCityCountryArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + mLines * TEXT_ROW_HEIGHT, paint);
            mLines++;
        }

        // The identifier values start after the wider of the two labels, plus 5.
        float compDesignationWidth = paint.measureText(mPdfTextArray[2]);
        float vatDesignationWidth = paint.measureText(mPdfTextArray[15]);
        float columnWidth = Math.max(compDesignationWidth, vatDesignationWidth);

        // paint condition
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[2], posX1, posY1 + mLines * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[15], posX1, posY1 + (mLines + 1) * TEXT_ROW_HEIGHT, paint);

        String icdph = customerEntity.getICDPH();
        boolean isICDPH = false;
        if (GlobalVar.showICDPH) {
            isICDPH = icdph.length() > 0;
        }

        // The ICDPH label and value use fixed x offsets (125 and 157) on the VAT row, not measured
        // widths.
        if (isICDPH)
            canvas.drawText(mPdfTextArray[43], posX1 + 125, posY1 + (mLines + 1) * TEXT_ROW_HEIGHT, paint);

        paint.setTypeface(tf_normal);
        canvas.drawText(customerEntity.getIdentifNo(), posX1 + columnWidth + TEXT_TEXT_SPACE, posY1 + mLines * TEXT_ROW_HEIGHT, paint);

        canvas.drawText(customerEntity.getVATNo(), posX1 + columnWidth + TEXT_TEXT_SPACE, posY1 + (mLines + 1) * TEXT_ROW_HEIGHT, paint);

        if (isICDPH)
            canvas.drawText(icdph, posX1 + 15 + TEXT_TEXT_SPACE + 137, posY1 + (mLines + 1) * TEXT_ROW_HEIGHT, paint);

        // Returns the baseline of the VAT row, the last row drawn in this block.
        return posY1 + (mLines + 1) * TEXT_ROW_HEIGHT;
    }

    /**
     * Draws the consignee name and wrapped address under the customer block, in the same layout as
     * the supplier block. Returns the last drawn baseline.
     */
    private float paintConsignee(float posX1, float posY1, Paint paint, final Canvas canvas) {
        paint.setTextSize(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[9], posX1, posY1 + TEXT_ROW_HEIGHT, paint);
        float designationWidth = paint.measureText(mPdfTextArray[9]);
        canvas.drawText(customerEntity.getConsigneeName(), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + TEXT_ROW_HEIGHT, paint);
        int mLines = 2;
        paint.setTypeface(tf_normal);
        float mFrameSpace = pageWidth - posX1 - TEXT_AND_FRAME_MARGIN_LEFT - designationWidth - TEXT_TEXT_SPACE - PAGE_MARGIN_RIGHT;

        String street = customerEntity.getConsigneeStreet() + " " + customerEntity.getConsigneeHouseNo();
        ArrayList<String> mStreetArray = splitText(street, paint, mFrameSpace);
        for (int i = 0; i < mStreetArray.size(); i++) {
            canvas.drawText(mStreetArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + mLines * TEXT_ROW_HEIGHT, paint);
            mLines++;
        }

        String cityCountry = getCzechCityCountryLine(customerEntity.getConsigneeCity(), customerEntity.getConsigneePostalCode(), customerEntity.getConsigneeCountry());
        ArrayList<String> mCityCountryArray = splitText(cityCountry, paint, mFrameSpace);
        for (int i = 0; i < mCityCountryArray.size(); i++) {
            canvas.drawText(mCityCountryArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + mLines * TEXT_ROW_HEIGHT, paint);
            mLines++;
        }
        // After the loops mLines points at the next free row; stepping back one gives the last
        // drawn row.
        mLines--;
        return posY1 + TEXT_ROW_HEIGHT * mLines;
    }

    /**
     * Draws the bank name and wrapped address, then account, IBAN and BIC rows with their labels.
     * Returns the BIC row's baseline.
     */
    private float paintIssuingBank(float posX1, float posY1, Paint paint, final Canvas canvas) {
        paint.setTextSize(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[8], posX1, posY1 + TEXT_ROW_HEIGHT, paint);
        float designationWidth = paint.measureText(mPdfTextArray[8]);
        // The label column is as wide as the wider of the two labels, so the bank name and the
        // account values line up.
        designationWidth = Math.max(designationWidth, paint.measureText(mPdfTextArray[5]));
        canvas.drawText(bankEntity.getName(), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + TEXT_ROW_HEIGHT, paint);

        paint.setTypeface(tf_normal);

        float mFrameSpace = SUPPLIER_AREA_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT - designationWidth - TEXT_TEXT_SPACE;
        int rows = 2;

        String street = bankEntity.getStreetName() + " " + bankEntity.getHouseNo();
        ArrayList<String> mStreetArray = splitText(street, paint, mFrameSpace);
        for (int i = 0; i < mStreetArray.size(); i++) {
            canvas.drawText(mStreetArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + rows * TEXT_ROW_HEIGHT, paint);
            rows++;
        }

        String cityCountry = getCzechCityCountryLine(bankEntity.getCity(), bankEntity.getPostalCode(), bankEntity.getCountry());
        ArrayList<String> mCityCountryArray = splitText(cityCountry, paint, mFrameSpace);
        for (int i = 0; i < mCityCountryArray.size(); i++) {
            canvas.drawText(mCityCountryArray.get(i), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + rows * TEXT_ROW_HEIGHT, paint);
            rows++;
        }

        // Account and bank code are joined as account/code; with an empty code only the account
        // number is shown.
        String accountField = bankEntity.getAccountNo() + "/" + bankEntity.getBankCode();
        if (bankEntity.getBankCode().length() == 0)
            accountField = bankEntity.getAccountNo();

        canvas.drawText(accountField, posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + rows * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(bankEntity.getIBAN(), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + (rows + 1) * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(bankEntity.getBIC(), posX1 + designationWidth + TEXT_TEXT_SPACE, posY1 + (rows + 2) * TEXT_ROW_HEIGHT, paint);

        // The labels for the three account rows are drawn after their values, on the same
        // baselines.
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[5], posX1, posY1 + rows * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[6], posX1, posY1 + (rows + 1) * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[7], posX1, posY1 + (rows + 2) * TEXT_ROW_HEIGHT, paint);

        return posY1 + (rows + 2) * TEXT_ROW_HEIGHT;
    }

    /**
     * Draws three label/value rows in each half: reference fields on the left and three date
     * fields on the right, from x 269 + 10 past posX. Returns posY plus three rows.
     */
    private float paintVariableSymbol(float posX, float posY, Paint paint, final Canvas canvas) {

        paint.setTextSize(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[11], posX + TEXT_AND_FRAME_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[13], posX + TEXT_AND_FRAME_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT * 2, paint);
        canvas.drawText(mPdfTextArray[16], posX + TEXT_AND_FRAME_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT * 3, paint);

        canvas.drawText(mPdfTextArray[17], posX + SUPPLIER_AREA_WIDTH + TEXT_AND_FRAME_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[18], posX + SUPPLIER_AREA_WIDTH + TEXT_AND_FRAME_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT * 2, paint);
        canvas.drawText(mPdfTextArray[19], posX + SUPPLIER_AREA_WIDTH + TEXT_AND_FRAME_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT * 3, paint);

        paint.setTypeface(tf_normal);

        float designationWidth = paint.measureText(mPdfTextArray[17]);
        canvas.drawText(invDate, posX + SUPPLIER_AREA_WIDTH + TEXT_AND_FRAME_MARGIN_LEFT + designationWidth + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT, paint);
        designationWidth = paint.measureText(mPdfTextArray[18]);
        canvas.drawText(supDate, posX + SUPPLIER_AREA_WIDTH + TEXT_AND_FRAME_MARGIN_LEFT + designationWidth + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT * 2, paint);
        // The third date is drawn bold in its own colour resource; black and the normal typeface
        // are restored right after.
        paint.setColor(context.getResources().getColor(R.color.colorPdfDueDate));
        paint.setTypeface(tf_bold);
        designationWidth = paint.measureText(mPdfTextArray[19]);
        canvas.drawText(dueDate, posX + SUPPLIER_AREA_WIDTH + TEXT_AND_FRAME_MARGIN_LEFT + designationWidth + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT * 3, paint);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf_normal);

        designationWidth = paint.measureText(mPdfTextArray[11]);
        canvas.drawText(invoiceEntity.getVarSym(), posX + TEXT_AND_FRAME_MARGIN_LEFT + designationWidth + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT, paint);
        designationWidth = paint.measureText(mPdfTextArray[13]);
        canvas.drawText(invoiceEntity.getOrderNo(), posX + TEXT_AND_FRAME_MARGIN_LEFT + designationWidth + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT * 2, paint);
        designationWidth = paint.measureText(mPdfTextArray[16]);
        canvas.drawText(invoiceEntity.getPayment(), posX + TEXT_AND_FRAME_MARGIN_LEFT + designationWidth + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT * 3, paint);

        return posY + TEXT_ROW_HEIGHT * 3;
    }

    /**
     * Draws the header row and then products firstPosition to lastPosition, stopping after the
     * product whose rows reach the bottom margin. Returns the last index drawn and a point at the
     * rightmost column edge and the last row's baseline.
     */
    private SumResultAfterPaint paintItems(float posX, float posY, Paint paint, Canvas canvas, boolean isVAT, int firstPosition, int lastPosition) {
        paint.setTextSize(8.5f);
        paint.setStyle(Paint.Style.FILL);

        float startPosYCor = posY + TEXT_ROW_HEIGHT;
        float startPosXCor = posX;
        // With VAT the description column is 190 wide. Without VAT it also takes two big columns
        // (302 wide), and the numeric columns move right.
        float nameDescWidth = TABLE_COLUMN_ITEM_LIST_WIDTH;

        // With VAT the right edges are, from posX: unit price 246, quantity 291, price 347, rate
        // 392, VAT 448, total 504. Without VAT: 358, 431 and 515, with 28 points added after the
        // unit price and after the quantity.
        if (isVAT) {
            startPosXCor += TABLE_COLUMN_ITEM_LIST_WIDTH;
        } else {
            startPosXCor += TABLE_COLUMN_ITEM_LIST_WIDTH;
            startPosXCor += TABLE_COLUMN_BIG_WIDTH * 2;

            nameDescWidth += TABLE_COLUMN_BIG_WIDTH * 2;
        }

        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[21], posX, startPosYCor, paint);
        // Numeric headers and values are right-aligned at each column's right edge.
        paint.setTextAlign(Paint.Align.RIGHT);
        float unitPriceXCor = startPosXCor + TABLE_COLUMN_BIG_WIDTH;
        canvas.drawText(mPdfTextArray[23], unitPriceXCor, posY + TEXT_ROW_HEIGHT, paint);

        startPosXCor = unitPriceXCor + TABLE_COLUMN_SMALL_WIDTH;
        if (!isVAT)
            startPosXCor = startPosXCor + 28;
        float quantityXCor = startPosXCor;

        canvas.drawText(mPdfTextArray[24], startPosXCor, posY + TEXT_ROW_HEIGHT, paint);

        startPosXCor = startPosXCor + TABLE_COLUMN_BIG_WIDTH;
        if (!isVAT)
            startPosXCor = startPosXCor + 28;
        float priceSumXCor = startPosXCor;

        canvas.drawText(mPdfTextArray[25], startPosXCor, posY + TEXT_ROW_HEIGHT, paint);

        if (isVAT) {
            startPosXCor = startPosXCor + TABLE_COLUMN_SMALL_WIDTH;
            canvas.drawText(mPdfTextArray[33], startPosXCor, posY + TEXT_ROW_HEIGHT, paint);

            startPosXCor = startPosXCor + TABLE_COLUMN_BIG_WIDTH;
            canvas.drawText(mPdfTextArray[34], startPosXCor, posY + TEXT_ROW_HEIGHT, paint);

            startPosXCor = startPosXCor + TABLE_COLUMN_BIG_WIDTH;
            canvas.drawText(mPdfTextArray[36] + mPdfTextArray[37], startPosXCor, posY + TEXT_ROW_HEIGHT, paint);
        }
        // Rightmost edge: the gross total column with VAT, the price column without; the sum area
        // lines up to it.
        float sumXCor = startPosXCor;
        paint.setTypeface(tf_normal);

        // Stops after the product that reaches the bottom margin
        int mEndloop = lastPosition;

        // Row 1 is the header, so the first product starts on row 2.
        int mLines = 2;
        for (int i = firstPosition; i <= mEndloop; i++) {
            String itemDescription = mProductList.get(i).getItemDescription();
            if (mProductList.get(i).getItemNo().length() > 0)
                itemDescription = mProductList.get(i).getItemNo() + " - " + itemDescription;
            ArrayList<String> mDescriptionArray = splitText(itemDescription, paint, nameDescWidth);

            paint.setTextAlign(Paint.Align.LEFT);

            // A product whose description wraps to nothing still takes one row.
            if (mDescriptionArray.isEmpty()) {
                mLines++;
                startPosYCor += TEXT_ROW_HEIGHT;
            } else {
                for (String s : mDescriptionArray) {
                    canvas.drawText(s, posX, posY + mLines * TEXT_ROW_HEIGHT, paint);
                    mLines++;
                    startPosYCor += TEXT_ROW_HEIGHT;
                }
            }

            // startPosYCor equals the baseline of the product's last description line. Once that
            // reaches y 749, this product is the last one, but its numeric cells are still drawn.
            if (startPosYCor >= pageHeight - PAGE_MARGIN_BOTTOM)
                mEndloop = i;
            // Numeric cells sit on the product's last description line, so the row counter steps
            // back one here and forward again at the end.
            mLines = mLines - 1;

            paint.setTextAlign(Paint.Align.RIGHT);
            // "%,.2f" groups thousands and keeps two decimals by locale; in Locale.US, 1234.5
            // becomes "1,234.50".
            String priceString = String.format(locale, "%,.2f", mProductList.get(i).getUnitPrice());
            canvas.drawText(priceString, unitPriceXCor, posY + mLines * TEXT_ROW_HEIGHT, paint);

            priceString = String.format(locale, "%,.2f", mProductList.get(i).getQuantity()) + " " + mProductList.get(i).getUnit();
            canvas.drawText(priceString, quantityXCor, posY + mLines * TEXT_ROW_HEIGHT, paint);

            priceString = String.format(locale, "%,.2f", mProductList.get(i).getPriceSum());

            canvas.drawText(priceString, priceSumXCor, posY + mLines * TEXT_ROW_HEIGHT, paint);

            float priceSumMiddleX = priceSumXCor + TABLE_COLUMN_SMALL_WIDTH;
            if (isVAT) {
                if (mProductList.get(i).getTaxEnable()) {
                    double percent = mProductList.get(i).getTaxPercent();
                    String vatString = String.format(locale, "%,.2f", percent);
                    // Whole rates lose their decimals: 21.0 shows as "21%", while 10.5 shows as
                    // "10.50%" in Locale.US.
                    if (percent % 1 == 0) {
                        vatString = String.valueOf((int) percent);
                    }
                    canvas.drawText(vatString + "%", priceSumMiddleX, posY + mLines * TEXT_ROW_HEIGHT, paint);
                } else {
                    canvas.drawText("-", priceSumMiddleX, posY + mLines * TEXT_ROW_HEIGHT, paint);
                }

                priceSumMiddleX = priceSumMiddleX + TABLE_COLUMN_BIG_WIDTH;
                if (mProductList.get(i).getTaxEnable()) {
                    // VAT amount is the base times rate / 100; for example, 200 at 21 % gives
                    // 42.00.
                    String vatprice = String.format(locale, "%,.2f", mProductList.get(i).getPriceSum() * mProductList.get(i).getTaxPercent() / 100);
                    canvas.drawText(vatprice, priceSumMiddleX, posY + mLines * TEXT_ROW_HEIGHT, paint);
                } else {
                    canvas.drawText("-", priceSumMiddleX, posY + mLines * TEXT_ROW_HEIGHT, paint);
                }

                // Gross is the base plus VAT when taxed, otherwise just the base; for example, 200
                // + 42 = 242.00.
                priceString = String.format(locale, "%,.2f", mProductList.get(i).getTaxEnable() ? mProductList.get(i).getPriceSum() + mProductList.get(i).getTaxPercent() * mProductList.get(i).getPriceSum() / 100 : mProductList.get(i).getPriceSum());
                canvas.drawText(priceString, sumXCor, posY + mLines * TEXT_ROW_HEIGHT, paint);

            }
            mLines++;
        }
        SumResultAfterPaint sumResult = new SumResultAfterPaint();
        sumResult.lastPaintedProductIndex = mEndloop;
        // With no product drawn, the y is the header baseline (posY + 14.17).
        sumResult.sumeriazationPos = new PointF(sumXCor, posY + (mLines - 1) * TEXT_ROW_HEIGHT);
        // Left alignment is restored so callers drawing plain text after the table are not
        // shifted.
        paint.setTextAlign(Paint.Align.LEFT);
        return sumResult;
    }

    /**
     * Draws the footer text right-aligned at x 561, y 817. The Paint is left right-aligned, so the
     * next drawing sets its own alignment.
     */
    private void paintFooter(Paint paint, final Canvas canvas) {
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(SMALL_FONT_SIZE + 0.5f);
        paint.setTypeface(tf_normal);
        paint.setColor(Color.BLACK);
        canvas.drawText(mPdfTextArray[38], pageWidth - PAGE_MARGIN_RIGHT, pageHeight - 25, paint);
    }

    /**
     * Draws the totals row, aligned to the item-table columns, and the notice text wrapped under
     * it. Returns a y below the notice.
     */
    private float paintSumArea(float posX, float posY, boolean isVat, Paint paint, final Canvas canvas) {
        paint.setTextSize(8.5f);
        paint.setTypeface(tf_bold);
        paint.setColor(Color.BLACK);

        double sumPriceSum = 0;
        double sumVATSum = 0;
        // The net total adds every product's base, taxed or not.
        for (int i = 0; i < mProductList.size(); i++) {
            sumPriceSum += mProductList.get(i).getPriceSum();
        }
        for (int i = 0; i < vatRecapArray.size(); i++) {
            double priceSum = vatRecapArray.get(i).priceSum;
            double percentage = vatRecapArray.get(i).percentage;
            // Only rates with a positive base count toward the VAT total. For example, 1000 at
            // 21 % adds 210 to the VAT. The net total covers every line, and the grand total is
            // read from the invoice itself.
            if (priceSum > 0) {
                sumVATSum += priceSum * percentage / 100.0;
            }
        }

        // With VAT, the label ends at posX + 291 (the quantity edge); net, VAT and gross then land
        // on the price, VAT and total edges at 347, 448 and 504. Without VAT, the label ends at
        // 459 and the gross total at 515, the price edge.
        float winXCor = TABLE_COLUMN_ITEM_LIST_WIDTH;

        if (isVat) {
            winXCor = winXCor + TABLE_COLUMN_BIG_WIDTH;
        } else {
            winXCor = winXCor + TABLE_COLUMN_BIG_WIDTH * 4;
        }

        winXCor = winXCor + TABLE_COLUMN_SMALL_WIDTH;
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mPdfTextArray[27] + " " + curPdf, posX + winXCor, posY + TEXT_ROW_HEIGHT, paint);

        float startxpos = posX + winXCor;
        if (isVat) {
            startxpos = startxpos + TABLE_COLUMN_BIG_WIDTH;
            canvas.drawText(String.format(locale, "%,.2f", sumPriceSum), startxpos, posY + TEXT_ROW_HEIGHT, paint);
            startxpos = startxpos + TABLE_COLUMN_BIG_WIDTH + TABLE_COLUMN_SMALL_WIDTH;
            canvas.drawText(String.format(locale, "%,.2f", sumVATSum), startxpos, posY + TEXT_ROW_HEIGHT, paint);
        }
        startxpos = startxpos + TABLE_COLUMN_BIG_WIDTH;
        // The grand total comes from the invoice entity and is not recomputed from the lines.
        canvas.drawText(String.format(locale, "%,.2f", invoiceEntity.getInvoiceSum()), startxpos, posY + TEXT_ROW_HEIGHT, paint);

        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.LEFT);
        // The notice wraps to the full content width of 527 points.
        ArrayList<String> mLineOBJ = splitText(mNotice, paint, pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT);

        // Both the draw offset and startPosYCor grow by 5, so line i lands at posY + 33.34 + 10i.
        // With n lines this returns posY + 42.51 + 5n.
        float startPosYCor = posY + (2 * TEXT_ROW_HEIGHT);
        for (int i = 0; i < mLineOBJ.size(); i++) {
            canvas.drawText(mLineOBJ.get(i), posX, startPosYCor + (TEXT_TEXT_SPACE * (i + 1)), paint);
            startPosYCor = startPosYCor + TEXT_TEXT_SPACE;
        }
        return startPosYCor + TEXT_ROW_HEIGHT;
    }

    /**
     * Estimates the VAT block height for the first-page fit check: 25, plus 25 per rate with a
     * positive base, plus 4.
     */
    private float getVATSumAreaHeight() {
        float frameHeight = 0;
        frameHeight = frameHeight + TABLE_ROW_HEIGHT;

        for (int i = 0; i < vatRecapArray.size(); i++) {

            if (vatRecapArray.get(i).priceSum > 0) {
                frameHeight = frameHeight + TABLE_ROW_HEIGHT;
            }
        }
        frameHeight = frameHeight + LINE_TEXT_SPACE - 1;

        return frameHeight;
    }

    /**
     * Paints the background first so the text lands on top. Then it draws the rate, base and VAT
     * rows in the left half and the invoice total in white in the right half. Returns posY plus
     * the taller of the drawn frame and the QR minimum.
     */
    private float paintVATCal(float posX, float posY, Paint paint, final Canvas canvas, boolean isQRPayment) {

        paint.setTextAlign(Paint.Align.LEFT);
        float height = 0;
        if (isQRPayment) {
            // 92 equals the 4 + 8 + 80 that drawQRCodePayment adds when the bitmap is 80 wide, so
            // the box is at least as tall as the code beside it.
            height = 92;
        }
        paintVATCalBackground(PAGE_MARGIN_LEFT, posY, paint, canvas, height);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf_bold);
        paint.setTextSize(10);
        paint.setStrokeWidth(2);
        canvas.drawText(mPdfTextArray[26], posX + TEXT_AND_FRAME_MARGIN_LEFT, posY + TEXT_ROW_HEIGHT, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        float headerPosY = posY + TEXT_ROW_HEIGHT + TABLE_ROW_HEIGHT;
        // Right edges of the three columns, with posX = 34: 104.17, 188.51 and 258.68, all left of
        // the page middle at 297.5.
        float percentPosX = posX + TEXT_ROW_HEIGHT + TABLE_COLUMN_BIG_WIDTH;
        canvas.drawText(mPdfTextArray[33], percentPosX, headerPosY, paint);
        float basePosX = posX + TEXT_ROW_HEIGHT * 3 + TABLE_COLUMN_BIG_WIDTH + TABLE_COLUMN_BIG_WIDTH;
        canvas.drawText(mPdfTextArray[23], basePosX, headerPosY, paint);
        float vatPosX = posX + TEXT_ROW_HEIGHT * 4 + TABLE_COLUMN_BIG_WIDTH * 2 + TABLE_COLUMN_BIG_WIDTH;
        canvas.drawText(mPdfTextArray[34], vatPosX, headerPosY, paint);

        // 39.17 is TEXT_ROW_HEIGHT + TABLE_ROW_HEIGHT, the room taken by the title and header
        // before the first data row.
        float frameHeight = 39.17f;
        paint.setTypeface(tf_normal);
        float rowsPosY = posY + 39.17f;
        int rows = 0;

        for (int i = 0; i < vatRecapArray.size(); i++) {

            double priceSum = vatRecapArray.get(i).priceSum;
            double percentage = vatRecapArray.get(i).percentage;

            String vatString = String.format(locale, "%,.2f", percentage);
            if (percentage % 1 == 0) {
                vatString = String.valueOf((int) percentage);
            }

            // Only rates with a positive base get a row, matching the count paintVATCalBackground
            // uses for its height.
            if (priceSum > 0) {
                rows++;
                float linePosY = rowsPosY + rows * TEXT_ROW_HEIGHT;
                canvas.drawText(vatString + "%", percentPosX, linePosY, paint);
                canvas.drawText(String.format(locale, "%,.2f", priceSum), basePosX, linePosY, paint);
                canvas.drawText(String.format(locale, "%,.2f", priceSum * percentage / 100.0), vatPosX, linePosY, paint);
                frameHeight += TEXT_ROW_HEIGHT;
            }
        }

        paint.setTextAlign(Paint.Align.LEFT);
        // Final frame height is 39.17 + 14.17 per row + 5 + 14.17; for two rows that is 86.85.
        frameHeight = frameHeight + LINE_TEXT_SPACE + TEXT_ROW_HEIGHT;
        paint.setColor(Color.WHITE);
        paint.setTextSize(12);
        // The total goes right of the page middle at x 302.5. With a QR code the label and amount
        // stack around the frame's middle; otherwise they share one baseline, with the amount
        // after the label.
        if (isQRPayment) {
            float textPosY = posY + frameHeight / 2;
            canvas.drawText(mPdfTextArray[40], 302.5f, textPosY - LINE_TEXT_SPACE, paint);
            paint.setTypeface(tf_bold);
            paint.setTextSize(22);
            String resultString = String.format(locale, "%,.2f", invoiceEntity.getInvoiceSum()) + " " + curPdf;
            canvas.drawText(resultString, 302.5f, textPosY + 16, paint);
        } else {
            float textPosY = posY + frameHeight / 2 + LINE_TEXT_SPACE;
            canvas.drawText(mPdfTextArray[40], 302.5f, textPosY, paint);
            float labelWidth = paint.measureText(mPdfTextArray[40]);
            paint.setTypeface(tf_bold);
            paint.setTextSize(22);
            String resultString = String.format(locale, "%,.2f", invoiceEntity.getInvoiceSum());

            String vatSum = resultString + " " + curPdf;
            // The amount's x uses the label width measured at size 12, before the switch to size
            // 22.
            canvas.drawText(vatSum, labelWidth + (302.5f + LINE_TEXT_SPACE), textPosY, paint);
        }

        // For example, two rows with QR give max(86.85, 92) = 92.
        return posY + (frameHeight < height ? height : frameHeight);
    }

    /**
     * Repeats paintVATCal's height calculation so the painted box matches the rows drawn over it.
     * It fills the full width in blue, the left half in light blue, and a white inset from 25
     * below the top to one row above the bottom.
     */
    private void paintVATCalBackground(float posX, float posY, Paint paint, final Canvas canvas, float height) {
        float frameHeight = 39.17f;

        for (int i = 0; i < vatRecapArray.size(); i++) {
            if (vatRecapArray.get(i).priceSum > 0) {
                frameHeight = frameHeight + TEXT_ROW_HEIGHT;
            }
        }
        frameHeight = frameHeight + LINE_TEXT_SPACE + TEXT_ROW_HEIGHT;
        if (frameHeight < height) {
            frameHeight = height;
        }

        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(posX, posY,
                pageWidth - PAGE_MARGIN_RIGHT,
                LINE_TEXT_SPACE + (posY + frameHeight) + 2, paint);

        paint.setColor(context.getResources().getColor(R.color.colorPdfLightBlue));
        canvas.drawRect(posX, posY, pageWidth / 2f, LINE_TEXT_SPACE + (posY + frameHeight) + 2, paint);

        paint.setColor(Color.WHITE);
        canvas.drawRect(posX, posY + TABLE_ROW_HEIGHT, pageWidth / 2f, posY + frameHeight - TEXT_ROW_HEIGHT, paint);
    }

    /**
     * Draws two blue rules 75 points apart (70 + 5), three label/value rows on the left, a label
     * on row 5 at the right with a sign line on row 4, and the signature image when enabled.
     */
    private void paintSignatureArea(float posX, float posY, Paint paint, final Canvas canvas) {
        paint.setTextSize(10);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStrokeWidth(1.5f);
        canvas.drawLine(posX, posY, pageWidth - PAGE_MARGIN_RIGHT, posY, paint);

        float posYBottom = posY + FRAME_SIGNATURE_HEIGHT + LINE_TEXT_SPACE;
        canvas.drawLine(posX, posYBottom, pageWidth - PAGE_MARGIN_RIGHT, posYBottom, paint);

        posX = posX + TEXT_AND_FRAME_MARGIN_LEFT;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[29], posX, posY + TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[30], posX, posY + TEXT_ROW_HEIGHT * 2, paint);
        canvas.drawText(mPdfTextArray[31], posX, posY + TEXT_ROW_HEIGHT * 3, paint);

        float lable31Length = paint.measureText(mPdfTextArray[29]);
        float lable32Length = paint.measureText(mPdfTextArray[30]);
        float lable33Length = paint.measureText(mPdfTextArray[31]);
        paint.setTypeface(tf_normal);
        // Without an accountant only the labels appear, and each field is drawn only when it is
        // non-null.
        if (accountantEntity != null) {
            if (accountantEntity.getName() != null)
                canvas.drawText(accountantEntity.getName(), posX + lable31Length + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT, paint);
            if (accountantEntity.getEmail() != null)
                canvas.drawText(accountantEntity.getEmail(), posX + lable32Length + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT * 2, paint);
            if (accountantEntity.getPhone() != null)
                canvas.drawText(accountantEntity.getPhone(), posX + lable33Length + TEXT_TEXT_SPACE, posY + TEXT_ROW_HEIGHT * 3, paint);
        }

        paint.setTypeface(tf_bold);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mPdfTextArray[32], pageWidth - PAGE_MARGIN_RIGHT - 25, posY + TEXT_ROW_HEIGHT * 5, paint);

        float lableWidth = paint.measureText(mPdfTextArray[32]);
        paint.setColor(context.getResources().getColor(R.color.colorPdfBlue));
        paint.setStrokeWidth(1.5f);
        // The sign line starts left of the right edge by the label width plus 5 plus 60, so it
        // reaches past the label on both sides.
        float signLineStartX = pageWidth - PAGE_MARGIN_RIGHT - LINE_TEXT_SPACE - lableWidth - TEXT_AND_FRAME_MARGIN_LEFT * 6;
        canvas.drawLine(signLineStartX, posY + TEXT_ROW_HEIGHT * 4, pageWidth - PAGE_MARGIN_RIGHT, posY + TEXT_ROW_HEIGHT * 4, paint);

        if (GlobalVar.settingSignatureOn) {
            File imageFile = new File(context.getFilesDir(), "signature_big.png");
            // The signature image sits in a box 45 points tall above the sign line, spanning the
            // line's width, with MIDDLE alignment.
            drawImageTo(imageFile, canvas, signLineStartX, posY + LINE_TEXT_SPACE, pageWidth - PAGE_MARGIN_RIGHT, posY + LINE_TEXT_SPACE + 45, DrawImageAlign.MIDDLE);
        }
    }

    /**
     * Builds the payment string from bank and invoice fields and encodes it as an 80-by-80 QR
     * bitmap at the right edge, with a small caption above it. Returns the bitmap's bottom y.
     */
    private float drawQRCodePayment(Paint paint, Canvas canvas, float posYQR) {
        String content = Utils.getQRCodePaymentString(bankEntity.getIBAN(), bankEntity.getBIC(),
                invoiceEntity.getInvoiceSum(), curPdf, invoiceEntity.getVarSym(), invoiceEntity.getConstCode(),
                invoiceEntity.getDueDateYear(), invoiceEntity.getDueDateMonth(), invoiceEntity.getDueDateDay(),
                mPdfTextArray[45] + invoiceEntity.getInvNo());

        int qrSize = 80;
        Bitmap bitmap = EncodeBarcode.encodeAsBitmap(content, BarcodeFormat.QR_CODE, qrSize, qrSize);

        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(SMALL_FONT_SIZE);

        int bWidth = bitmap.getWidth();
        float labelWidth = paint.measureText(mPdfTextArray[44]);

        // Right-aligned at right - bWidth/2 + labelWidth/2, which centres the caption on x 561 -
        // bWidth/2.
        canvas.drawText(mPdfTextArray[44], pageWidth - PAGE_MARGIN_RIGHT - bWidth / 2f + labelWidth / 2f, posYQR + 2 + SMALL_FONT_SIZE, paint);
        paint.setTextSize(10);

        // The bitmap's left edge is 5 points in from where a flush-right placement would put it;
        // its top is posYQR + 4 + 8, below the caption.
        canvas.drawBitmap(bitmap, pageWidth - PAGE_MARGIN_RIGHT - bWidth - LINE_TEXT_SPACE, posYQR + LINE_TEXT_SPACE * 0.8f + SMALL_FONT_SIZE, null);

        // Uses the bitmap width as its height too, which matches the square size requested from
        // the encoder.
        return posYQR + LINE_TEXT_SPACE * 0.8f + SMALL_FONT_SIZE + bWidth;
    }
}
