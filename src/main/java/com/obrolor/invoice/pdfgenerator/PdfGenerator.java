/*
 * Draws an invoice as an A4 PDF with Android's PdfDocument: supplier, bank, optional consignee and
 * customer frames, the item table, the invoice total, an optional VAT recap table, an optional
 * payment QR code, the notice text and a signature frame. The constructor stores the inputs,
 * copies the label set chosen by language id into mPdfTextArray, and groups taxed items by rate
 * into VATRecap entries. createPdf then lays out page one and uses the y position returned by
 * paintPageTableArea to decide which blocks no longer fit; those go to a second page, and more
 * pages are added only while table rows remain. All helpers draw with one shared Paint and set
 * only some of its alignment, typeface, size, colour and style, so each drawing step depends on
 * what the previous call left behind. Labels are read from fixed indexes in mPdfTextArray, so
 * every language array must keep the same order.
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
 * Inherits from PdfGeneratorBase the helpers splitText, isTextLongerThan, drawImageTo and
 * getCzechLocale, and the DrawImageAlign type used below.
 */
@SuppressWarnings("ConstantConditions")
public class PdfGenerator extends PdfGeneratorBase {

    /**
     * Every coordinate in this class uses these page points, with the origin at the top-left
     * corner and y growing downward as on an Android Canvas.
     */
    private static final int pageWidth = (int) 595;   // 72 dpi (points) A4 width is 8,27 * 72 and heigth 11,70 * 72
    private static final int pageHeight = (int) 842;  // A4 (595 x 842) B5 (501 x 709) B6 (354 x 499) A5 (420 x 595)

    /**
     * Content spans x 45.33 to 549.67, and the usable bottom is 842 - 60 = 782, the limit every
     * fit check in createPdf compares against.
     */
    private static final float PAGE_MARGIN_LEFT = 45.33F;
    private static final float PAGE_MARGIN_RIGHT = 45.33F;
    private static final float PAGE_MARGIN_TOP = 82;
    private static final float PAGE_MARGIN_BOTTOM = 60;

    /**
     * Vertical step between consecutive text rows inside the frames, so row n of a block sits n *
     * 14.17 below its first baseline.
     */
    private static final float TEXT_ROW_HEIGHT = 14.17F;
    private static final float LINE_TEXT_SPACE = 5;

    /**
     * TEXT_AND_FRAME_MARGIN_LEFT also serves as a vertical offset: the first baseline of a frame
     * is its top plus 7.08 plus 8.5.
     */
    private static final float TEXT_AND_FRAME_MARGIN_LEFT = 8.5F;
    private static final float TEXT_AND_FRAME_MARGIN_TOP = 7.08F;
    private static final float TEXT_AND_FRAME_MARGIN_RIGHT = 4;
    /**
     * Fixed page-one tops for the left-hand frames and the table; the account frame, consignee
     * frame, charge line and table are all shifted by registrationPageTopCorrection, and the last
     * two also by the delivery address height.
     */
    private static final float FRAME_MARGIN_TOP = 104.83F;
    private static final float FRAME_SUPPLIER_WIDTH = 226.67F;
    private static final float FRAME_ACCOUNT_MARGIN_TOP = 242.82F;
    private static final float FRAME_CONSIGNEE_MARGIN_TOP = 388.17F;
    private static final float LINE_WE_CHARGER_TOP = 395F;
    private static final float TABLE_TOP = 415;

    /**
     * The customer frame spans x 280.5 to 546.83 and y 198 to 306, independent of the left
     * column's corrections.
     */
    private static final float FRAME_CUSTOMER_LEFT = 280.5F;
    private static final float FRAME_CUSTOMER_TOP = 198;
    private static final float FRAME_CUSTOMER_WIDTH = 266.33F;
    private static final float FRAME_CUSTOMER_HEIGHT = 108F;

    /**
     * Value column of the customer frame; labels sit at 280.5 + 8.5 = 289 and values start here.
     */
    private static final float TEXT_CUSTOMER_DATA_LEFT = 338F;
    private static final float TEXT_PAYMENT_DATA_TOP = 313.5F;

    /**
     * Value column of the supplier and bank frames, with labels at 45.33 + 8.5 = 53.83.
     */
    private static final float TEXT_SUPPLIER_DATA_LEFT = 108F;
    private static final float TITLE_FONT_SIZE = 11.33F;
    private static final float SMALL_FONT_SIZE = 8.5F;

    /**
     * Used both to draw the signature frame and to check in createPdf whether it still fits on
     * page one.
     */
    private static final float FRAME_SIGNATURE_HEIGHT = 70.83F;

    /**
     * A one-line table row is 17 points high; wrapped item descriptions add one text line height
     * per extra line.
     */
    private static final float TABLE_ROW_HEIGHT = 17.0F;
    private static final float TABLE_TITLE_HEIGHT = 28.33F;

    /**
     * With tax columns the boundaries fall at x 235.33, 295.33, 340.33, 400.33, 445.33 and 490.33;
     * without them the item column widens by 120 and the first boundary moves to 355.33.
     */
    private static final float TABLE_COLUMN_BIG_WIDTH = 60F;
    private static final float TABLE_COLUMN_SMALL_WIDTH = 45F;
    private static final float TABLE_COLUMN_ITEM_LIST_WIDTH = 190;

    private final Context context;
    private final InvoiceEntity invoiceEntity;
    private final String invDate;
    private final String supDate;
    private final String dueDate;
    private final Typeface tf_bold, tf_normal;
    /**
     * Each element is also read as a Product in the constructor, so ProductEntity must be usable
     * as that type.
     */
    private final List<? extends ProductEntity> mProductList;
    private final CustomerEntity customerEntity;
    private final SupplierEntity supplierEntity;
    private final BankEntity bankEntity;
    private final AccountantEntity accountantEntity;
    private final String mNotice;
    private final boolean switchAddVATSumPDFEnable;
    /**
     * Sized by the English array, so System.arraycopy in prepareLanguageArray requires every other
     * language array to hold at least that many labels.
     */
    private final String[] mPdfTextArray = new String[GlobalVar.PDF_TEXTS_EN.length];
    private final String curPdf;
    /**
     * One entry per distinct tax percentage among taxed items, filled once in the constructor and
     * read by getVATSumAreaHeight and paintVATSumArea.
     */
    private final ArrayList<VATRecap> vatRecapArray = new ArrayList<>();
    /**
     * Used by every "%,.2f" format in the PDF; prepareLanguageArray may replace it, so it cannot
     * be final.
     */
    private Locale locale = Locale.US;


    /**
     * The entities, lists and strings are kept as given; createPdf and its helpers call methods on
     * them without null checks, except for accountantEntity and its fields.
     */
    public PdfGenerator(Context context, InvoiceEntity invoiceEntity, String invDate, String supDate, String dueDate,
                        final List<? extends ProductEntity> items, CustomerEntity customerEntity,
                        SupplierEntity supplierEntity, BankEntity bankEntity, AccountantEntity accountantEntity,
                        String notice, boolean switchAddVATSumPDFEnable, int lanId, String curPdf) {
        this.context = context;
        this.invoiceEntity = invoiceEntity;
        this.invDate = invDate;
        this.supDate = supDate;
        this.dueDate = dueDate;

        this.mProductList = items;
        this.customerEntity = customerEntity;
        this.supplierEntity = supplierEntity;
        this.bankEntity = bankEntity;
        this.accountantEntity = accountantEntity;
        this.mNotice = notice;
        this.switchAddVATSumPDFEnable = switchAddVATSumPDFEnable;

        // Sets both the labels and the number-format locale before any drawing can happen.
        prepareLanguageArray(lanId);

        this.curPdf = curPdf;
        // Both fonts come from the app's font resources and are switched on the shared Paint for
        // bold values and regular labels.
        tf_bold = ResourcesCompat.getFont(context, R.font.calibrib);
        tf_normal = ResourcesCompat.getFont(context, R.font.calibri);

        // Builds the VAT recap by adding each taxed item's price sum to the entry for its rate.
        // For example, items at 21% with sums 100 and 50 plus one at 15% with 30 give two entries:
        // 21 → 150 and 15 → 30. Untaxed items are left out entirely.
        for (int i = 0; i < mProductList.size(); i++) {
            Product itemOnPage = mProductList.get(i);
            if (itemOnPage.getTaxEnable()) {
                double tempPercentage = itemOnPage.getTaxPercent();
                // Rates outside 0 to just under 101 are ignored for the recap, though the item
                // table still shows them.
                if (tempPercentage >= 0 && tempPercentage < 101) {
                    boolean found = false;
                    for (int j = 0; j < vatRecapArray.size(); j++) {
                        // Rates match by exact double equality, so 21.0 and 21.000001 become
                        // separate entries; entries are unique, so at most one matches.
                        if (tempPercentage == vatRecapArray.get(j).percentage) {
                            vatRecapArray.get(j).priceSum += itemOnPage.getPriceSum();
                            found = true;
                        }
                    }
                    if (!found) {
                        VATRecap temp = new VATRecap();
                        temp.percentage = itemOnPage.getTaxPercent();
                        temp.priceSum = itemOnPage.getPriceSum();
                        vatRecapArray.add(temp);
                    }
                }
            }
        }

    }


