/*
 * Tests the PDF output of the new-invoice screen under Robolectric, with native graphics and
 * ShadowPdfDocument registered as a shadow. Each test seeds settings through NewInvRig, opens the
 * screen, fills it in and triggers the gen-pdf menu item through generate, which returns the
 * dialog that appeared or null. Written files are read back from the Invoices folder with PDFBox:
 * page size and orientation, dark pixels on the page image, and the QR code decoded with ZXing. A
 * template is chosen by building PdfTemplateActivity on its own and clicking a card; the invoice
 * screen sees the choice through GlobalVar.selectedPdfTemplateNo.
 */
package com.obrolor.invoice.newinvoice;

import static com.obrolor.invoice.newinvoice.NewInvRig.alert;
import static com.obrolor.invoice.newinvoice.NewInvRig.message;
import static com.obrolor.invoice.newinvoice.NewInvRig.press;
import static com.obrolor.invoice.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.settingother.PdfTemplateActivity;
import com.obrolor.invoice.stubs.ShadowPdfDocument;
import com.obrolor.invoice.util.GlobalVar;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;

/**
 * "Generate PDF" on the new-invoice screen: the file, its open and share intents, the file-exists
 * choices, and the rules of the templates (language per template, QR payment, purchase).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewInvoicePdfTest {

    /**
     * Expected name under automatic numbering: the current year followed by 0001, an underscore,
     * the seeded supplier name and .pdf.
     */
    private static final String FILE_NAME = Calendar.getInstance().get(Calendar.YEAR) + "0001_Acme s.r.o..pdf";

    /**
     * JUnit creates a new instance for each test method, so each test gets its own rig, screen and
     * controller.
     */
    private final NewInvRig rig = new NewInvRig();

    @After
    public void reset() throws Exception {
        // Clears the static database, userRight and the FileProvider cache after every test,
        // whether it passed or failed.
        rig.reset();
    }

    private File invoices() {
        // getExternalFilesDir(null) is the app's own external dir; the screen writes invoices into
        // its Invoices subfolder.
        return new File(rig.screen.getExternalFilesDir(null), "Invoices");
    }

    private AlertDialog generate() throws Exception {
        // Reset first, so that a null from getLatestDialog means generate showed nothing rather
        // than returning a dialog from an earlier step.
        ShadowDialog.reset();
        rig.menu(R.id.action_gen_pdf);
        return ShadowDialog.getLatestDialog() == null ? null : alert();
    }

    /**
     * Presses a button on the finish dialog and unwraps the chooser the app started; the intent
     * being chosen for is the chooser's EXTRA_INTENT.
     */
    private Intent chosen(int button) throws Exception {
        press(alert(), button);
        Intent chooser = shadowOf(rig.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pdfIsWrittenAndOpened() throws Exception {
        rig.seed(null);
        rig.open();
        rig.pickCustomer(0);
        rig.pickProduct(0, "2");

        // With a taxed product and a new file name, generate goes straight to the finish message.
        assertEquals(rig.screen.getString(R.string.gen_pdf_finish), message(generate()));
        File pdf = new File(invoices(), FILE_NAME);
        assertTrue(pdf.exists());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDPage page = document.getPage(0);
            // Compared with a one-point tolerance, because A4's width in points is fractional
            // (about 595.28).
            assertEquals(PDRectangle.A4.getWidth(), page.getMediaBox().getWidth(), 1);
            BufferedImage image = pageImage(page);
            // Samples every fourth pixel in both directions and counts those whose lowest byte,
            // the blue channel, is below 128. More than 1000 dark samples rules out a blank page.
            int ink = 0;
            for (int x = 0; x < image.getWidth(); x += 4)
                for (int y = 0; y < image.getHeight(); y += 4)
                    if ((image.getRGB(x, y) & 0xff) < 128) ink++;
            assertTrue("the page is drawn on", ink > 1000);
        }

        // Positive on the finish dialog opens the file: a VIEW intent of type application/pdf,
        // with a content URI from the app's FileProvider and a read grant.
        Intent view = chosen(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.obrolor.invoice.provider", view.getData().getAuthority());
        assertEquals(FILE_NAME, view.getData().getLastPathSegment());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void existingFileIsKeptReplacedOrLeftAndShared() throws Exception {
        rig.seed(null);
        rig.open();
        rig.pickProduct(2, "1");                           // no tax on it

        // No taxed product: asked about the VAT summary first; "don't show" turns the switch off.
        assertEquals(rig.screen.getString(R.string.msg_no_vat_pdf), message(generate()));
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((SwitchCompat) rig.screen.findViewById(R.id.switchVATSummary)).isChecked());
        assertEquals(rig.screen.getString(R.string.gen_pdf_finish), message(alert()));
        // Dismissed without a choice, so that the next generate meets the same file name and gets
        // the file-exists question.
        alert().dismiss();

        assertEquals(rig.screen.getString(R.string.file_exist), message(generate()));
        press(alert(), DialogInterface.BUTTON_NEUTRAL);  // keep both
        // Keeping both writes a second file beside the first. As the share check below shows, its
        // name is FILE_NAME with a hyphen and a suffix before .pdf.
        assertEquals(2, invoices().list().length);
        // Neutral on the finish dialog shares the new file instead of opening it.
        Intent send = chosen(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obrolor.invoice.provider", stream.getAuthority());
        assertTrue(stream.getLastPathSegment().startsWith(FILE_NAME.replace(".pdf", "-")));

        generate();
        press(alert(), DialogInterface.BUTTON_NEGATIVE);  // cancel
        // Cancel writes nothing and closes the dialog.
        assertFalse(alert().isShowing());
        File pdf = new File(invoices(), FILE_NAME);
        // The file is swapped for an empty one, so a length above zero afterwards shows that
        // replace really rewrote it, while the file count stays at 2.
        assertTrue(pdf.delete() && pdf.createNewFile());
        generate();
        press(alert(), DialogInterface.BUTTON_POSITIVE);  // replace
        assertEquals(rig.screen.getString(R.string.gen_pdf_finish), message(alert()));
        assertEquals(2, invoices().list().length);
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void longInvoiceNumberedWithASlashGoesOnAsManyPagesAsItNeeds() throws Exception {
        // Automatic numbers with prefix INV/ starting at 0042. The expected file name has
        // INV_0042, so the slash does not reach the file name.
        rig.seed(new OtherSettingEntity(0, "", "", "", "dd.MM.yyyy", 3, 1, 1, "CZK", "INV/", "0042",
                true, true, false, false));
        rig.open();
        // 250 copies of "word ", 1250 characters per description; eight such rows are what carries
        // the document past two pages.
        String description = new String(new char[250]).replace("\0", "word ");
        for (int i = 0; i < 8; i++) rig.typeProduct(description, "10", "1", "20");
        // Template 4 with language index 4, a pair that the template test shows being accepted.
        chooseTemplate(4);
        rig.language(4);                                     // Ukrainian

        assertEquals(rig.screen.getString(R.string.gen_pdf_finish), message(generate()));
        try (PDDocument document = Loader.loadPDF(new File(invoices(), "INV_0042_Acme s.r.o..pdf"))) {
            assertTrue(document.getNumberOfPages() > 2);
        }
    }

    @Test
    public void everyTemplateChecksItsLanguageAndReportsAFileItCannotWrite() throws Exception {
        rig.seed(null);
        rig.open();
        rig.pickCustomer(0);
        rig.pickProduct(0, "2");
        // Template 1 with the default language passes and is portrait.
        generatesPortrait(true);                             // template 1, Czech

        // From here on, each change of template is followed by a generate that refuses the current
        // language and writes nothing. Then the accepted language is chosen and the PDF is
        // written.
        chooseTemplate(4);
        refusesLanguage();
        rig.language(4);                                     // Ukrainian
        generatesPortrait(true);

        chooseTemplate(5);
        refusesLanguage();
        rig.language(5);                                     // Russian
        generatesPortrait(true);

        chooseTemplate(6);                                   // needs a purchase
        // Template 6 without the purchase shows the unlock alert, and the selection stays at 5,
        // the template chosen before.
        assertEquals(rig.screen.getString(R.string.alert_unlock_more_feat), message(alert()));
        assertEquals(5, GlobalVar.selectedPdfTemplateNo);
        // userRight 2 unlocks template 6; reset puts it back to 0 after the test.
        MainActivity.userRight = 2;
        chooseTemplate(6);
        // Template 6 is the only template here expected in landscape.
        generatesPortrait(false);

        chooseTemplate(7);
        refusesLanguage();
        rig.language(4);
        generatesPortrait(true);

        // Template 2 refuses index 4, the language template 7 took, and accepts Czech.
        chooseTemplate(2);
        refusesLanguage();
        rig.language(0);                                     // Czech
        generatesPortrait(true);

        // Template 3 accepts Czech, which is already selected, so there is no refusal step.
        chooseTemplate(3);
        generatesPortrait(true);
    }

    private void chooseTemplate(int number) throws Exception {
        // Index 0 is filler, so that cards[n] is the card of template n, for n from 1 to 7.
        int[] cards = {0, R.id.pdf_template_card1, R.id.pdf_template_card2, R.id.pdf_template_card3,
                R.id.pdf_template_card4, R.id.pdf_template_card5, R.id.pdf_template_card6, R.id.pdf_template_card7};
        // A separate activity is built and one of its cards is clicked. The invoice screen sees
        // the choice only through shared state.
        Activity templates = Robolectric.buildActivity(PdfTemplateActivity.class).setup().get();
        templates.findViewById(cards[number]).performClick();
        settle();
    }

    private void refusesLanguage() throws Exception {
        assertEquals(rig.screen.getString(R.string.alert_pdf_language), message(generate()));
        // The folder may not exist yet. After generatesPortrait it holds nothing, so any file here
        // would have come from the refused generate.
        assertEquals(0, invoices().exists() ? invoices().list().length : 0);
        alert().dismiss();
    }

    private void generatesPortrait(boolean portrait) throws Exception {
        assertEquals(rig.screen.getString(R.string.gen_pdf_finish), message(generate()));
        File pdf = new File(invoices(), FILE_NAME);
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDRectangle box = document.getPage(0).getMediaBox();
            // Portrait means taller than wide, read from the first page's media box.
            assertEquals(portrait, box.getHeight() > box.getWidth());
        }
        alert().dismiss();

        // A file that cannot be written (here a folder stands in its place) is an error, not done.
        assertTrue(pdf.delete() && pdf.mkdir());
        generate();
        // Reset just before the press, so that the latest toast is the one the failed write shows.
        ShadowToast.reset();
        press(alert(), DialogInterface.BUTTON_POSITIVE);  // replace
        assertEquals(rig.screen.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
        assertFalse(pdf.exists());
    }

    @Test
    public void qrPaymentIsDrawnOnlyWhenItsCheckPasses() throws Exception {
        // QR payment on, euro, Czech PDFs, automatic numbers from 0042 with prefix INV-.
        rig.seed(new OtherSettingEntity(0, "", "", "", "dd.MM.yyyy", 3, 1, 2, "EUR", "INV-", "0042",
                true, true, false, true));
        rig.open();
        rig.pickProduct(0, "2");
        rig.click(R.id.buttonInvDetails_inv_main);
        // The variable symbol typed here appears in the code as X-VS:42.
        rig.type(R.id.editTextVarSym_inv_detail, "42");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 14);
        rig.pickDate(R.id.textViewDueDate_inv_detail, due);
        rig.up();

        assertEquals(rig.screen.getString(R.string.gen_pdf_finish), message(generate()));
        File pdf = new File(invoices(), "INV-0042_Acme s.r.o..pdf");
        // AM:24.20 is 2 x 10 plus 21 % tax. DT is the due date as four-digit year, month and day,
        // from the %1$t conversions applied to due.
        assertEquals(String.format("SPD*1.0*ACC:CZ6508000000192000145399+GIBACZPX*AM:24.20*CC:EUR*DT:%1$tY%1$tm%1$td*"
                + "MSG:PLATBA FAKTURY INV-0042*X-VS:42*", due), qrCode(pdf));

        // English: the check fails; continuing writes the PDF without the code.
        rig.language(1);
        // With English the QR check fails, and the warning's message contains the language error.
        // Positive goes on without the code.
        AlertDialog warning = generate();
        assertTrue(message(warning).contains(rig.screen.getString(R.string.error_qr_payment_language).trim()));
        press(warning, DialogInterface.BUTTON_POSITIVE);
        // Going on then meets the file written above, so replace is pressed.
        press(alert(), DialogInterface.BUTTON_POSITIVE);   // replace
        assertEquals(rig.screen.getString(R.string.gen_pdf_finish), message(alert()));
        // The rewritten page has no code for ZXing to find, so qrCode returns null.
        assertNull(qrCode(pdf));

        // Paid in cash: no QR payment, so no check.
        rig.click(R.id.buttonInvDetails_inv_main);
        ((Spinner) rig.screen.findViewById(R.id.spinnerPayment_inv_detail)).setSelection(1);
        settle();
        rig.up();
        // No QR warning comes first: the first dialog is the file-exists question, because the
        // earlier file is still there.
        assertEquals(rig.screen.getString(R.string.file_exist), message(generate()));
    }

    private static BufferedImage pageImage(PDPage page) throws Exception {
        // Returns the first image XObject and ignores any others; a page with no images fails the
        // test.
        for (COSName name : page.getResources().getXObjectNames()) {
            return ((PDImageXObject) page.getResources().getXObject(name)).getImage();
        }
        throw new AssertionError("no page image");
    }

    private static String qrCode(File pdf) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            BufferedImage image = pageImage(document.getPage(0));
            int width = image.getWidth();
            int height = image.getHeight();
            // ARGB ints, row by row, which is the form RGBLuminanceSource takes.
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER makes ZXing search more thoroughly, because the code covers only part of
            // the page image.
            hints.put(DecodeHintType.TRY_HARDER, true);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException none) {
            return null;
        }
    }
}
