/*
 * Builds a multi-page A4 invoice PDF with Android's PdfDocument. The constructor stores the
 * invoice, party, bank and product data, copies the chosen language's label table and groups taxed
 * product sums by VAT rate; createPdf then draws the pages and writes them to a file. createPdf
 * calls the paint helpers in a fixed top-down order: each takes the current y position in points
 * and returns the next one, so the layout is a chain of float coordinates. One Paint object is
 * shared by all helpers, and each sets the size, typeface and alignment it needs, so a helper that
 * leaves right alignment must be followed by a reset. Parts that don't fit above the bottom margin
 * are moved to a second page by flags, and item rows can continue over further pages.
 */
package com.obrolor.invoice.pdfgenerator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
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
 * Extends PdfGeneratorBase, from which drawImageTo, DrawImageAlign, splitText, getCzechLocale and
 * getCzechCityCountryLine are inherited, since none of them is declared here.
 */
public class PdfGeneratorWhite extends PdfGeneratorBase {
    private final Context context;
    private final InvoiceEntity invoiceEntity;
    private final String invDate;
    private final String supDate;
    private final String dueDate;
    /**
     * Products in print order. paintItems works by index into this list, which is how rows resume
     * on later pages. Each entry is read through the Product type.
     */
    private final List<? extends ProductEntity> mProductList;
    private final CustomerEntity customerEntity;
    private final SupplierEntity supplierEntity;
    private final BankEntity bankEntity;
    private final AccountantEntity accountantEntity;
    /**
     * Free text printed above the signature frame, wrapped by paintSignatureArea to the full
     * content width of 527 points.
     */
    private final String mNotice;


    /**
     * Localized labels looked up by fixed index throughout the painting code. The array is sized
     * to the English table, so every language table copied into it must hold at least that many
     * entries, or System.arraycopy throws.
     */
    private final String[] mPdfTextArray = new String[GlobalVar.PDF_TEXTS_EN.length];
    /**
     * When true, the VAT recap table from paintVATCal follows the invoice total. When false, the
     * QR code and signature area follow the total directly.
     */
    private final boolean switchAddVATSumPDFEnable;

    /**
     * A4 portrait in PostScript points, 72 per inch; every coordinate in this class uses the same
     * unit.
     */
    private static final int pageWidth = 595;
    private static final int pageHeight = 842;

    /**
     * The content area runs from y 80 down to 842 - 93 = 749, the limit every fit check compares
     * against, and horizontally from x 34 to 561, giving 527 points of width.
     */
    private static final float PAGE_MARGIN_TOP = 80f;
    private static final float PAGE_MARGIN_BOTTOM = 93;
    private static final float PAGE_MARGIN_LEFT = 34f;
    private static final float PAGE_MARGIN_RIGHT = 34f;
    private static final float TEXT_AND_FRAME_MARGIN_LEFT = 5f;
    private static final float TEXT_TEXT_SPACE = 2f;
    private static final float LINE_TEXT_SPACE = 5f;

    /**
     * Text lines advance by 12 points; rows of the VAT recap table are 17 points tall.
     */
    private static final float TEXT_ROW_HEIGHT = 12f;
    private static final float TABLE_ROW_HEIGHT = 17f;

    /**
     * Used as a vertical offset rather than a text size: it spaces the QR caption and bitmap and
     * pads the VAT area height estimate.
     */
    private static final float SMALL_FONT_SIZE = 6.5f;

    /**
     * Widths of the header columns: bank data on the left, then the variable-symbol column, then
     * the date column. SUPPLIER_AREA_WIDTH also sets where the customer column starts, at 34 + 269
     * + 5 = 308.
     */
    private static final float ISSUE_AREA_WIDTH = 190.0f;
    private static final float SUPPLIER_AREA_WIDTH = 269.0f;
    private static final float VARIABLE_AREA_WIDTH = 170.0f;
    /**
     * Height of the signature frame. A signature area is drawn on page 1 only when it starts at or
     * above 749 - 70 = 679.
     */
    private static final float FRAME_SIGNATURE_HEIGHT = 70.0f;

    /**
     * Base widths of the item table. The description column grows by 120 points when no product is
     * taxed, because the three VAT columns are then left out.
     */
    private static final float TABLE_COLUMN_ITEM_LIST_WIDTH = 190.0f;
    private static final float TABLE_COLUMN_SMALL_WIDTH = 45.0f;
    private static final float TABLE_COLUMN_BIG_WIDTH = 60.0f;

    /**
     * Currency text appended to the drawn totals and passed into the QR payment string.
     */
    private final String curPdf;
    private final Typeface tf_bold;
    private final Typeface tf_normal;

    /**
     * One row of the VAT recap: a tax rate and the summed net price of all taxed products at
     * exactly that rate.
     */
    private static class VATRecap {
        double percentage;
        double priceSum;
    }

    /**
     * Filled once by the constructor, in order of first appearance. It is read by
     * getVATSumAreaHeight and paintVATCal, which both skip rows whose sum is not positive.
     */
    ArrayList<VATRecap> vatRecapArray = new ArrayList<>();
    /**
     * Locale for every %,.2f value. It stays US for English, which gives for example 1,234.50.
     */
    private Locale locale = Locale.US;

    /**
     * Stores the data, selects the language table and locale, loads the bold and regular fonts and
     * builds the VAT recap. Nothing is drawn until createPdf is called.
     */
    public PdfGeneratorWhite(Context context, InvoiceEntity invoiceEntity, String invDate, String supDate, String dueDate, final List<? extends ProductEntity> productEntityList, CustomerEntity customerEntity, SupplierEntity supplierEntity, BankEntity bankEntity, AccountantEntity accountantEntity, String notice, boolean switchAddVATSumPDFEnable, int languageId, String curPdf) {
        this.context = context;
        this.invoiceEntity = invoiceEntity;
        this.invDate = invDate;
        this.supDate = supDate;
        this.dueDate = dueDate;
        mProductList = productEntityList;
        this.customerEntity = customerEntity;
        this.supplierEntity = supplierEntity;
        this.bankEntity = bankEntity;
        this.accountantEntity = accountantEntity;

        mNotice = notice;
        this.switchAddVATSumPDFEnable = switchAddVATSumPDFEnable;
        // Must run before any painting, because every label comes from mPdfTextArray; it may also
        // replace the locale.
        prepareLanguageArray(languageId);
        this.curPdf = curPdf;
        this.tf_bold = ResourcesCompat.getFont(context, R.font.arialbold);
        this.tf_normal = ResourcesCompat.getFont(context, R.font.arial);

        //generate vatRecapArray
        for (int i = 0; i < mProductList.size(); i++) {
            Product product = mProductList.get(i);
            // Untaxed products are left out, so a rate appears in the recap only if at least one
            // taxed product uses it. Rates outside 0 to just under 101 are also skipped.
            if (!product.getTaxEnable()) continue;
            double percentage = product.getTaxPercent();

            //only percentages in the range 0 to 100 are summarized
            if (percentage >= 0 && percentage < 101) {
                // Rates are matched by exact double equality: 21.0 and 21.0 merge, while 21.0 and
                // 20.999 form two rows. A matching row gets this product's price sum added.
                boolean known = false;
                for (int j = 0; j < vatRecapArray.size(); j++) {
                    if (percentage == vatRecapArray.get(j).percentage) {
                        vatRecapArray.get(j).priceSum += product.getPriceSum();
                        known = true;
                    }
                }
                // A rate not seen before starts its own row. For example, products at 21% (1000),
                // 10% (200) and 21% (500) give two rows: 21% with 1500 and 10% with 200.
                if (!known) {
                    VATRecap vatRecap = new VATRecap();
                    vatRecap.percentage = product.getTaxPercent();
                    vatRecap.priceSum = product.getPriceSum();
                    vatRecapArray.add(vatRecap);
                }
            }
        }
    }