    /**
     * Ids 1, 3 and 4 switch number formatting to getCzechLocale(); id 2 and any unknown id keep
     * the English labels and Locale.US.
     */
    private void prepareLanguageArray(int lanId) {
        switch (lanId) {
            case 1:
                System.arraycopy(GlobalVar.PDF_TEXTS_CZ, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            case 2:
                System.arraycopy(GlobalVar.PDF_TEXTS_EN, 0, mPdfTextArray, 0, mPdfTextArray.length);
                break;
            case 3:
                System.arraycopy(GlobalVar.PDF_TEXTS_DE, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            case 4:
                System.arraycopy(GlobalVar.PDF_TEXTS_SK, 0, mPdfTextArray, 0, mPdfTextArray.length);
                locale = getCzechLocale();
                break;
            default:
                System.arraycopy(GlobalVar.PDF_TEXTS_EN, 0, mPdfTextArray, 0, mPdfTextArray.length);
                break;
        }
    }


    /**
     * Draws page one top to bottom, then moves whatever did not fit to page two, which may be
     * followed by further table pages. The document is written to invFile at the end; that file is
     * overwritten when it exists. The showQRPayment argument decides whether a payment QR code is
     * drawn.
     */
    public void createPdf(File invFile, boolean showQRPayment) {

        // When no item is taxed, the table drops its tax columns and widens the description column
        // instead.
        boolean enableTaxInfo = false;
        for (int i = 0; i < mProductList.size(); i++) {
            if (mProductList.get(i).getTaxEnable()) {
                enableTaxInfo = true;
                break;
            }
        }

        // Each flag marks a block that could not fit on page one; when the table itself overflows,
        // all of them are set together.
        boolean recapSumOnNewPage = false;
        boolean arraySumOnNewPage = false;
        boolean signOnNewPage = false;
        boolean qrCodeOnNewPage = false;
        boolean tableOverflowToNextPage = false;

        PdfDocument document = new PdfDocument();
        // Page numbers passed to the builder start at 1 and are counted up by hand for later
        // pages.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page1 = document.startPage(pageInfo);

        Canvas canvas = page1.getCanvas();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setLinearText(true);
        paint.setColor(Color.BLACK);

        paint.setTypeface(tf_bold);
        paint.setTextSize(28.F);
        paint.setStrokeWidth(2);
        String invType;
        // Types 1, 2 and 3 take labels 0, 41 and 42 as the title; any other type leaves the title
        // empty.
        if (invoiceEntity.getInvType() == 1) {
            invType = mPdfTextArray[0];
        } else if (invoiceEntity.getInvType() == 2) {
            invType = mPdfTextArray[41];
            canvas.drawText(mPdfTextArray[41], PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP + 11.33F, paint);
        } else if (invoiceEntity.getInvType() == 3) {
            invType = mPdfTextArray[42];
        } else {
            invType = "";
        }
        canvas.drawText(invType, PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP + 11.33F, paint);
        // The logo is loaded from the app's files directory and fitted into the box x 399.67 to
        // 549.67, y 48.33 to 93.33, right-aligned.
        if (GlobalVar.settingLogoOn) {
            File imgFile = new  File(context.getFilesDir(), "logo_big.png");
            drawImageTo(imgFile, canvas, PAGE_MARGIN_LEFT + 354.34F, PAGE_MARGIN_TOP - 33.67F, PAGE_MARGIN_LEFT + 504.34F, PAGE_MARGIN_TOP + 11.33F, DrawImageAlign.RIGHT);
        }


        paint.setTypeface(tf_normal);
        paint.setStrokeWidth(2.5F);
        // Heading rule at y 99.17 across the full content width, just above the supplier frame top
        // at 104.83.
        canvas.drawLine(PAGE_MARGIN_LEFT, PAGE_MARGIN_TOP + 17.17F, PAGE_MARGIN_LEFT + 504.34F, PAGE_MARGIN_TOP + 17.17F, paint);
        paint.setStrokeWidth(1.5F);
        paint.setStyle(Paint.Style.STROKE);

        // A consignee adds 82.17 points: the height of its frame, and the amount the charge line
        // and table move down.
        boolean isDeliveryAddress = customerEntity.getConsigneeEnable();
        float deliveryAddressHeight = isDeliveryAddress ? 82.17F : 0;
        String icdph = supplierEntity.getICDPH();
        // getICDPH() is dereferenced even when GlobalVar.showICDPH is false, so it must not return
        // null.
        boolean icdphVisible =(GlobalVar.showICDPH && icdph.length()>0);
        paint.setTextSize(10F);
        // Measured at size 10 with the regular typeface; createPdf uses it later to estimate the
        // notice height for the signature fit check.
        float heightOfLine = paint.descent() - paint.ascent();
        // the supplier frame grows or shrinks with the ICDPH and registration rows
        float registrationPageTopCorrection = 0;
        // Worked values: with registration shown, two registration lines plus ICDPH give +14.17,
        // so the supplier frame ends at 252.17; exactly one of the two gives +2; neither gives
        // -12.17, ending at 225.83. Without registration, ICDPH gives -12.17 and no ICDPH gives
        // -26.34, ending the frame at 211.66.
        if (GlobalVar.showRegistration) {
            String registration = supplierEntity.getRegistration();
            ArrayList<String> registrationArray = splitText(registration, paint, 160F);
            if ((icdphVisible) && (registrationArray.size() > 1)) {
                registrationPageTopCorrection = TEXT_ROW_HEIGHT;
            } else if ((icdphVisible) || (registrationArray.size() > 1)) {
                registrationPageTopCorrection = 2;
            } else {
                registrationPageTopCorrection = -TEXT_ROW_HEIGHT + 2;
            }
        } else {
            if (icdphVisible) {
                registrationPageTopCorrection = -TEXT_ROW_HEIGHT + 2;
            } else {
                registrationPageTopCorrection = -2 * TEXT_ROW_HEIGHT + 2;
            }
        }
        // The account frame starts 4.82 below the supplier frame and is 140.25 high, and the same
        // correction moves both so the gap is kept.
        canvas.drawRoundRect(PAGE_MARGIN_LEFT, FRAME_MARGIN_TOP, PAGE_MARGIN_LEFT + FRAME_SUPPLIER_WIDTH, 238F + registrationPageTopCorrection, 20, 20, paint);
        canvas.drawRoundRect(PAGE_MARGIN_LEFT, FRAME_ACCOUNT_MARGIN_TOP + registrationPageTopCorrection, PAGE_MARGIN_LEFT + FRAME_SUPPLIER_WIDTH, 383.07F + registrationPageTopCorrection, 20, 20, paint);
        if (deliveryAddressHeight > 0) {
            canvas.drawRoundRect(PAGE_MARGIN_LEFT, FRAME_CONSIGNEE_MARGIN_TOP + registrationPageTopCorrection, PAGE_MARGIN_LEFT + FRAME_SUPPLIER_WIDTH, FRAME_CONSIGNEE_MARGIN_TOP + deliveryAddressHeight + registrationPageTopCorrection, 20, 20, paint);
        }

        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // Drawn with a 2-point stroke, heavier than the 1.5-point left-hand frames.
        canvas.drawRoundRect(FRAME_CUSTOMER_LEFT, FRAME_CUSTOMER_TOP, FRAME_CUSTOMER_LEFT + FRAME_CUSTOMER_WIDTH, FRAME_CUSTOMER_TOP + FRAME_CUSTOMER_HEIGHT, 20, 20, paint);
        paint.setTextSize(10F);
        paint.setStyle(Paint.Style.FILL);
        // First baseline is 104.83 + 7.08 + 8.5 = 120.41; the same top is reused for the invoice
        // header rows in the right column.
        float supplierTextTop = FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT;
        float supplierTextWidth = 160F;
        // Labels 1, 2 and 3 sit on rows 0, 5 and 6, matching the name, identifier and tax identity
        // values drawn later.
        canvas.drawText(mPdfTextArray[1], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop, paint);
        canvas.drawText(mPdfTextArray[2], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + 5 * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[3], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + 6 * TEXT_ROW_HEIGHT, paint);
        if (icdphVisible) {
            canvas.drawText(mPdfTextArray[43], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + 7 * TEXT_ROW_HEIGHT, paint);
        }


        // Registration goes on row 8 when the ICDPH row is shown and on row 7 otherwise, which is
        // why the frame correction depends on both.
        if (GlobalVar.showRegistration) {
            int registrationLineNo;
            if (icdphVisible) {
                registrationLineNo = 8;
            } else {
                registrationLineNo = 7;
            }
            canvas.drawText(mPdfTextArray[4], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + registrationLineNo * TEXT_ROW_HEIGHT, paint);
        }

        paint.setTypeface(tf_bold);
        canvas.drawText(supplierEntity.getName(), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop, paint);

        paint.setTypeface(tf_normal);
        // One line is drawn on row 2. Two lines use rows 1 and 2, since row 1 is otherwise empty.
        String streetAddress = supplierEntity.getStreetName() + " " + supplierEntity.getHouseNo();
        ArrayList<String> streetAddressArray = splitText(streetAddress, paint, supplierTextWidth);
        if (streetAddressArray.size() == 1) {
            canvas.drawText(streetAddress, TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + 2 * TEXT_ROW_HEIGHT, paint);
        } else if (streetAddressArray.size() == 2) {
            canvas.drawText(streetAddressArray.get(0), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + TEXT_ROW_HEIGHT, paint);
            canvas.drawText(streetAddressArray.get(1), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + 2 * TEXT_ROW_HEIGHT, paint);
        } else if (streetAddressArray.size() > 2) {
            canvas.drawText(streetAddressArray.get(0), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + TEXT_ROW_HEIGHT, paint);
            StringBuilder tempText = new StringBuilder();
            for (int i = 1; i < streetAddressArray.size(); i++) {
                tempText.append(streetAddressArray.get(i));
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(tempText.toString(), PAGE_MARGIN_LEFT + FRAME_SUPPLIER_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + 2 * TEXT_ROW_HEIGHT, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        String city = supplierEntity.getCity();
        // The postal code, when present, is put before the city with a space, as it is for the
        // bank, consignee and customer.
        if (supplierEntity.getPostalCode().length() > 0) {
            city = supplierEntity.getPostalCode() + " " + city;
        }
        // Text wider than 160 points is right-aligned at x 263.5 so it grows leftward instead of
        // past the frame edge.
        if (isTextLongerThan(city, paint, supplierTextWidth)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(city, PAGE_MARGIN_LEFT + FRAME_SUPPLIER_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + 3 * TEXT_ROW_HEIGHT, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        } else {
            canvas.drawText(city, TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + 3 * TEXT_ROW_HEIGHT, paint);
        }

        canvas.drawText(supplierEntity.getCountry(), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + 4 * TEXT_ROW_HEIGHT, paint);

        paint.setTypeface(tf_bold);
        // Still bold from the supplier name, which the identifier, tax identity, ICDPH and
        // registration values keep.
        canvas.drawText(supplierEntity.getIdentifierNo(), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + 5 * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(supplierEntity.getTaxIdentity(), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + 6 * TEXT_ROW_HEIGHT, paint);
        if (icdphVisible) {
            canvas.drawText(icdph, TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + 7 * TEXT_ROW_HEIGHT, paint);
        }


        if (GlobalVar.showRegistration) {
            String registration = supplierEntity.getRegistration();
            int registrationLineNo;
            if (icdphVisible) {
                registrationLineNo = 8;
            } else {
                registrationLineNo = 7;
            }
            // Registration is split again with the current bold paint; a second line goes on the
            // next row, and any further parts are joined and right-aligned on that row as with the
            // street.
            ArrayList<String> registrationArray = splitText(registration, paint, supplierTextWidth);
            if (registrationArray.size() == 1) {
                canvas.drawText(registration, TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + registrationLineNo * TEXT_ROW_HEIGHT, paint);
            } else if (registrationArray.size() == 2) {
                canvas.drawText(registrationArray.get(0), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + registrationLineNo * TEXT_ROW_HEIGHT, paint);
                canvas.drawText(registrationArray.get(1), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + (registrationLineNo + 1) * TEXT_ROW_HEIGHT, paint);
            } else if (registrationArray.size() > 2) {
                canvas.drawText(registrationArray.get(0), TEXT_SUPPLIER_DATA_LEFT, supplierTextTop + registrationLineNo * TEXT_ROW_HEIGHT, paint);
                StringBuilder tempText = new StringBuilder();
                for (int i = 1; i < registrationArray.size(); i++) {
                    tempText.append(registrationArray.get(i));
                }
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(tempText.toString(), PAGE_MARGIN_LEFT + FRAME_SUPPLIER_WIDTH - TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + (registrationLineNo + 1) * TEXT_ROW_HEIGHT, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }

        paint.setTypeface(tf_normal);
        // First bank baseline is 242.82 + 15.58 = 258.40 plus the correction, so this block moves
        // with its frame.
        float bankTextTop = FRAME_ACCOUNT_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + registrationPageTopCorrection;
        canvas.drawText(mPdfTextArray[5], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop, paint);
        canvas.drawText(mPdfTextArray[6], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop + 2 * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[7], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop + 3 * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[8], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop + 4 * TEXT_ROW_HEIGHT, paint);

        paint.setTypeface(tf_bold);
        // Gives "account/code", or only the account number when the bank code is empty.
        String accountNumber = (bankEntity.getAccountNo() + "/" + bankEntity.getBankCode());
        if (bankEntity.getBankCode().length() == 0) accountNumber = bankEntity.getAccountNo();
        canvas.drawText(accountNumber, TEXT_SUPPLIER_DATA_LEFT, bankTextTop, paint);

        paint.setTypeface(tf_normal);
        canvas.drawText(bankEntity.getIBAN(), TEXT_SUPPLIER_DATA_LEFT, bankTextTop + 2 * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(bankEntity.getBIC(), TEXT_SUPPLIER_DATA_LEFT, bankTextTop + 3 * TEXT_ROW_HEIGHT, paint);

        paint.setTypeface(tf_bold);
        // The bank's name and address use rows 5 to 8 at the label column, x 53.83, below the
        // account, IBAN and BIC rows.
        canvas.drawText(bankEntity.getName(), PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop + 5 * TEXT_ROW_HEIGHT, paint);

        paint.setTypeface(tf_normal);
        canvas.drawText(bankEntity.getStreetName() + " " + bankEntity.getHouseNo(), PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop + 6 * TEXT_ROW_HEIGHT, paint);
        String bankCity = bankEntity.getCity();
        if (bankEntity.getPostalCode().length() > 0) {
            bankCity = bankEntity.getPostalCode() + " " + bankCity;
        }
        canvas.drawText(bankCity, PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop + 7 * TEXT_ROW_HEIGHT, paint);
        canvas.drawText(bankEntity.getCountry(), PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, bankTextTop + 8 * TEXT_ROW_HEIGHT, paint);

        // Consignee lines start at the label column because this frame has only a heading label
        // and no value column.
        if (deliveryAddressHeight > 0) {
            float consigneeTextTop = FRAME_CONSIGNEE_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + registrationPageTopCorrection;
            paint.setTypeface(tf_normal);
            canvas.drawText(mPdfTextArray[9], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, consigneeTextTop, paint);
            canvas.drawText(customerEntity.getConsigneeName(), PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, consigneeTextTop + TEXT_ROW_HEIGHT, paint);
            canvas.drawText(customerEntity.getConsigneeStreet() + " " + customerEntity.getConsigneeHouseNo(), PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, consigneeTextTop + 2 * TEXT_ROW_HEIGHT, paint);
            String tempText = customerEntity.getConsigneeCity();
            if (customerEntity.getConsigneePostalCode().length() > 0) {
                tempText = customerEntity.getConsigneePostalCode() + " " + tempText;
            }
            canvas.drawText(tempText, PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, consigneeTextTop + 3 * TEXT_ROW_HEIGHT, paint);
            canvas.drawText(customerEntity.getConsigneeCountry(), PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, consigneeTextTop + 4 * TEXT_ROW_HEIGHT, paint);
        }

        float customerFrameRight = FRAME_CUSTOMER_LEFT + FRAME_CUSTOMER_WIDTH;
        // Grey band from y 109.075 to 125.245 behind the invoice-number row, extended 2 points
        // past the frame's right edge.
        paint.setColor(context.getResources().getColor(R.color.colorPdfLightGrey));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(FRAME_CUSTOMER_LEFT, 109.075F, customerFrameRight + 2, 125.245F, paint);

        paint.setColor(Color.BLACK);
        paint.setTypeface(tf_bold);
        // Rows after the invoice number sit at 1.5, 2.5 and 3.5 row heights, leaving half a row
        // below the highlighted number; values are right-aligned at the frame's right edge, x
        // 546.83.
        canvas.drawText(mPdfTextArray[10], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop, paint);
        paint.setTypeface(tf_normal);
        canvas.drawText(mPdfTextArray[11], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + TEXT_ROW_HEIGHT * 1.5F, paint);
        canvas.drawText(mPdfTextArray[12], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + TEXT_ROW_HEIGHT * 2.5F, paint);
        canvas.drawText(mPdfTextArray[13], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, supplierTextTop + TEXT_ROW_HEIGHT * 3.5F, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTypeface(tf_bold);
        canvas.drawText(invoiceEntity.getInvNo(), customerFrameRight, supplierTextTop, paint);
        paint.setTypeface(tf_normal);
        canvas.drawText(invoiceEntity.getVarSym(), customerFrameRight, supplierTextTop + TEXT_ROW_HEIGHT * 1.5F, paint);
        canvas.drawText(invoiceEntity.getConstCode(), customerFrameRight, supplierTextTop + TEXT_ROW_HEIGHT * 2.5F, paint);
        canvas.drawText(invoiceEntity.getOrderNo(), customerFrameRight, supplierTextTop + TEXT_ROW_HEIGHT * 3.5F, paint);

        // The additional order number has no label and appears on row 4.5 only when it is not
        // empty.
        String addOrderNo = invoiceEntity.getAddOrderNo();
        if (addOrderNo.length() > 0) {
            canvas.drawText(addOrderNo, customerFrameRight, supplierTextTop + TEXT_ROW_HEIGHT * 4.5F, paint);
        }

        paint.setTextAlign(Paint.Align.LEFT);

        // First customer baseline is 198 + 15.58 = 213.58; the identifier label on row 5 appears
        // only with a non-empty identifier value.
        float customerTextTop = FRAME_CUSTOMER_TOP + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT;
        canvas.drawText(mPdfTextArray[14], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, customerTextTop, paint);
        canvas.drawText(mPdfTextArray[15], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 6, paint);
        if (customerEntity.getIdentifNo().length() > 0) {
            canvas.drawText(mPdfTextArray[2], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 5, paint);
        }

        paint.setTypeface(tf_bold);
        canvas.drawText(customerEntity.getName(), TEXT_CUSTOMER_DATA_LEFT, customerTextTop, paint);
        paint.setTypeface(tf_normal);
        // Customer values may be 546.83 - 338 - 4 = 204.83 wide; overflow is right-aligned at 595
        // - 45.33 - 8.5 = 541.17.
        float customerTextWidth = customerFrameRight - TEXT_CUSTOMER_DATA_LEFT - TEXT_AND_FRAME_MARGIN_RIGHT;
        float customerTextRight = pageWidth - PAGE_MARGIN_RIGHT - TEXT_AND_FRAME_MARGIN_LEFT;
        String streetText = customerEntity.getStreetName() + " " + customerEntity.getHouseNo();
        // Same one, two or more line placement as the supplier street, using the customer's width
        // and right edge.
        ArrayList<String> streetArray = splitText(streetText, paint, customerTextWidth);
        if (streetArray.size() == 1) {
            canvas.drawText(streetText, TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 2, paint);
        } else if (streetArray.size() == 2) {
            canvas.drawText(streetArray.get(0), TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT, paint);
            canvas.drawText(streetArray.get(1), TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 2, paint);
        } else if (streetArray.size() > 2) {
            canvas.drawText(streetArray.get(0), TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT, paint);
            StringBuilder tempText = new StringBuilder();
            for (int i = 1; i < streetArray.size(); i++) {
                tempText.append(streetArray.get(i));
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(tempText.toString(), customerTextRight, customerTextTop + TEXT_ROW_HEIGHT * 2, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }

        String customerCity = customerEntity.getCity();
        if (customerEntity.getPostalCode().length() > 0) {
            customerCity = customerEntity.getPostalCode() + " " + customerCity;
        }
        if (isTextLongerThan(customerCity, paint, customerTextWidth)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(customerCity, customerTextRight, customerTextTop + TEXT_ROW_HEIGHT * 3, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        } else {
            canvas.drawText(customerCity, TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 3, paint);
        }
        canvas.drawText(customerEntity.getCountry(), TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 4, paint);
        paint.setTypeface(tf_bold);
        if (customerEntity.getIdentifNo().length() > 0) {
            canvas.drawText(customerEntity.getIdentifNo(), TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 5, paint);
        }
        // The VAT number, the ICDPH label at x 422.165 and the ICDPH value at 457.165 all share
        // row 6.
        canvas.drawText(customerEntity.getVATNo(), TEXT_CUSTOMER_DATA_LEFT, customerTextTop + TEXT_ROW_HEIGHT * 6, paint);
        String customerICDPH = customerEntity.getICDPH();
        if (GlobalVar.showICDPH && (customerICDPH.length() > 0)) {
            paint.setTypeface(tf_normal);
            canvas.drawText(mPdfTextArray[43], TEXT_CUSTOMER_DATA_LEFT + 84.165F, customerTextTop + TEXT_ROW_HEIGHT * 6, paint);
            paint.setTypeface(tf_bold);
            canvas.drawText(customerICDPH, TEXT_CUSTOMER_DATA_LEFT + 119.165F, customerTextTop + TEXT_ROW_HEIGHT * 6, paint);
        }

        paint.setTypeface(tf_normal);
        // Payment rows start at 313.5 + 8.5 = 322: payment method, invoice date, supply date, then
        // the due date at row 3.5.
        float paymentTextTop = TEXT_PAYMENT_DATA_TOP + TEXT_AND_FRAME_MARGIN_LEFT;
        canvas.drawText(mPdfTextArray[16], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, paymentTextTop, paint);
        canvas.drawText(mPdfTextArray[17], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, paymentTextTop + TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[18], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, paymentTextTop + TEXT_ROW_HEIGHT * 2, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(invoiceEntity.getPayment(), customerFrameRight, paymentTextTop, paint);
        canvas.drawText(invDate, customerFrameRight, paymentTextTop + TEXT_ROW_HEIGHT, paint);
        canvas.drawText(supDate, customerFrameRight, paymentTextTop + TEXT_ROW_HEIGHT * 2, paint);
        // The band from 360.26 to 376.43 is filled before the due date is drawn, so the text lies
        // on top of it; drawing in the reverse order would hide the text.
        paint.setColor(context.getResources().getColor(R.color.colorPdfLightGrey));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(FRAME_CUSTOMER_LEFT, 360.26F, customerFrameRight + 2, 376.43F, paint);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf_bold);
        canvas.drawText(dueDate, customerFrameRight, paymentTextTop + TEXT_ROW_HEIGHT * 3.5F, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mPdfTextArray[19], FRAME_CUSTOMER_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, paymentTextTop + TEXT_ROW_HEIGHT * 3.5F, paint);

        paint.setStrokeWidth(1.5F);
        // The charge line and its label move down with the consignee frame and the registration
        // correction, keeping them just above the table.
        canvas.drawLine(PAGE_MARGIN_LEFT, LINE_WE_CHARGER_TOP + deliveryAddressHeight + registrationPageTopCorrection, pageWidth - PAGE_MARGIN_RIGHT, LINE_WE_CHARGER_TOP + deliveryAddressHeight + registrationPageTopCorrection, paint);
        canvas.drawText(mPdfTextArray[20], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, LINE_WE_CHARGER_TOP + LINE_TEXT_SPACE + TEXT_AND_FRAME_MARGIN_LEFT + deliveryAddressHeight + registrationPageTopCorrection, paint);
        // The notice is wrapped to the full content width, 487.34 points, so its line count is
        // known both for the fit check and for drawing.
        ArrayList<String> noticeArray = splitText(mNotice, paint, pageWidth - PAGE_MARGIN_RIGHT - PAGE_MARGIN_LEFT - 2 * TEXT_AND_FRAME_MARGIN_LEFT);
        // Page one first tries every item; paintPageTableArea returns a smaller last index when
        // rows reach the bottom margin.
        int firstPageProductAmount = mProductList.size();
        int productStartIndex = 0;
        int productEndIndex = firstPageProductAmount - 1;

        // Table top is 415 plus the consignee height and correction; for example, with no
        // consignee, no registration and no ICDPH it is 415 - 26.34 = 388.66.
        SumResultAfterPaint resultTable = paintPageTableArea(paint, canvas, TABLE_TOP + deliveryAddressHeight + registrationPageTopCorrection, productStartIndex, productEndIndex, enableTaxInfo);
        PointF sumarizationPos = resultTable.sumeriazationPos;

        // An overflowing table leaves no room on page one for any block below it, so every block
        // is moved.
        if (firstPageProductAmount > resultTable.lastPaintedProductIndex + 1) {
            tableOverflowToNextPage = true;
            recapSumOnNewPage = true;
            arraySumOnNewPage = true;
            signOnNewPage = true;
            qrCodeOnNewPage = true;
        } else {

            float arraySummarizationHeight;
            // The total band needs two rows, 28.34 points, so it is drawn only while its top is
            // above 782 - 28.34 = 753.66.
            if (sumarizationPos.y < pageHeight - PAGE_MARGIN_BOTTOM - 2 * TEXT_ROW_HEIGHT) {
                arraySummarizationHeight = paintSumArea(paint, canvas, sumarizationPos.y);
            } else {
                arraySummarizationHeight = 0;
                arraySumOnNewPage = true;
            }

            float recapSummHeight;
            if (switchAddVATSumPDFEnable) {
                // The fit test uses getVATSumAreaHeight, while the height that is added afterwards
                // comes from paintVATSumArea's return value.
                if (sumarizationPos.y < pageHeight - PAGE_MARGIN_BOTTOM - arraySummarizationHeight - getVATSumAreaHeight()) {
                    recapSummHeight = paintVATSumArea(paint, canvas, sumarizationPos.y + arraySummarizationHeight);
                } else {
                    recapSummHeight = 0;
                    recapSumOnNewPage = true;
                }
            } else {
                recapSummHeight = 0;
            }


            float qrCodeHeight = 0;
            if (showQRPayment) {
                // The QR code is placed at the right edge beside the VAT recap, at the same y, and
                // needs 80 points of room.
                if (sumarizationPos.y < pageHeight - PAGE_MARGIN_BOTTOM - arraySummarizationHeight - 80) {
                    qrCodeHeight = drawQRCodePayment(paint, canvas, sumarizationPos.y + arraySummarizationHeight);
                } else {
                    qrCodeHeight = 0;
                    qrCodeOnNewPage = true;
                }
            }

            // Because the recap and the QR code sit side by side, only the taller of the two
            // pushes the signature area down.
            float sumHeight = arraySummarizationHeight;
            if (qrCodeHeight > recapSummHeight) {
                sumHeight = sumHeight + qrCodeHeight;
            } else {
                sumHeight = sumHeight + recapSummHeight;
            }
            float signPos = sumarizationPos.y + sumHeight;
            // The signature needs its 70.83-point frame plus 13.5 and, when a notice exists, one
            // text line height per notice line; with no notice, signPos must be at most 782 -
            // 70.83 - 13.5 = 697.67.
            if (signPos > pageHeight - PAGE_MARGIN_BOTTOM - FRAME_SIGNATURE_HEIGHT - (mNotice.length() > 0 ? heightOfLine * noticeArray.size() + 13.5F : 13.5F)) {
                signOnNewPage = true;
            } else {
                paintSignatureArea(paint, canvas, signPos, noticeArray);
            }
        }

        paintFooter(paint, canvas);

        document.finishPage(page1);

        // A second page is started only when at least one block was moved off page one.
        if (tableOverflowToNextPage || arraySumOnNewPage || recapSumOnNewPage || signOnNewPage || qrCodeOnNewPage) {
            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 2).create();
            PdfDocument.Page page2 = document.startPage(pageInfo);
            Canvas canvas2 = page2.getCanvas();
            float currentPos;

            if (tableOverflowToNextPage) {
                // Page two continues from the row after the last one drawn on page one. Further
                // pages follow while rows remain.
                productStartIndex = resultTable.lastPaintedProductIndex + 1;
                productEndIndex = firstPageProductAmount - 1;
                resultTable = paintPageTableArea(paint, canvas2, PAGE_MARGIN_TOP, productStartIndex, productEndIndex, enableTaxInfo);
                int pageNumber = 2;
                // While rows remain, the current page gets its footer and is finished, and the
                // next page, numbered 3, 4 and so on, restarts the table at the top margin with
                // the following row. The variable page2 refers to the current page throughout.
                while (resultTable.lastPaintedProductIndex < productEndIndex) {
                    paintFooter(paint, canvas2);
                    document.finishPage(page2);
                    page2 = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageNumber).create());
                    canvas2 = page2.getCanvas();
                    resultTable = paintPageTableArea(paint, canvas2, PAGE_MARGIN_TOP, resultTable.lastPaintedProductIndex + 1, productEndIndex, enableTaxInfo);
                }
                // Moved blocks follow the last table fragment on the final page.
                sumarizationPos = resultTable.sumeriazationPos;
                currentPos = sumarizationPos.y;
            } else {
                // When only the blocks below the table moved, they start at the top margin, y 82.
                currentPos = PAGE_MARGIN_TOP;
            }

            float arraySummarizationHeight = 0;
            // Blocks on this page are drawn without fit checks, in the same stacking order as on
            // page one.
            if (arraySumOnNewPage) {
                arraySummarizationHeight = paintSumArea(paint, canvas2, currentPos);
            }

            float recapSummHeight = 0;
            if (recapSumOnNewPage) {
                recapSummHeight = paintVATSumArea(paint, canvas2, currentPos + arraySummarizationHeight);
            }

            float qrCodeHeight = 0;
            if (qrCodeOnNewPage) {
                // Shares the recap's start y so the QR code stays beside the recap table.
                qrCodeHeight = drawQRCodePayment(paint, canvas2, currentPos + arraySummarizationHeight);
            }

            float sumHeight = arraySummarizationHeight;
            if (qrCodeHeight > recapSummHeight) {
                sumHeight = sumHeight + qrCodeHeight;
            } else {
                sumHeight = sumHeight + recapSummHeight;
            }
            currentPos = currentPos + sumHeight;
            // The notice and signature come after the taller of the recap and QR blocks.
            paintSignatureArea(paint, canvas2, currentPos, noticeArray);

            paintFooter(paint, canvas2);

            document.finishPage(page2);
        }

        // A failed write leaves no file behind; the caller reports a missing file as an error.
        try (FileOutputStream out = new FileOutputStream(invFile)) {
            document.writeTo(out);
        } catch (IOException e) {
            // The document is closed on this path too, because the return skips the close below.
            invFile.delete();
            document.close();
            return;
        }

        document.close();
    }

    /**
     * Draws label 38 right-aligned at y 782 + 10 + 14.17 = 806.17, below the content area, at size
     * 8, then returns the size to 10; the paint is left right-aligned.
     */
    private void paintFooter(Paint paint, Canvas canvas) {
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8);
        paint.setTypeface(tf_normal);
        canvas.drawText(mPdfTextArray[38], pageWidth - PAGE_MARGIN_RIGHT, pageHeight - PAGE_MARGIN_BOTTOM + 10 + TEXT_ROW_HEIGHT, paint);
        paint.setTextSize(10);
    }



    /**
     * Draws the table from startTop for rows productStartIndex through productEndIndex, stopping
     * after the first row whose bottom reaches the page's bottom margin. Rows and horizontal lines
     * are drawn first, then the headers and vertical lines, because the table bottom is known only
     * after the rows. Returns the last drawn index and a position 13.6 points below the table for
     * the blocks that follow.
     */
    private SumResultAfterPaint paintPageTableArea(Paint paint, Canvas canvas, float startTop, int productStartIndex, int productEndIndex, boolean enableTax) {
        float tableRight = pageWidth - PAGE_MARGIN_RIGHT;
        paint.setStrokeWidth(1F);
        canvas.drawLine(PAGE_MARGIN_LEFT, startTop, tableRight, startTop, paint);
        float position = startTop + TABLE_TITLE_HEIGHT;
        canvas.drawLine(PAGE_MARGIN_LEFT, position, tableRight, position, paint);
        float titlePosition = startTop + TABLE_TITLE_HEIGHT / 2 + 4.25F;
        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.LEFT);
        float columnPos1;

        // Without tax columns the first boundary moves right by two wide columns, 120 points,
        // giving the description that space.
        if (enableTax) {
            columnPos1 = PAGE_MARGIN_LEFT + TABLE_COLUMN_ITEM_LIST_WIDTH;
        } else {
            columnPos1 = PAGE_MARGIN_LEFT + TABLE_COLUMN_ITEM_LIST_WIDTH + 2 * TABLE_COLUMN_BIG_WIDTH;
        }
        // Without tax the price-sum column is the last one, so its text is right-aligned against
        // the table's right edge.
        float columnPos2 = columnPos1 + TABLE_COLUMN_BIG_WIDTH;
        float columnPos3 = columnPos2 + TABLE_COLUMN_SMALL_WIDTH;
        float quantityTextPos = columnPos3 - LINE_TEXT_SPACE;
        float priceSumTextPos;
        if (enableTax) {
            priceSumTextPos = columnPos3 + TABLE_COLUMN_BIG_WIDTH - LINE_TEXT_SPACE;
        } else {
            priceSumTextPos = tableRight - LINE_TEXT_SPACE;
        }
        float columnPos4 = columnPos3 + TABLE_COLUMN_BIG_WIDTH;
        float columnPos5 = columnPos4 + TABLE_COLUMN_SMALL_WIDTH;
        float columnPos6 = enableTax ? columnPos5 + TABLE_COLUMN_SMALL_WIDTH : quantityTextPos;

        float heightOfLine = paint.descent() - paint.ascent();
        float extraLinesHeight = 0;
        // With tax columns the description may be 487.34 - 90 - 45 - 180 = 172.34 points wide;
        // without them it may be 262.34.
        float itemNameWidth = pageWidth - PAGE_MARGIN_RIGHT - PAGE_MARGIN_LEFT - 2 * TEXT_AND_FRAME_MARGIN_LEFT - (enableTax ? (TABLE_COLUMN_SMALL_WIDTH + TABLE_COLUMN_SMALL_WIDTH) : 0) - TABLE_COLUMN_SMALL_WIDTH - 3 * TABLE_COLUMN_BIG_WIDTH;
        float deltaPosition = PAGE_MARGIN_LEFT + LINE_TEXT_SPACE;

        // position tracks the bottom of the previous row; each row starts there.
        for (int i = productStartIndex; i <= productEndIndex; i++) {
            // Numbers are placed on the baseline of the first description line, so they stay level
            // with it even when the description wraps.
            float rowTextPosition = position + TABLE_ROW_HEIGHT - 4.25F;
            ProductEntity itemOnPage = mProductList.get(i);
            paint.setTextAlign(Paint.Align.LEFT);
            String itemDescription = itemOnPage.getItemDescription();
            String tempItemNo = itemOnPage.getItemNo();
            if (tempItemNo.length() > 0) {
                itemDescription = tempItemNo + " " + "-" + " " + itemDescription;
            }
            ArrayList<String> itemArrayList = splitText(itemDescription, paint, itemNameWidth);
            // Each drawn line moves position down by one text line height.
            for (int j = 0; j < itemArrayList.size(); j++) {
                canvas.drawText(itemArrayList.get(j), deltaPosition, position + TABLE_ROW_HEIGHT - 4.25F, paint);
                extraLinesHeight += heightOfLine;
                position += heightOfLine;
            }
            // Taking one line height back means a one-line item adds only TABLE_ROW_HEIGHT; a
            // three-line item makes its row 17 + 2 line heights tall.
            extraLinesHeight -= heightOfLine;
            position = position - heightOfLine + TABLE_ROW_HEIGHT;
            // rows below the page bottom continue on the next page
            if (position >= pageHeight - PAGE_MARGIN_BOTTOM) {
                // Setting the end index ends the loop after this row, which is still drawn in full
                // even if it reaches past the bottom margin.
                productEndIndex = i;
            }
            canvas.drawLine(PAGE_MARGIN_LEFT, position, tableRight, position, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            // Amounts are shown with grouping and two decimals in the chosen locale; under
            // Locale.US, 1234.5 reads 1,234.50.
            canvas.drawText(String.format(locale, "%,.2f", itemOnPage.getUnitPrice()), columnPos2 - LINE_TEXT_SPACE, rowTextPosition, paint);
            canvas.drawText(String.format(locale, "%,.2f", itemOnPage.getQuantity()) + " " + itemOnPage.getUnit(), quantityTextPos, rowTextPosition, paint);
            canvas.drawText(String.format(locale, "%,.2f", itemOnPage.getPriceSum()), priceSumTextPos, rowTextPosition, paint);
            if (enableTax) {
                if (itemOnPage.getTaxEnable()) {
                    double tempTax = itemOnPage.getTaxPercent();
                    String taxStr = String.format(locale, "%,.2f", tempTax);
                    // Whole percentages are printed without decimals: 21.0 becomes "21", while
                    // 10.5 stays "10.50".
                    if (tempTax % 1 == 0) {
                        taxStr = String.valueOf((int) tempTax);
                    }
                    canvas.drawText(taxStr + "%", columnPos5 - LINE_TEXT_SPACE, rowTextPosition, paint);
                } else {
                    canvas.drawText("-", columnPos5 - LINE_TEXT_SPACE, rowTextPosition, paint);
                }
                if (itemOnPage.getTaxEnable()) {
                    // The tax amount is percent times price sum divided by 100, for example 21 *
                    // 200 / 100 = 42.00.
                    canvas.drawText(String.format(locale, "%,.2f", (itemOnPage.getTaxPercent()*itemOnPage.getPriceSum()/100)), columnPos6 - LINE_TEXT_SPACE, rowTextPosition, paint);
                } else {
                    canvas.drawText("-", columnPos6 - LINE_TEXT_SPACE, rowTextPosition, paint);
                }
                // The gross amount adds that tax, or nothing for untaxed items, so an untaxed item
                // shows its price sum again.
                canvas.drawText(String.format(locale, "%,.2f", (itemOnPage.getPriceSum()+((itemOnPage.getTaxEnable() ? itemOnPage.getTaxPercent() : 0)*itemOnPage.getPriceSum()/100))), columnPos6 + TABLE_COLUMN_BIG_WIDTH - LINE_TEXT_SPACE, rowTextPosition, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // Equals the final position: the title height plus 17 per row plus the extra wrapped-line
        // heights.
        float tableBottom = startTop + ((productEndIndex - productStartIndex + 1) * TABLE_ROW_HEIGHT + TABLE_TITLE_HEIGHT + extraLinesHeight);
        canvas.drawLine(PAGE_MARGIN_LEFT, startTop, PAGE_MARGIN_LEFT, tableBottom, paint);
        // Column headers are drawn after the rows; only the description header is left-aligned,
        // and the rest are right-aligned like the values below them.
        canvas.drawText(mPdfTextArray[21], deltaPosition, titlePosition, paint);

        paint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawLine(columnPos1, startTop, columnPos1, tableBottom, paint);
        canvas.drawText(mPdfTextArray[23], columnPos2 - LINE_TEXT_SPACE, titlePosition, paint);
        canvas.drawLine(columnPos2, startTop, columnPos2, tableBottom, paint);
        canvas.drawText(mPdfTextArray[24], quantityTextPos, titlePosition, paint);
        canvas.drawLine(columnPos3, startTop, columnPos3, tableBottom, paint);
        canvas.drawText(mPdfTextArray[25], priceSumTextPos, titlePosition, paint);
        if (enableTax) {
            canvas.drawLine(columnPos4, startTop, columnPos4, tableBottom, paint);
            canvas.drawText(mPdfTextArray[33], columnPos5 - LINE_TEXT_SPACE, titlePosition, paint);
            canvas.drawLine(columnPos5, startTop, columnPos5, tableBottom, paint);
            canvas.drawText(mPdfTextArray[34], columnPos6 - LINE_TEXT_SPACE, titlePosition, paint);
            canvas.drawLine(columnPos6, startTop, columnPos6, tableBottom, paint);
            // The last header takes two labels, placed 5.25 above and below the title row's
            // baseline.
            canvas.drawText(mPdfTextArray[36], columnPos6 + TABLE_COLUMN_BIG_WIDTH - LINE_TEXT_SPACE, titlePosition - 4.25F - 1, paint);
            canvas.drawText(mPdfTextArray[37], columnPos6 + TABLE_COLUMN_BIG_WIDTH - LINE_TEXT_SPACE, titlePosition + 4.25F + 1, paint);

        }

        canvas.drawLine(tableRight, startTop, tableRight, tableBottom, paint);
        SumResultAfterPaint result = new SumResultAfterPaint();
        result.lastPaintedProductIndex = productEndIndex;
        // The x is the last boundary; createPdf reads only the y, which sits 13.6 below the table.
        result.sumeriazationPos = new PointF(columnPos6, tableBottom + 13.6F);
        return result;
    }


    /**
     * Draws the wrapped notice, then a rounded frame 70.83 high across the content width holding
     * labels 29 to 31, the accountant details, an optional signature image and a centred caption
     * under a signature line.
     */
    private void paintSignatureArea(Paint paint, Canvas canvas, float position, ArrayList<String> noticeArray) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(tf_normal);
        // Both branches move down 13.5 before the notice or frame, the same amount createPdf
        // reserves in its fit check.
        if (mNotice.length() > 0) {
            position += 13.5F;
            float heightOfLine = paint.descent() - paint.ascent();
            for (int j = 0; j < noticeArray.size(); j++) {
                canvas.drawText(noticeArray.get(j), PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, position, paint);
                position += heightOfLine;
            }
        } else {
            position += 13.5F;
        }

        paint.setStrokeWidth(1.5F);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(PAGE_MARGIN_LEFT, position, pageWidth - PAGE_MARGIN_RIGHT, position + FRAME_SIGNATURE_HEIGHT, 10, 10, paint);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(mPdfTextArray[29], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT, paint);
        canvas.drawText(mPdfTextArray[30], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + TEXT_ROW_HEIGHT, paint);
        canvas.drawText(mPdfTextArray[31], PAGE_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_LEFT, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + 2 * TEXT_ROW_HEIGHT, paint);

        // The accountant may be missing, and each of its fields is checked separately, so a
        // partial record draws only the rows it has.
        if (accountantEntity != null) {
            if (accountantEntity.getName() != null) {
                canvas.drawText(accountantEntity.getName(), TEXT_SUPPLIER_DATA_LEFT, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT, paint);
            }
            if (accountantEntity.getEmail() != null) {
                canvas.drawText(accountantEntity.getEmail(), TEXT_SUPPLIER_DATA_LEFT, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + TEXT_ROW_HEIGHT, paint);
            }
            if (accountantEntity.getPhone() != null) {
                canvas.drawText(accountantEntity.getPhone(), TEXT_SUPPLIER_DATA_LEFT, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + 2 * TEXT_ROW_HEIGHT, paint);
            }
        }

        // The signature column runs from 297.5 to 541.17; the image is fitted into a 45-point-high
        // box starting 4 below the frame top and centred.
        float signatureLeft = 297.5F;
        float signatureRight = pageWidth - PAGE_MARGIN_RIGHT - TEXT_AND_FRAME_MARGIN_LEFT;
        if (GlobalVar.settingSignatureOn) {
            File imgFile = new  File(context.getFilesDir(), "signature_big.png");
            drawImageTo(imgFile, canvas, signatureLeft, position + TEXT_AND_FRAME_MARGIN_RIGHT, signatureRight, position + TEXT_AND_FRAME_MARGIN_RIGHT + 45, DrawImageAlign.MIDDLE);
        }

        paint.setTextAlign(Paint.Align.CENTER);

        // The caption is centred at x 419.33, 62.42 below the frame top, and the signature line
        // sits at 48.92 below it.
        canvas.drawText(mPdfTextArray[32], signatureLeft + (signatureRight - signatureLeft) / 2F, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + 2 * TEXT_ROW_HEIGHT + 10 + TEXT_AND_FRAME_MARGIN_LEFT, paint);
        canvas.drawLine(signatureLeft, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + 2 * TEXT_ROW_HEIGHT + LINE_TEXT_SPACE, signatureRight, position + TEXT_AND_FRAME_MARGIN_TOP + TEXT_AND_FRAME_MARGIN_LEFT + 2 * TEXT_ROW_HEIGHT + LINE_TEXT_SPACE, paint);
    }

    /**
     * Fills a grey band two rows high across the table width and draws label 27, five spaces, the
     * invoice total and the currency string right-aligned inside it. The paint is left black, bold
     * and right-aligned.
     */
    private float paintSumArea(Paint paint, Canvas canvas, float sumarizationPosY) {
        paint.setColor(context.getResources().getColor(R.color.colorPdfLightGrey));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(PAGE_MARGIN_LEFT, sumarizationPosY - 2, pageWidth - PAGE_MARGIN_RIGHT, sumarizationPosY + 2 * TEXT_ROW_HEIGHT, paint);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf_bold);
        paint.setTextAlign(Paint.Align.RIGHT);

        // The total comes from the invoice entity, not from the item rows drawn in the table.
        String sumStr = mPdfTextArray[27] + "     " + String.format(locale, "%,.2f", invoiceEntity.getInvoiceSum()) + " " + curPdf;
        canvas.drawText(sumStr, pageWidth - PAGE_MARGIN_RIGHT - LINE_TEXT_SPACE, sumarizationPosY + TEXT_ROW_HEIGHT / 2 + TEXT_AND_FRAME_MARGIN_LEFT, paint);

        // The fixed height 28.34 matches the band's 2 * TEXT_ROW_HEIGHT and is what createPdf
        // stacks the next blocks under.
        return 2 * TEXT_ROW_HEIGHT;
    }

    /**
     * Predicts the VAT table height for the fit check, counting only entries with a positive sum,
     * as paintVATSumArea does.
     */
    private float getVATSumAreaHeight() {
        int rowAmount = 0;
        for (int i = 0; i < vatRecapArray.size(); i++) {
            if (vatRecapArray.get(i).priceSum > 0) {
                rowAmount++;
            }
        }
        // Two such entries give 17 + 34 + 4.25 = 55.25.
        double delta = TABLE_ROW_HEIGHT + TABLE_ROW_HEIGHT * rowAmount + (TABLE_ROW_HEIGHT / 4);
        return (float) delta;
    }

    /**
     * Draws title label 26 one row above the table, a header row, one row per rate with a positive
     * sum, and an unframed totals line below. Returns the table height plus 39; with two rates
     * that is 17 + 34 + 39 = 90.
     */
    private float paintVATSumArea(Paint paint, Canvas canvas, float y) {
        paint.setStrokeWidth(1F);


        float currentPos = y;
        currentPos += TABLE_ROW_HEIGHT;
        float textPos = currentPos + (TABLE_ROW_HEIGHT / 2) + TEXT_AND_FRAME_MARGIN_LEFT - 2;
        // The table is 210 points wide, with boundaries at 105.33, 180.33 and 255.33; the last one
        // coincides with the right edge.
        float vatTableLeftEdge = PAGE_MARGIN_LEFT;
        float vatTableRightEdge = PAGE_MARGIN_LEFT + 210;
        float columnWidth = TABLE_COLUMN_BIG_WIDTH * 1.25F;
        float columnPos1 = vatTableLeftEdge + TABLE_COLUMN_BIG_WIDTH;
        float columnPos2 = columnPos1 + columnWidth;
        float columnPos3 = columnPos2 + columnWidth;

        paint.setTypeface(tf_normal);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mPdfTextArray[26], vatTableLeftEdge, textPos - TABLE_ROW_HEIGHT, paint);
        canvas.drawLine(vatTableLeftEdge, currentPos, vatTableRightEdge, currentPos, paint);
        canvas.drawLine(vatTableLeftEdge, currentPos + TABLE_ROW_HEIGHT, vatTableRightEdge, currentPos + TABLE_ROW_HEIGHT, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mPdfTextArray[33], columnPos1 - LINE_TEXT_SPACE, textPos, paint);
        canvas.drawText(mPdfTextArray[25], columnPos2 - LINE_TEXT_SPACE, textPos, paint);
        canvas.drawText(mPdfTextArray[34], columnPos3 - LINE_TEXT_SPACE, textPos, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        double recapPercent = 0;
        double recapSum = 0;
        double recapSumTotal = 0;
        float tableHeight = TABLE_ROW_HEIGHT;
        int recapAmount = 0;
        // Entries with a sum of zero or less are skipped without leaving gaps, because recapAmount
        // counts only the rows actually drawn.
        for (int j = 0; j < vatRecapArray.size(); j++) {
            recapSum = vatRecapArray.get(j).priceSum;
            recapPercent = vatRecapArray.get(j).percentage;
            String percentageStr = String.format(locale, "%,.2f", recapPercent);
            if (recapPercent % 1 == 0) {
                percentageStr = String.valueOf((int) recapPercent);
            }
            if (recapSum > 0) {
                recapAmount++;
                float rowTextPos = recapAmount * TABLE_ROW_HEIGHT + textPos;
                canvas.drawText(percentageStr + "%", columnPos1 - LINE_TEXT_SPACE, rowTextPos, paint);
                canvas.drawText(String.format(locale, "%,.2f", recapSum), columnPos2 - LINE_TEXT_SPACE, rowTextPos, paint);
                // For example, 21 * 1000.00 / 100 = 210.00.
                canvas.drawText(String.format(locale, "%,.2f", ((recapPercent * recapSum) / 100.0)), columnPos3 - LINE_TEXT_SPACE, rowTextPos, paint);
                // Each drawn row closes with its own bottom line; the header row's lines were
                // drawn above.
                float rowBottom = currentPos + TABLE_ROW_HEIGHT * (recapAmount + 1);
                canvas.drawLine(vatTableLeftEdge, rowBottom, vatTableRightEdge, rowBottom, paint);
                tableHeight += TABLE_ROW_HEIGHT;
                recapSumTotal += recapSum;
            }
        }

        canvas.drawLine(vatTableLeftEdge, currentPos, vatTableLeftEdge, currentPos + tableHeight, paint);
        canvas.drawLine(columnPos1, currentPos, columnPos1, currentPos + tableHeight, paint);
        canvas.drawLine(columnPos2, currentPos, columnPos2, currentPos + tableHeight, paint);
        canvas.drawLine(columnPos3, currentPos, columnPos3, currentPos + tableHeight, paint);

        // The first total sums the bases shown, while the tax total is the invoice's stored tax
        // sum rather than the sum of the row amounts.
        String doubleLineText = String.format(locale, "%,.2f", (recapSumTotal)) + " " + curPdf;
        canvas.drawText(doubleLineText, columnPos2 - LINE_TEXT_SPACE, textPos + (recapAmount + 1) * TABLE_ROW_HEIGHT, paint);
        doubleLineText = String.format(locale, "%,.2f", (invoiceEntity.getTaxSum())) + " " + curPdf;
        canvas.drawText(doubleLineText, columnPos3 - LINE_TEXT_SPACE, textPos + (recapAmount + 1) * TABLE_ROW_HEIGHT, paint);

        // The extra 39 covers the title row above the table and the totals line below it.
        float newY = tableHeight + 39;
        return newY;
    }

    /**
     * Builds a payment string with Utils.getQRCodePaymentString from the bank, amount, currency,
     * symbols, due date and label 45 followed by the invoice number. It then encodes the string as
     * an 80×80 QR bitmap, draws caption 44 above it and places the bitmap at the right margin.
     */
    private float drawQRCodePayment(Paint paint, Canvas canvas, float startPosY) {

        String QRCString = Utils.getQRCodePaymentString(bankEntity.getIBAN(), bankEntity.getBIC(), invoiceEntity.getInvoiceSum(), curPdf, invoiceEntity.getVarSym(), invoiceEntity.getConstCode(), invoiceEntity.getDueDateYear(), invoiceEntity.getDueDateMonth(), invoiceEntity.getDueDateDay(), mPdfTextArray[45] + invoiceEntity.getInvNo());
        // The width returned by the bitmap sets both the placement and the returned height, so a
        // different encoder size would change the layout.
        Bitmap qrBitmap = EncodeBarcode.encodeAsBitmap(QRCString, BarcodeFormat.QR_CODE, 80, 80);

        paint.setTypeface(tf_normal);
        paint.setTextSize(8F);
        int bitMapWidth = qrBitmap.getWidth();
        float strWidth = paint.measureText(mPdfTextArray[44]);
        // Alignment is not set here; the x assumes Align.RIGHT, which paintPageTableArea,
        // paintSumArea, paintVATSumArea and paintFooter all leave behind, so that the caption is
        // centred over the bitmap.
        canvas.drawText(mPdfTextArray[44], pageWidth - PAGE_MARGIN_RIGHT - bitMapWidth / 2F + strWidth / 2, startPosY + 2 + TEXT_AND_FRAME_MARGIN_LEFT, paint);
        paint.setTextSize(10F);
        canvas.drawBitmap(qrBitmap, pageWidth - PAGE_MARGIN_RIGHT - bitMapWidth, startPosY + 4 + TEXT_AND_FRAME_MARGIN_LEFT, null);
        // Returns the bitmap width plus 12.5; for an 80-point bitmap that is 92.5.
        float returnValue = bitMapWidth + TEXT_AND_FRAME_MARGIN_LEFT + TEXT_AND_FRAME_MARGIN_RIGHT;
        return returnValue;
    }

    /**
     * One entry per distinct rate: the rate and the sum of item price sums before tax.
     */
    private static class VATRecap {
        double priceSum;
        double percentage;
    }
}