    /**
     * Maps languageId 1, 3 and 4 to their label tables and to getCzechLocale(). Any other id, 2
     * included, falls to the English table and keeps the US locale.
     */
    private void prepareLanguageArray(int languageId) {
        switch (languageId) {
            case 1:
                //Czech
                System.arraycopy(GlobalVar.PDF_TEXTS_CZ, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            case 3:
                //Deutsch
                System.arraycopy(GlobalVar.PDF_TEXTS_DE, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            case 4:
                //Slovak
                System.arraycopy(GlobalVar.PDF_TEXTS_SK, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            default:
                //english
                System.arraycopy(GlobalVar.PDF_TEXTS_EN, 0, mPdfTextArray, 0, mPdfTextArray.length);
        }
    }


    /**
     * Lays out page 1 from top to bottom and records which later parts didn't fit. It draws those
     * parts on page 2, adding extra pages for long item lists, and then writes the document to
     * invFile. qrPayEnable adds the payment QR code beside the VAT recap or below the total.
     */
    public void createPdf(File invFile, boolean qrPayEnable) {
        //check if any product has enabled tax
        boolean isDPHEnable = false;
        // The item table shows its VAT columns and the total with VAT only when at least one
        // product is taxed; an empty list leaves them off.
        for (int i = 0; i < mProductList.size(); i++) {
            Product product = mProductList.get(i);
            if (product.getTaxEnable()) {
                isDPHEnable = true;
                break;
            }
        }

        //Page 1
        boolean isItemPartNeedShowAtNextPage = false;
        // Each flag marks a part that moves to a later page. An item overflow sets all of them,
        // because nothing may be drawn below an unfinished table.
        boolean isSumPartNeedShowAtNextPage = false;
        boolean needShowVATRecapPartAtNextPage = false;
        boolean needShowPaymentQRCodeAtNextPage = false;
        boolean needShowSignaturePartAtNextPage = false;

        // Each page is started, drawn on through its own Canvas and finished before the next page
        // starts.
        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        Canvas canvas = page.getCanvas();
        float curY = PAGE_MARGIN_TOP;//Set X Y startposition

        // The logo box spans x 34 to 184 and y 35 to 80, above the content start. With the logo
        // on, paintTitle right-aligns the title so the two don't overlap.
        if (GlobalVar.settingLogoOn) {
            drawImageTo(
                    new File(context.getFilesDir(), "logo_big.png"),
                    canvas,
                    PAGE_MARGIN_LEFT,
                    35f,
                    PAGE_MARGIN_LEFT + 150f,
                    PAGE_MARGIN_TOP,
                    DrawImageAlign.LEFT);
        }

        // This single Paint is passed to every helper, and its state carries over from one call to
        // the next.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setLinearText(true);
        p.setColor(Color.BLACK);

        //Title
        curY = paintTitle(PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, curY, p, canvas, GlobalVar.settingLogoOn);

        //Supplier info
        float curYSupplier = paintSupplier(PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, curY, p, canvas);

        //Customer info
        float curYCustomer = paintCustomer(SUPPLIER_AREA_WIDTH + PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, curY, p, canvas);

        //Paint Frame
        curY = curYSupplier > curYCustomer ? curYSupplier : curYCustomer;

        //Paint line
        p.setColor(context.getResources().getColor(R.color.black));
        // The divider sits 10 points under whichever of the supplier and customer blocks ends
        // lower, and curY moves onto it so the bank block starts below both.
        p.setStrokeWidth(1.5f);
        canvas.drawLine(PAGE_MARGIN_LEFT, curY + 10, pageWidth - PAGE_MARGIN_RIGHT, curY + 10, p);
        curY += 10;

        //Issuing bank info
        float curY_left = paintIssuingBank(PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, curY, p, canvas);

        //Variable Symbol info
        //Paint line separating
        p.setStrokeWidth(1.5f);
        // The vertical separators at x 249 and 419 sit 5 points left of the variable-symbol and
        // date columns that paintIssuingBank draws at 254 and 424. Their length follows curY_left,
        // the bottom of the bank column.
        canvas.drawLine(PAGE_MARGIN_LEFT + ISSUE_AREA_WIDTH + 25f, curY + 5, PAGE_MARGIN_LEFT + ISSUE_AREA_WIDTH + 25f, curY_left + 5, p);
        p.setStrokeWidth(1.5f);

        //Paint line separating
        canvas.drawLine(PAGE_MARGIN_LEFT + ISSUE_AREA_WIDTH + 25f + VARIABLE_AREA_WIDTH, curY + 5, PAGE_MARGIN_LEFT + ISSUE_AREA_WIDTH + 25f + VARIABLE_AREA_WIDTH, curY_left + 5, p);

        //Paint Frame
        curY = curY_left;
        // curY_left is the baseline of the BIC row; the next divider goes 10 points below it.
        p.setStrokeWidth(1.5f);
        p.setColor(context.getResources().getColor(R.color.black));
        canvas.drawLine(PAGE_MARGIN_LEFT, curY + 10, pageWidth - PAGE_MARGIN_RIGHT, curY + 10, p);
        curY += 10;

        //Print Items
        int firstProductAmount = 0;
        // Page 1 tries the whole list, and paintItems may stop early and report the last index it
        // drew. With an empty list the bound is -1 and only the header row is drawn.
        int lastProductAmount = mProductList.size() - 1;

        // On page 1 the table starts at x 39, 5 points inside the frame margin.
        SumResultAfterPaint sumResultAfterPaint = paintItems(PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, curY, p, canvas,
                isDPHEnable, firstProductAmount, lastProductAmount);

        //index of the last product printed on the first page
        int firstPageProductAmount = sumResultAfterPaint.lastPaintedProductIndex;

        // This y is the baseline of the last drawn item line, or of the header row when no item
        // was drawn.
        curY = sumResultAfterPaint.sumeriazationPos.y;

        // Any product past the last drawn index pushes the items and every later part to page 2,
        // so page 1 then ends with the item table.
        if (mProductList.size() > firstPageProductAmount + 1) {//remaining products go to the next page
            isItemPartNeedShowAtNextPage = true;
            isSumPartNeedShowAtNextPage = true;
            needShowVATRecapPartAtNextPage = true;
            needShowPaymentQRCodeAtNextPage = true;
            needShowSignaturePartAtNextPage = true;
        } else {

            //Paint Sumeriazation
            if (curY + PAGE_MARGIN_LEFT < pageHeight - PAGE_MARGIN_BOTTOM) {
                //Paint Frame
                p.setColor(Color.BLACK);
                // Reached only when the sum fits, that is when curY plus 34 stays above 749.
                p.setStrokeWidth(1.5f);
                curY = sumResultAfterPaint.sumeriazationPos.y;
                canvas.drawLine(PAGE_MARGIN_LEFT, curY + 10, pageWidth - PAGE_MARGIN_RIGHT, curY + 10, p);
                curY += 10;

                // The total is drawn one text row under its divider, and paintSumArea returns a y
                // 24 points below that baseline.
                curY = paintSumArea(p, canvas, curY + TEXT_ROW_HEIGHT);

                // Only with the recap enabled does the estimate from getVATSumAreaHeight decide
                // whether the recap, the QR code and the signature stay on page 1.
                if (switchAddVATSumPDFEnable) {
                    //check if there is space for VAT Sum Area
                    if (curY + getVATSumAreaHeight() < pageHeight - PAGE_MARGIN_BOTTOM) {
                        // Steps back one row because paintVATCal adds 17 to its start. For
                        // example, a total at baseline 500 returns 524; the recap then starts from
                        // 512 and its title lands at 522.5.
                        curY -= TEXT_ROW_HEIGHT;
                        // The returned value is the bottom of the recap's totals row.
                        float curY_vatsumifextdph = paintVATCal(curY, p, canvas);

                        //Add QR Cod with payment info
                        if (qrPayEnable) {
                            float curY_qr = drawQRCodePayment(p, canvas, curY);
                            // The recap and the QR code start at the same height on opposite sides
                            // of the page, so the signature goes below whichever of them ends
                            // lower.
                            if (curY_qr > curY_vatsumifextdph)
                                curY_vatsumifextdph = curY_qr;
                        }

                        float curYVal = curY_vatsumifextdph;
                        //check if there is space for Signature Area
                        if (curYVal > pageHeight - PAGE_MARGIN_BOTTOM - FRAME_SIGNATURE_HEIGHT) {
                            // Past y 679 the 70-point frame would cross the bottom margin, so only
                            // the signature area moves to page 2.
                            needShowSignaturePartAtNextPage = true;
                        } else {
                            curY = curYVal;
                            paintSignatureArea(PAGE_MARGIN_LEFT, curY, p, canvas);
                        }
                    } else {
                        //not enough space for vat sum Area
                        needShowVATRecapPartAtNextPage = true;
                        // The recap didn't fit, so the QR code and the signature, which are placed
                        // relative to it, move with it.
                        needShowPaymentQRCodeAtNextPage = true;
                        needShowSignaturePartAtNextPage = true;
                    }

                } else {
                    //Add QR Cod with payment info
                    if (qrPayEnable) {
                        // Without the recap, the QR code needs about 80 points below curY. It
                        // starts one row higher, and its returned bottom becomes curY.
                        if (curY + 80 < pageHeight - PAGE_MARGIN_BOTTOM) {
                            curY = drawQRCodePayment(p, canvas, curY - TEXT_ROW_HEIGHT);
                        } else {
                            // With qrPayEnable false this flag never becomes true here; on the
                            // item and sum overflow paths it is set regardless, and page 2 draws
                            // the QR code only when qrPayEnable holds.
                            needShowPaymentQRCodeAtNextPage = true;
                        }
                    }

                    float curYVal = curY;

                    //check if there is space for Signature Area
                    if (curYVal > pageHeight - PAGE_MARGIN_BOTTOM - FRAME_SIGNATURE_HEIGHT) {
                        // Same limit as above: a frame starting below y 679 would run past 749.
                        needShowSignaturePartAtNextPage = true;
                    } else {
                        curY = curYVal;
                        paintSignatureArea(PAGE_MARGIN_LEFT, curY, p, canvas);
                    }
                }
            } else {
                // The total doesn't fit under the items, so every part after the items is deferred
                // to page 2.
                isSumPartNeedShowAtNextPage = true;
                needShowVATRecapPartAtNextPage = true;
                needShowPaymentQRCodeAtNextPage = true;
                needShowSignaturePartAtNextPage = true;
            }
        }

        //Append any Footer texts
        paintFooter(p, canvas);

        // The footer must be drawn before finishPage, because the page's canvas can't be drawn on
        // once the page is finished.
        pdfDocument.finishPage(page);

        //Next pages only if needed depend on overflow situation
        if (isItemPartNeedShowAtNextPage || needShowVATRecapPartAtNextPage || isSumPartNeedShowAtNextPage || needShowSignaturePartAtNextPage
                || (needShowPaymentQRCodeAtNextPage && qrPayEnable)) {
            // Page 2 opens when any part, including an enabled QR code, did not fit on page 1.
            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 2).create();
            // Page 2 starts at the top margin whatever moved onto it.
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();
            curY = PAGE_MARGIN_TOP;

            //Print Items for next Page
            if (isItemPartNeedShowAtNextPage) {
                // paintFooter leaves the Paint right-aligned, so left alignment is restored before
                // item rows. Continuation pages start the table at x 34 instead of 39.
                p.setTextAlign(Align.LEFT);
                sumResultAfterPaint = (paintItems(PAGE_MARGIN_LEFT, curY + 10, p, canvas,
                        isDPHEnable, firstPageProductAmount + 1, lastProductAmount));
                // While the last drawn index is short of the end, the current page gets its footer
                // and is closed, and a new page numbered 3, 4 and so on continues from the next
                // product. curY is not updated in this loop, so every continuation page starts its
                // table at y 90.
                int pageNumber = 2;
                while (sumResultAfterPaint.lastPaintedProductIndex < lastProductAmount) {
                    paintFooter(p, canvas);
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageNumber).create());
                    canvas = page.getCanvas();
                    p.setTextAlign(Align.LEFT);
                    sumResultAfterPaint = paintItems(PAGE_MARGIN_LEFT, curY + 10, p, canvas,
                            isDPHEnable, sumResultAfterPaint.lastPaintedProductIndex + 1, lastProductAmount);
                }
                // Later parts follow the last item line of the final item page. Without an item
                // overflow curY stays at 80, and the total starts near the top.
                curY = sumResultAfterPaint.sumeriazationPos.y;
            }

            //Paint Sumeriazation
            if (isSumPartNeedShowAtNextPage) {
                //Paint Frame
                p.setColor(Color.BLACK);
                // Same sum layout as page 1, but without a fit check: the total is always drawn
                // here.
                p.setStrokeWidth(1.5f);
                canvas.drawLine(PAGE_MARGIN_LEFT, curY + 10, pageWidth - PAGE_MARGIN_RIGHT, curY + 10, p);
                curY += 10;

                curY = paintSumArea(p, canvas, curY + TEXT_ROW_HEIGHT);
            }

            //DPH Area
            float maxY = curY;
            // The recap is drawn only when the switch is on, even when the flag was set by an item
            // or sum overflow.
            if (needShowVATRecapPartAtNextPage && switchAddVATSumPDFEnable) {
                maxY = paintVATCal(curY - TEXT_ROW_HEIGHT, p, canvas);
            }

            // QR payment, drawn beside the DPH area
            if (needShowPaymentQRCodeAtNextPage && qrPayEnable) {
                // The QR code starts at the same curY as the recap, at the right edge, so the two
                // sit side by side.
                float curY_qr = drawQRCodePayment(p, canvas, curY);

                //In case, that QR Code is bigger
                if (curY_qr > maxY)
                    maxY = curY_qr;
            }

            //Paint Signature
            if (needShowSignaturePartAtNextPage) {
                // The signature area goes below the lower of the recap and the QR code, with no
                // space check on this page.
                paintSignatureArea(PAGE_MARGIN_LEFT, maxY, p, canvas);
            }

            //Append any Footer texts
            paintFooter(p, canvas);
            pdfDocument.finishPage(page);
        }


        try {
            // An IOException is not passed on. The document is closed and the failed file deleted,
            // and the caller reports the missing file as an error.
            try (FileOutputStream out = new FileOutputStream(invFile)) {
                pdfDocument.writeTo(out);
            }
        } catch (IOException e) {
            invFile.delete();
            pdfDocument.close();
            return;
        }
        // Reached only when writeTo has finished and the output stream is closed.
        pdfDocument.close();

    }

    /**
     * Draws the title line at baseline y and returns y + 20. With the logo, the pieces run
     * leftwards from x 561: the invoice number at 20 points, the label at index 39 at 15 points,
     * then the type title chosen by invType (1 picks index 0, 2 picks 41, 3 picks 42, and any
     * other value draws no type title). Without the logo, the same pieces run left to right from x
     * + 115.
     */
    private float paintTitle(float x, float y, Paint p, Canvas canvas, boolean isLogoOn) {
        p.setTypeface(tf_bold);
        p.setTextSize(20f);
        p.setStrokeWidth(2.0f);
        if (isLogoOn) {
            p.setTextAlign(Align.RIGHT);
            p.setTextSize(20f);
            // The invoice number is measured in bold at 20 points before it is drawn, so the
            // pieces to its left can be offset by its width.
            float widthVTReversed = p.measureText(invoiceEntity.getInvNo());
            p.setTypeface(tf_bold);
            canvas.drawText(invoiceEntity.getInvNo(), PAGE_MARGIN_LEFT + (pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT), y, p);
            p.setTextSize(15f);
            float width3 = p.measureText(mPdfTextArray[39]);
            p.setTypeface(tf_normal);
            canvas.drawText(mPdfTextArray[39], PAGE_MARGIN_LEFT + (pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT) - widthVTReversed - TEXT_AND_FRAME_MARGIN_LEFT, y, p);

            p.setTypeface(tf_bold);
            p.setTextSize(20f);

            if (invoiceEntity.getInvType() == 1) {
                canvas.drawText(mPdfTextArray[0], PAGE_MARGIN_LEFT + (pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT) - widthVTReversed - width3 - TEXT_AND_FRAME_MARGIN_LEFT, y, p);
            } else if (invoiceEntity.getInvType() == 2) {
                canvas.drawText(mPdfTextArray[41], PAGE_MARGIN_LEFT + (pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT) - widthVTReversed - width3 - TEXT_AND_FRAME_MARGIN_LEFT, y, p);
            } else if (invoiceEntity.getInvType() == 3) {
                canvas.drawText(mPdfTextArray[42], PAGE_MARGIN_LEFT + (pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT) - widthVTReversed - width3 - TEXT_AND_FRAME_MARGIN_LEFT, y, p);
            }

            //reset align
            p.setTextAlign(Align.LEFT);
        } else {
            // width2 starts as the width of index 0 and is replaced when type 2 or 3 picks another
            // title, so the label after the title follows the title actually drawn.
            float width2 = p.measureText(mPdfTextArray[0]);

            if (invoiceEntity.getInvType() == 1) {
                canvas.drawText(mPdfTextArray[0], 115f + x, y, p);

            } else if (invoiceEntity.getInvType() == 2) {
                canvas.drawText(mPdfTextArray[41], 115f + x, y, p);
                width2 = p.measureText(mPdfTextArray[41]);
            } else if (invoiceEntity.getInvType() == 3) {
                canvas.drawText(mPdfTextArray[42], 115f + x, y, p);
                width2 = p.measureText(mPdfTextArray[42]);
            }

            p.setTextSize(15f);
            p.setTypeface(tf_normal);
            canvas.drawText(mPdfTextArray[39], x + 115f + width2 + TEXT_AND_FRAME_MARGIN_LEFT, y, p);
            p.setTextSize(20f);
            float width = p.measureText(mPdfTextArray[39]);
            p.setTypeface(tf_bold);
            canvas.drawText(invoiceEntity.getInvNo(), x + 115f + width2 + width + TEXT_TEXT_SPACE, y, p);
        }

        // The supplier and customer blocks begin 20 points below the title baseline.
        float tmpY = y + 20;
        return tmpY;
    }

    /**
     * Draws the supplier block at 8.5 points and returns the baseline of its last drawn row.
     * createPdf compares that value with the customer block's to place the divider.
     */
    private float paintSupplier(float x, float y, Paint p, Canvas canvas) {
        p.setTextSize(8.5f);
        p.setTypeface(tf_normal);
        p.setStyle(Style.FILL);

        //First data Row
        canvas.drawText(mPdfTextArray[1], x, y + TEXT_ROW_HEIGHT, p);
        float width = p.measureText(mPdfTextArray[1]);
        p.setTypeface(tf_bold);
        canvas.drawText(supplierEntity.getName(), x + width + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT, p);

        //Rest of Data Row
        p.setTypeface(tf_normal);
        String streetno_tmp = supplierEntity.getStreetName() + " " + supplierEntity.getHouseNo();
        // Address lines wrap in the space right of the label: 269 minus both 5-point margins minus
        // the label width. A 40-point label, for example, leaves 219 points.
        float region = SUPPLIER_AREA_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT - width - TEXT_AND_FRAME_MARGIN_LEFT;
        ArrayList<String> listRem = splitText(streetno_tmp, p, region);
        // Each address loop draws and then advances, so curY ends on the next free row, where the
        // identifier rows start.
        float curY = y + TEXT_ROW_HEIGHT * 2;

        for (int j = 0; j < listRem.size(); j++) {
            canvas.drawText(listRem.get(j), x + width + TEXT_TEXT_SPACE, curY, p);
            curY = curY + TEXT_ROW_HEIGHT;
        }

        listRem = splitText(getCzechCityCountryLine(supplierEntity.getCity(), supplierEntity.getPostalCode(), supplierEntity.getCountry()), p, region);

        for (int j = 0; j < listRem.size(); j++) {
            canvas.drawText(listRem.get(j), x + width + TEXT_TEXT_SPACE, curY, p);
            curY = curY + TEXT_ROW_HEIGHT;
        }

        float widthIdentif = p.measureText(mPdfTextArray[2]);
        float widthTaxIdentif = p.measureText(mPdfTextArray[3]);

        // The values of all identifier rows share one x position, set by the widest of the labels
        // that will actually be printed.
        float geradeAusgefuelltAufBreit = Math.max(widthTaxIdentif, widthIdentif);

        float widthAccounting;
        if (GlobalVar.showRegistration) {
            widthAccounting = p.measureText(mPdfTextArray[4]);
            geradeAusgefuelltAufBreit = Math.max(geradeAusgefuelltAufBreit, widthAccounting);
        }

        boolean printICDPH;
        String tmpICDPH = supplierEntity.getICDPH();
        float width_Tmp_ICDPH;
        // The ICDPH row is printed only when the setting is on and the supplier's value is
        // non-empty, and only then does its label count toward the shared width.
        if (GlobalVar.showICDPH && (tmpICDPH.length() > 0)) {
            printICDPH = true;
            width_Tmp_ICDPH = p.measureText(mPdfTextArray[43]);
            geradeAusgefuelltAufBreit = Math.max(geradeAusgefuelltAufBreit, width_Tmp_ICDPH);
        } else {
            printICDPH = false;
        }

        canvas.drawText(mPdfTextArray[2], x, curY, p);
        canvas.drawText(supplierEntity.getIdentifierNo(), x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);
        curY = curY + TEXT_ROW_HEIGHT;
        canvas.drawText(mPdfTextArray[3], x, curY, p);
        canvas.drawText(supplierEntity.getTaxIdentity(), x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);

        if (printICDPH) {
            curY = curY + TEXT_ROW_HEIGHT;

            canvas.drawText(mPdfTextArray[43], x, curY, p);
            canvas.drawText(tmpICDPH, x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);
        }

        if (GlobalVar.showRegistration) {
            String regPassage = supplierEntity.getRegistration();
            // The registration wraps in 297.5 minus the widest label minus 44 points; a widest
            // label of 60, for example, leaves 193.5 points.
            float region_reg = pageWidth / 2f - geradeAusgefuelltAufBreit - PAGE_MARGIN_LEFT - TEXT_AND_FRAME_MARGIN_LEFT - LINE_TEXT_SPACE;
            ArrayList<String> list = splitText(regPassage, p, region_reg);

            curY = curY + TEXT_ROW_HEIGHT;

            canvas.drawText(mPdfTextArray[4], x, curY, p);

            // A single wrapped line is drawn from the original string, and two lines are drawn on
            // two rows.
            if (list.size() == 1) {
                canvas.drawText(regPassage, x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);
            } else if (list.size() == 2) {
                canvas.drawText(list.get(0), x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);
                curY = curY + TEXT_ROW_HEIGHT;
                canvas.drawText(list.get(1), x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);
            } else if (list.size() > 2) {
                canvas.drawText(list.get(0), x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);
                StringBuilder ausgabe = new StringBuilder();
                for (int i = 1; i < list.size(); i++) {
                    ausgabe.append(list.get(i));
                }
                p.setTextAlign(Align.RIGHT);
                curY = curY + TEXT_ROW_HEIGHT;
                canvas.drawText(ausgabe.toString(), (pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT) / 2 - 2 * TEXT_AND_FRAME_MARGIN_LEFT, curY, p);
                p.setTextAlign(Align.LEFT);
            }
        }

        return curY;
    }

    /**
     * Draws the customer block from x 308 and returns the baseline of its last drawn row. It
     * mirrors paintSupplier, but wraps addresses in 269 - 5 - label width - 12 points, uses the
     * label at index 15 for the VAT number and adds consignee rows when they are enabled.
     */
    private float paintCustomer(float x, float y, Paint p, Canvas canvas) {
        p.setTextSize(8.5f);
        p.setStyle(Style.FILL);
        p.setTypeface(tf_normal);
        canvas.drawText(mPdfTextArray[14], x, y + TEXT_ROW_HEIGHT, p);

        float width = p.measureText(mPdfTextArray[14]);
        p.setTypeface(tf_bold);
        canvas.drawText(customerEntity.getName(), x + width + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT, p);

        p.setTypeface(tf_normal);

        String streetno_tmp = customerEntity.getStreetName() + " " + customerEntity.getHouseNo();
        float region = SUPPLIER_AREA_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT - width - 12f;
        ArrayList<String> listRem = splitText(streetno_tmp, p, region);

        // Address lines align with the name, right after the label at index 14.
        float curX = x + width + TEXT_TEXT_SPACE;
        float curY = y + TEXT_ROW_HEIGHT * 2;

        for (int j = 0; j < listRem.size(); j++) {
            canvas.drawText(listRem.get(j), curX, curY, p);
            curY = curY + TEXT_ROW_HEIGHT;

        }

        listRem = splitText(getCzechCityCountryLine(customerEntity.getCity(), customerEntity.getPostalCode(), customerEntity.getCountry()), p, region);

        for (int j = 0; j < listRem.size(); j++) {
            canvas.drawText(listRem.get(j), curX, curY, p);
            curY = curY + TEXT_ROW_HEIGHT;
        }

        float widthID = p.measureText(mPdfTextArray[2]);
        float widthVT = p.measureText(mPdfTextArray[15]);

        float width_Tmp;
        float geradeAusgefuelltAufBreit;

        boolean printICDPH;
        String tmpICDPH = customerEntity.getICDPH();
        float width_Tmp_ICDPH;
        // As in paintSupplier, the ICDPH row and the width of its label count only when the
        // setting is on and the value is non-empty.
        if (GlobalVar.showICDPH && (tmpICDPH.length() > 0)) {
            printICDPH = true;
            width_Tmp_ICDPH = p.measureText(mPdfTextArray[43]);
            width_Tmp = Math.max(widthID, widthVT);
            geradeAusgefuelltAufBreit = Math.max(width_Tmp, width_Tmp_ICDPH);
        } else {
            printICDPH = false;
            geradeAusgefuelltAufBreit = Math.max(widthID, widthVT);
        }

        canvas.drawText(mPdfTextArray[2], x, curY, p);
        canvas.drawText(customerEntity.getIdentifNo(), x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);

        curY = curY + TEXT_ROW_HEIGHT;

        canvas.drawText(mPdfTextArray[15], x, curY, p);
        canvas.drawText(customerEntity.getVATNo(), x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);

        if (printICDPH) {
            curY = curY + TEXT_ROW_HEIGHT;

            canvas.drawText(mPdfTextArray[43], x, curY, p);
            canvas.drawText(tmpICDPH, x + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, curY, p);
        }

        p.setStyle(Style.FILL);
        // Consignee rows advance before drawing, unlike the address loops above, so curY ends on
        // the last drawn line rather than one row below it.
        if (customerEntity.getConsigneeEnable()) {
            curY = curY + TEXT_ROW_HEIGHT;
            canvas.drawText(mPdfTextArray[9], x, curY, p);
            float width_consignee = p.measureText(mPdfTextArray[9]);

            p.setTypeface(tf_bold);
            canvas.drawText(customerEntity.getConsigneeName(), x + width_consignee + TEXT_TEXT_SPACE, curY, p);

            p.setTypeface(tf_normal);
            String streetno = customerEntity.getConsigneeStreet() + " " + customerEntity.getConsigneeHouseNo();
            // Consignee address lines wrap after the consignee label, with the same 12-point
            // allowance as the customer address.
            float region_consignee = SUPPLIER_AREA_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT - width_consignee - 12f;
            listRem = splitText(streetno, p, region_consignee);

            curX = x + width_consignee + TEXT_TEXT_SPACE;
            for (int j = 0; j < listRem.size(); j++) {
                curY = curY + TEXT_ROW_HEIGHT;
                canvas.drawText(listRem.get(j), curX, curY, p);
            }

            listRem = splitText(getCzechCityCountryLine(customerEntity.getConsigneeCity(), customerEntity.getConsigneePostalCode(), customerEntity.getConsigneeCountry()), p, region_consignee);

            for (int j = 0; j < listRem.size(); j++) {
                curY = curY + TEXT_ROW_HEIGHT;
                canvas.drawText(listRem.get(j), curX, curY, p);
            }
        }
        return curY;
    }

    /**
     * Draws three columns below the first divider: bank name, address and account rows on the
     * left, then fixed columns of four and three rows for the invoice data and the dates. It
     * returns the baseline of the BIC row, so only the left column's length decides where the next
     * divider goes.
     */
    private float paintIssuingBank(float x, float y, Paint p, Canvas canvas) {
        p.setTextSize(8.5f);
        p.setStyle(Style.FILL);
        //Side Left
        canvas.drawText(mPdfTextArray[8], x, y + TEXT_ROW_HEIGHT, p);
        float width_t1 = p.measureText(mPdfTextArray[8]);
        float width_t2 = p.measureText(mPdfTextArray[5]);
        // Values in the left column align after the wider of the labels at indexes 8 and 5.
        float width = Math.max(width_t1, width_t2);

        p.setTypeface(tf_bold);
        // The bank name wraps in 190 - 5 - label width - 5 + 10 points; a 50-point label, for
        // example, leaves 140 points.
        float region = ISSUE_AREA_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT - width - LINE_TEXT_SPACE + 10;
        ArrayList<String> listRem = splitText(bankEntity.getName(), p, region);

        // The first name line shares the baseline of the label at index 8, and each wrapped line
        // adds a row.
        float curY = y + TEXT_ROW_HEIGHT;

        for (int j = 0; j < listRem.size(); j++) {
            canvas.drawText(listRem.get(j), x + width + TEXT_TEXT_SPACE, curY, p);
            curY = curY + TEXT_ROW_HEIGHT;

        }
        p.setTypeface(tf_normal);

        String streetno_tmp = bankEntity.getStreetName() + " " + bankEntity.getHouseNo();
        listRem = splitText(streetno_tmp, p, region);

        for (int j = 0; j < listRem.size(); j++) {
            canvas.drawText(listRem.get(j), x + width + TEXT_TEXT_SPACE, curY, p);
            curY = curY + TEXT_ROW_HEIGHT;

        }

        listRem = splitText(getCzechCityCountryLine(bankEntity.getCity(), bankEntity.getPostalCode(), bankEntity.getCountry()), p, region);

        for (int j = 0; j < listRem.size(); j++) {
            canvas.drawText(listRem.get(j), x + width + TEXT_TEXT_SPACE, curY, p);
            curY = curY + TEXT_ROW_HEIGHT;
        }

        canvas.drawText(mPdfTextArray[5], x, curY, p);

        p.setTypeface(tf_bold);

        //If no bank code, don't show "/"
        String start_tmp;
        // An empty bank code prints the account number alone, for example 123456 rather than
        // 123456/.
        if (bankEntity.getBankCode().length() == 0)
            start_tmp = bankEntity.getAccountNo();
        else
            start_tmp = bankEntity.getAccountNo() + "/" + bankEntity.getBankCode();

        canvas.drawText(start_tmp, x + width + TEXT_TEXT_SPACE, curY, p);

        curY = curY + TEXT_ROW_HEIGHT;
        p.setTypeface(tf_normal);

        canvas.drawText(mPdfTextArray[6], x, curY, p);
        canvas.drawText(bankEntity.getIBAN(), x + width + TEXT_TEXT_SPACE, curY, p);

        curY = curY + TEXT_ROW_HEIGHT;
        canvas.drawText(mPdfTextArray[7], x, curY, p);
        canvas.drawText(bankEntity.getBIC(), x + width + TEXT_TEXT_SPACE, curY, p);

        //Side right
        float DPH_OffsetIssueArea = x + ISSUE_AREA_WIDTH;
        // The right-hand columns start 25 points past x + 190, which is 254 on page 1. Their
        // values align after the widest of the labels at 13, 11 and 16; the label at index 10 is
        // not measured, so its value only shares that offset.
        float width_Ord = p.measureText(mPdfTextArray[13]);
        float width_Var = p.measureText(mPdfTextArray[11]);

        float width_Pay = p.measureText(mPdfTextArray[16]);
        float developedWidth = Math.max(width_Ord, width_Var);
        float geradeAusgefuelltAufBreit = Math.max(developedWidth, width_Pay);
        float varLeftRightMargin = 25f;

        canvas.drawText(mPdfTextArray[10], DPH_OffsetIssueArea + varLeftRightMargin, y + TEXT_ROW_HEIGHT, p);
        canvas.drawText(invoiceEntity.getInvNo(), DPH_OffsetIssueArea + varLeftRightMargin + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT, p);

        canvas.drawText(mPdfTextArray[13], DPH_OffsetIssueArea + varLeftRightMargin, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);
        canvas.drawText(invoiceEntity.getOrderNo(), DPH_OffsetIssueArea + varLeftRightMargin + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);

        canvas.drawText(mPdfTextArray[11], DPH_OffsetIssueArea + varLeftRightMargin, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);
        canvas.drawText(invoiceEntity.getVarSym(), DPH_OffsetIssueArea + varLeftRightMargin + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);

        canvas.drawText(mPdfTextArray[16], DPH_OffsetIssueArea + varLeftRightMargin, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);

        p.setTypeface(tf_bold);
        canvas.drawText(invoiceEntity.getPayment(), DPH_OffsetIssueArea + varLeftRightMargin + geradeAusgefuelltAufBreit + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);

        p.setTypeface(tf_normal);
        // The date column starts 170 points further right, at 424, and its values align after the
        // widest of the three date labels. Only the due date is bold.
        float width_issuing_date = p.measureText(mPdfTextArray[17]);
        float width_supply_date = p.measureText(mPdfTextArray[18]);
        float width_date_of_payment = p.measureText(mPdfTextArray[19]);

        developedWidth = Math.max(Math.max(width_issuing_date, width_supply_date), width_date_of_payment);

        canvas.drawText(mPdfTextArray[17], DPH_OffsetIssueArea + VARIABLE_AREA_WIDTH + varLeftRightMargin, y + TEXT_ROW_HEIGHT, p);
        canvas.drawText(invDate, DPH_OffsetIssueArea + VARIABLE_AREA_WIDTH + varLeftRightMargin + developedWidth + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT, p);

        canvas.drawText(mPdfTextArray[18], DPH_OffsetIssueArea + VARIABLE_AREA_WIDTH + varLeftRightMargin, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);
        canvas.drawText(supDate, DPH_OffsetIssueArea + VARIABLE_AREA_WIDTH + varLeftRightMargin + developedWidth + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);

        canvas.drawText(mPdfTextArray[19], DPH_OffsetIssueArea + VARIABLE_AREA_WIDTH + varLeftRightMargin, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);
        p.setTypeface(tf_bold);
        canvas.drawText(dueDate, DPH_OffsetIssueArea + VARIABLE_AREA_WIDTH + varLeftRightMargin + developedWidth + TEXT_TEXT_SPACE, y + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT + TEXT_ROW_HEIGHT, p);

        return curY;
    }

    /**
     * Draws the text at index 38 right-aligned at x 561 on baseline 825. It leaves the Paint
     * right-aligned at 8.5 points, so callers that draw left-aligned text afterwards must reset
     * the alignment.
     */
    private void paintFooter(Paint p, Canvas canvas) {
        p.setTextAlign(Align.RIGHT);
        p.setTextSize(8.5f);
        p.setTypeface(tf_normal);
        canvas.drawText(mPdfTextArray[38], (pageWidth - PAGE_MARGIN_RIGHT), pageHeight - TABLE_ROW_HEIGHT, p);
    }

    /**
     * Draws the header at y + 12, then the products from firstProductAmount to lastProductAmount,
     * each as one or more description lines. It stops after the first product whose lines reach y
     * 749 and returns the last drawn index, with a point whose x is the right edge of the last
     * column and whose y is the baseline of the last drawn line.
     */
    private SumResultAfterPaint paintItems(float x, float y, Paint p, Canvas canvas,
                                           boolean isDPHEnable, int firstProductAmount, int lastProductAmount) {
        p.setTextSize(8.5f);
        p.setStyle(Style.FILL);

        //without VAT columns the description column is wider
        float colWidth = TABLE_COLUMN_ITEM_LIST_WIDTH + (isDPHEnable ? 0 : 120f);
        // Right edges with x 39 and VAT columns: unit price at 289, quantity at 334, net total at
        // 394, rate at 439, VAT at 499 and gross at 559. Without VAT columns: unit price at 409,
        // quantity at 484 and net total at 559.
        float nextColPos = x + TABLE_COLUMN_ITEM_LIST_WIDTH + (isDPHEnable ? 0 : 120f);

        p.setTypeface(tf_bold);
        canvas.drawText(mPdfTextArray[21], x, y + TEXT_ROW_HEIGHT, p);
        p.setTextAlign(Align.RIGHT);
        float unitPrice_Right = nextColPos + TABLE_COLUMN_BIG_WIDTH;
        canvas.drawText(mPdfTextArray[23], unitPrice_Right, y + TEXT_ROW_HEIGHT, p);

        float quantity_Right = unitPrice_Right + TABLE_COLUMN_SMALL_WIDTH + (isDPHEnable ? 0 : 30f);
        canvas.drawText(mPdfTextArray[24], quantity_Right, y + TEXT_ROW_HEIGHT, p);

        float totalPriceColPos = quantity_Right + (isDPHEnable ? TABLE_COLUMN_BIG_WIDTH : TABLE_COLUMN_BIG_WIDTH + 15f);
        canvas.drawText(mPdfTextArray[25], totalPriceColPos, y + TEXT_ROW_HEIGHT, p);

        float vatPercent_Right = totalPriceColPos + TABLE_COLUMN_SMALL_WIDTH;
        float vatValue_Right = vatPercent_Right + TABLE_COLUMN_BIG_WIDTH;
        float sumeriazationPos_X = totalPriceColPos;
        // The rate, VAT and gross columns, header and values alike, exist only when some product
        // is taxed; otherwise the net total column is the rightmost.
        if (isDPHEnable) {
            canvas.drawText(mPdfTextArray[33], vatPercent_Right, y + TEXT_ROW_HEIGHT, p);

            canvas.drawText(mPdfTextArray[34], vatValue_Right, y + TEXT_ROW_HEIGHT, p);

            sumeriazationPos_X = vatValue_Right + TABLE_COLUMN_BIG_WIDTH;
            canvas.drawText(mPdfTextArray[36] + mPdfTextArray[37], sumeriazationPos_X, y + TEXT_ROW_HEIGHT, p);
        }
        p.setTypeface(tf_normal);

        //row counter, the header occupies the first row
        int residualProductCount = 2;
        // residualProductCount counts rows down from y, with row 1 for the header, so the first
        // description line sits at y + 24. yTempVal tracks the same bottom and starts at the
        // header baseline.
        float yTempVal = y + TEXT_ROW_HEIGHT;

        for (int i = firstProductAmount; i <= lastProductAmount; i++) {

            String stringVal = mProductList.get(i).getItemDescription();
            // A non-empty item number is prefixed to the description, for example A12 - Cable.
            if (mProductList.get(i).getItemNo().length() > 0)
                stringVal = mProductList.get(i).getItemNo() + " - " + stringVal;

            // The description wraps in the description column's width, 190 points or 310 without
            // VAT columns.
            ArrayList<String> listRem = splitText(stringVal, p, colWidth);

            p.setTextAlign(Align.LEFT);
            for (String aListRem : listRem) {
                canvas.drawText(aListRem, x, y + residualProductCount * TEXT_ROW_HEIGHT, p);

                residualProductCount++;
                yTempVal += TEXT_ROW_HEIGHT;
            }
            //stop after this product when the page is full
            if (yTempVal >= pageHeight - PAGE_MARGIN_BOTTOM) {
                // Setting the upper bound to i ends the loop once this product's values are drawn,
                // and that index becomes the reported last one. A product is never split across
                // pages, so its lines may pass 749. For example, from y 90 with single-line
                // products, yTempVal reaches 102 + 54 × 12 = 750 at the 54th.
                lastProductAmount = i;
            }

            //values are aligned with the last line of the description
            float rowBaseLine = y + (residualProductCount - 1) * TEXT_ROW_HEIGHT;

            // The values are right-aligned on the baseline of the product's last description line,
            // so a three-line description, for example, has its prices on its third line.
            p.setTextAlign(Align.RIGHT);
            canvas.drawText(String.format(locale, "%,.2f", mProductList.get(i).getUnitPrice()),
                    unitPrice_Right,
                    rowBaseLine,
                    p);

            canvas.drawText(String.format(locale, "%,.2f", mProductList.get(i).getQuantity()) + " " + mProductList.get(i).getUnit(),
                    quantity_Right,
                    rowBaseLine,
                    p);

            canvas.drawText(String.format(locale, "%,.2f", mProductList.get(i).getPriceSum()),
                    totalPriceColPos,
                    rowBaseLine,
                    p);

            //DPH
            if (isDPHEnable) {
                if (mProductList.get(i).getTaxEnable()) {
                    double tmpPercentage = mProductList.get(i).getTaxPercent();
                    String tmpBcd = String.format(locale, "%,.2f", tmpPercentage);

                    // Whole-number rates print without decimals: 21.0 prints as 21%, while 10.5
                    // prints as 10.50% in the US locale.
                    if (tmpPercentage % 1.0 == 0)
                        tmpBcd = String.valueOf((int) tmpPercentage);

                    canvas.drawText(tmpBcd + "%",
                            vatPercent_Right,
                            rowBaseLine,
                            p);
                } else {
                    canvas.drawText("-",
                            vatPercent_Right,
                            rowBaseLine,
                            p);
                }

                //VAT value calculation
                if (mProductList.get(i).getTaxEnable()) {
                    // The VAT value is rate × net / 100, so 21 × 1000 / 100 gives 210.00 and the
                    // gross column shows 1,210.00. Untaxed products show - here and their net sum
                    // in the gross column.
                    canvas.drawText(String.format(locale, "%,.2f", mProductList.get(i).getTaxPercent() *
                                    mProductList.get(i).getPriceSum() / 100),
                            vatValue_Right,
                            rowBaseLine,
                            p);
                } else {
                    canvas.drawText("-",
                            vatValue_Right,
                            rowBaseLine,
                            p);
                }

                //Price sum with VAT
                canvas.drawText(String.format(locale, "%,.2f",
                                mProductList.get(i).getPriceSum() +
                                        (mProductList.get(i).getTaxEnable() ? mProductList.get(i).getTaxPercent() * mProductList.get(i).getPriceSum() / 100 : 0)),
                        sumeriazationPos_X,
                        rowBaseLine,
                        p);

            }
        }

        SumResultAfterPaint result = new SumResultAfterPaint();
        result.lastPaintedProductIndex = lastProductAmount;
        // The x value is the gross column edge, or the net total edge without VAT columns. The y
        // value is y + 12 when no product was drawn.
        result.sumeriazationPos = new PointF(sumeriazationPos_X, y + (residualProductCount - 1) * TEXT_ROW_HEIGHT);
        p.setTextAlign(Align.LEFT);
        return result;
    }

    /**
     * Estimates the recap height for the page-1 fit check: one 17-point header row, 17 points for
     * each rate with a positive sum, plus 3.25. Two such rates, for example, give 54.25.
     */
    private float getVATSumAreaHeight() {
        float currentHeight = TABLE_ROW_HEIGHT;

        for (int i = 0; i < vatRecapArray.size(); i++) {
            double priceSum = vatRecapArray.get(i).priceSum;

            if (priceSum > 0) {
                currentHeight += TABLE_ROW_HEIGHT;
            }
        }
        currentHeight += SMALL_FONT_SIZE * 0.5f;

        return currentHeight;
    }

    /**
     * Draws the VAT recap table at the left margin, 210 points wide, with rate, net sum and VAT
     * columns, then a totals row, and returns the y below that row. Rates whose sum is not
     * positive are skipped, in line with getVATSumAreaHeight's count.
     */
    private float paintVATCal(float yPos, Paint p, Canvas canvas) {
        p.setTextSize(8.5f);
        p.setStrokeWidth(1.0f);

        float yLine = yPos + TABLE_ROW_HEIGHT;
        // Text baselines sit 10.5 points below each row's top line, and the title is one row
        // higher, at yPos + 10.5.
        float yFont = 6f + yLine + SMALL_FONT_SIZE - TEXT_TEXT_SPACE;

        p.setTypeface(tf_bold);
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mPdfTextArray[26], PAGE_MARGIN_LEFT, yFont - TABLE_ROW_HEIGHT, p);

        //Horizontal lines
        canvas.drawLine(PAGE_MARGIN_LEFT, yLine, PAGE_MARGIN_LEFT + 210f, yLine, p);
        canvas.drawLine(PAGE_MARGIN_LEFT, yLine + TABLE_ROW_HEIGHT, PAGE_MARGIN_LEFT + 210f, yLine + TABLE_ROW_HEIGHT, p);

        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mPdfTextArray[33], PAGE_MARGIN_LEFT + 55f, yFont, p);
        canvas.drawText(mPdfTextArray[25], PAGE_MARGIN_LEFT + 130f, yFont, p);
        canvas.drawText(mPdfTextArray[34], PAGE_MARGIN_LEFT + 205f, yFont, p);

        p.setTypeface(tf_normal);

        int amountVATRecapRows = 0;//number of rows drawn in the recap table

        // curHeight starts with the header row and grows by one row per drawn rate; it sets the
        // length of the vertical lines.
        float curHeight = TABLE_ROW_HEIGHT;
        double vatSum = 0, priceWithoutVatSum = 0;

        for (int i = 0; i < vatRecapArray.size(); i++) {
            double priceSum = vatRecapArray.get(i).priceSum;
            double tmpPercentage = vatRecapArray.get(i).percentage;

            String tmpBcd = String.format(locale, "%,.2f", tmpPercentage);
            if (tmpPercentage % 1.0 == 0)
                tmpBcd = String.valueOf((int) tmpPercentage);

            // Each drawn row gets its own bottom line and adds to both totals. Its VAT is rate ×
            // sum / 100, so 21% of 1500, for example, gives 315.00.
            if (priceSum > 0) {
                amountVATRecapRows++;
                canvas.drawText(tmpBcd + "%", PAGE_MARGIN_LEFT + 55f, yFont + amountVATRecapRows * TABLE_ROW_HEIGHT, p);
                canvas.drawText(String.format(locale, "%,.2f", priceSum), PAGE_MARGIN_LEFT + 130f, yFont + amountVATRecapRows * TABLE_ROW_HEIGHT, p);

                double vatSumIfExcludeTax = tmpPercentage * priceSum / 100.0;
                canvas.drawText(String.format(locale, "%,.2f", vatSumIfExcludeTax), PAGE_MARGIN_LEFT + 205f, yFont + amountVATRecapRows * TABLE_ROW_HEIGHT, p);
                canvas.drawLine(PAGE_MARGIN_LEFT, yLine + (amountVATRecapRows + 1) * TABLE_ROW_HEIGHT, PAGE_MARGIN_LEFT + 210f, yLine + (amountVATRecapRows + 1) * TABLE_ROW_HEIGHT, p);

                curHeight += TABLE_ROW_HEIGHT;

                vatSum += vatSumIfExcludeTax;
                priceWithoutVatSum += priceSum;
            }
        }

        // The vertical lines at x 34, 94, 169 and 244 frame the three columns; the values are
        // right-aligned 5 points inside each line.
        canvas.drawLine(PAGE_MARGIN_LEFT, yLine, PAGE_MARGIN_LEFT, yLine + curHeight, p);
        canvas.drawLine(PAGE_MARGIN_LEFT + 60f, yLine, PAGE_MARGIN_LEFT + 60f, yLine + curHeight, p);

        canvas.drawLine(PAGE_MARGIN_LEFT + 135f, yLine, PAGE_MARGIN_LEFT + 135f, yLine + curHeight, p);

        canvas.drawLine(PAGE_MARGIN_LEFT + 210f, yLine, PAGE_MARGIN_LEFT + 210f, yLine + curHeight, p);

        //totals of DPH
        p.setTextAlign(Paint.Align.LEFT);
        // The totals row sits one row below the last rate, outside the framed table, and shows the
        // net and VAT sums with the currency.
        canvas.drawText(mPdfTextArray[40],
                PAGE_MARGIN_LEFT,
                yFont + amountVATRecapRows * TABLE_ROW_HEIGHT + TABLE_ROW_HEIGHT,
                p);

        p.setTypeface(tf_bold);
        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.format(locale, "%,.2f", priceWithoutVatSum) + " " + curPdf,
                PAGE_MARGIN_LEFT + 135f,
                yFont + amountVATRecapRows * TABLE_ROW_HEIGHT + TABLE_ROW_HEIGHT,
                p);
        canvas.drawText(String.format(locale, "%,.2f", vatSum) + " " + curPdf,
                PAGE_MARGIN_LEFT + 210f,
                yFont + amountVATRecapRows * TABLE_ROW_HEIGHT + TABLE_ROW_HEIGHT,
                p);

        // Returns yLine + curHeight + 17; with two rates, for example, that is yPos + 17 + 51 + 17
        // = yPos + 85.
        return yLine + (curHeight + TABLE_ROW_HEIGHT);
    }

    /**
     * Draws the label at index 27, the invoice sum and the currency as one bold line right-aligned
     * at x 558.5, and returns yOffset + 24 as the next start. It leaves the Paint right-aligned at
     * 10 points.
     */
    private float paintSumArea(Paint p, Canvas canvas, float yOffset) {
        p.setTextSize(10f);
        p.setTypeface(tf_bold);
        p.setTextAlign(Align.RIGHT);
        canvas.drawText(mPdfTextArray[27] + "  " + String.format(locale, "%,.2f", invoiceEntity.getInvoiceSum()) + " " + curPdf, pageWidth - PAGE_MARGIN_RIGHT - LINE_TEXT_SPACE / 2, yOffset, p);

        return yOffset + TEXT_ROW_HEIGHT * 2;
    }

    /**
     * Draws the wrapped notice from y, then a 527 by 70 frame under it, with accountant rows on
     * the left and the signature line, label and optional image on the right. It checks no space
     * itself, so its callers decide y.
     */
    private void paintSignatureArea(float x, float y, Paint p, Canvas canvas) {
        p.setTextAlign(Align.LEFT);
        p.setTextSize(8.5f);
        p.setTypeface(tf_normal);

        float DPH_OffsetFirstPage = y;

        //print additional comments, if size is available
        float generalWidth = pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT;
        ArrayList<String> listNotice = splitText(mNotice, p, generalWidth);
        // Notice lines move the frame down by 5 points plus 12 per line. Two lines at y 600, for
        // example, put the frame at 600 + 5 + 24 + 5 = 634; without a notice it sits at 605.
        if (listNotice.size() > 0) {
            DPH_OffsetFirstPage += LINE_TEXT_SPACE;
            float DPH_OffsetFirstPage_tmp = DPH_OffsetFirstPage;
            for (int i = 0; i < listNotice.size(); i++) {
                canvas.drawText(listNotice.get(i), x, DPH_OffsetFirstPage_tmp + (i + 1) * TEXT_ROW_HEIGHT, p);
                DPH_OffsetFirstPage += TEXT_ROW_HEIGHT;
            }
        }

        float left_right_margin = x + 5f;
        float width = pageWidth - PAGE_MARGIN_LEFT - PAGE_MARGIN_RIGHT;//Full width

        float curY = DPH_OffsetFirstPage + LINE_TEXT_SPACE;

        p.setStrokeWidth(1.0f);
        p.setStyle(Style.STROKE);
        canvas.drawRect(x, curY, x + width, curY + FRAME_SIGNATURE_HEIGHT, p);

        p.setStyle(Style.FILL);
        p.setTypeface(tf_normal);
        //Accountant data
        canvas.drawText(mPdfTextArray[29], left_right_margin, curY + TEXT_ROW_HEIGHT, p);
        canvas.drawText(mPdfTextArray[30], left_right_margin, curY + (2 * TEXT_ROW_HEIGHT), p);
        canvas.drawText(mPdfTextArray[31], left_right_margin, curY + (3 * TEXT_ROW_HEIGHT), p);

        float width1 = p.measureText(mPdfTextArray[29]);
        float width2 = p.measureText(mPdfTextArray[30]);
        float width3 = p.measureText(mPdfTextArray[31]);

        // The three labels are always drawn, while each accountant value is drawn only when the
        // entity and that value are non-null.
        if (accountantEntity != null) {
            if (accountantEntity.getName() != null)
                canvas.drawText(accountantEntity.getName(), left_right_margin + width1 + TEXT_TEXT_SPACE, curY + TEXT_ROW_HEIGHT, p);

            if (accountantEntity.getEmail() != null)
                canvas.drawText(accountantEntity.getEmail(), left_right_margin + width2 + TEXT_TEXT_SPACE, curY + (2 * TEXT_ROW_HEIGHT), p);

            if (accountantEntity.getPhone() != null)
                canvas.drawText(accountantEntity.getPhone(), left_right_margin + width3 + TEXT_TEXT_SPACE, curY + (3 * TEXT_ROW_HEIGHT), p);
        }

        //Signature
        int signatureWidthTemp = 60;
        // The line ends at x 556 on page 1 and runs leftwards by the label width plus 60, at curY
        // + 48. The label sits below it at curY + 60, right-aligned 25 points inside the frame.
        float signatureRight = x + width - TEXT_AND_FRAME_MARGIN_LEFT;
        float signatureLeft = signatureRight - p.measureText(mPdfTextArray[32]) - signatureWidthTemp;
        canvas.drawLine(signatureLeft, curY + 4 * TEXT_ROW_HEIGHT, signatureRight, curY + 4 * TEXT_ROW_HEIGHT, p);

        p.setTypeface(tf_bold);
        p.setTextAlign(Align.RIGHT);
        canvas.drawText(mPdfTextArray[32], x + width - 25f, curY + 5 * TEXT_ROW_HEIGHT, p);

        // The image is fitted to a box from the line's left end to its right end, 45 points tall
        // from curY + 2, so it sits just above the line.
        if (GlobalVar.settingSignatureOn)
            drawImageTo(
                    new File(context.getFilesDir(), "signature_big.png"),
                    canvas,
                    signatureLeft,
                    curY + TEXT_TEXT_SPACE,
                    signatureRight,
                    curY + TEXT_TEXT_SPACE + 45f,
                    PdfGeneratorBase.DrawImageAlign.MIDDLE);
    }

    /**
     * Builds the payment string from the bank's IBAN and BIC, the invoice sum, the currency, the
     * variable symbol, the constant code, the due date and a message made of index 45 plus the
     * invoice number. It encodes the string as an 80 by 80 QR bitmap, draws it at the right margin
     * with the caption at index 44 above it, and returns y + 90.5 for an 80-point bitmap.
     */
    private float drawQRCodePayment(Paint p, Canvas canvas, float y) {
        Bitmap codeQR = EncodeBarcode.encodeAsBitmap(
                Utils.getQRCodePaymentString(
                        bankEntity.getIBAN(),
                        bankEntity.getBIC(),
                        invoiceEntity.getInvoiceSum(),
                        curPdf,
                        invoiceEntity.getVarSym(),
                        invoiceEntity.getConstCode(),
                        invoiceEntity.getDueDateYear(),
                        invoiceEntity.getDueDateMonth(),
                        invoiceEntity.getDueDateDay(),
                        mPdfTextArray[45] + invoiceEntity.getInvNo()),
                BarcodeFormat.QR_CODE,
                80, 80);

        p.setTypeface(tf_normal);
        p.setTextAlign(Align.RIGHT);
        p.setTextSize(8.0f);
        final float qrCodeSize = codeQR.getWidth();
        // The caption is centred over the bitmap: it is right-aligned at the bitmap's centre (561
        // - 40 = 521) plus half its own width.
        canvas.drawText(mPdfTextArray[44], pageWidth - PAGE_MARGIN_LEFT - qrCodeSize / 2 + p.measureText(mPdfTextArray[44]) / 2, y + TEXT_TEXT_SPACE + SMALL_FONT_SIZE, p);
        // The bitmap's left edge is at 595 - 34 - 80 - 4 = 477, and its top is at y + 10.5, just
        // under the caption.
        canvas.drawBitmap(codeQR, pageWidth - PAGE_MARGIN_LEFT - qrCodeSize - 4f, y + 2 * TEXT_TEXT_SPACE + SMALL_FONT_SIZE, null);
        // Leaves the Paint right-aligned at 10 points; each later helper sets its own size and
        // alignment.
        p.setTextSize(10f);
        return y + 2 * TEXT_TEXT_SPACE + SMALL_FONT_SIZE + qrCodeSize;
    }
}
