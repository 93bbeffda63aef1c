/*
 * Tests the export browser screen by writing real files into the Invoices and ISDOC folders of the
 * app's external files dir before the screen starts, then reading its RecyclerView after forcing a
 * measure and layout. PDFs come from PdfGenerator under a shadowed PdfDocument and ISDOC files
 * from IsdocBuilder's output, and PDF modification times are set so that time order and name order
 * differ. Tests reach the screen through MainActivity's button or by building ExportFrameActivity
 * directly, then drive taps, popups, menu items, search and back presses and check rows, intents,
 * dialogs, toasts and files.
 */
package com.obrolor.invoice.exportinvoice;

import static com.obrolor.invoice.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrolor.invoice.ExportFrameActivity;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.TestSupport;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.pdfgenerator.PdfGenerator;
import com.obrolor.invoice.stubs.ShadowPdfDocument;
import com.obrolor.invoice.util.IsdocBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The export browser (MainActivity's btnGenPdf_main): the PDFs PdfGenerator wrote to Invoices/
 * and the ISDOC files IsdocBuilder's text was written to in ISDOC/, named as the app names them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class ExportBrowserTest {

    /**
     * Set by start or by a test's own build; every helper below reads the current screen through
     * it, so one of those must run first.
     */
    private ExportFrameActivity activity;

    @Before
    public void setUp() {
        // FileProvider keeps its roots in a static cache; each test has a new files dir.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() throws Exception {
        // The database is a static singleton shared by every test: the next one starts empty.
        TestSupport.emptyTables();
    }

    /**
     * Creates the folder if absent; the result of mkdirs is ignored, so an existing folder is
     * fine.
     */
    private static File dir(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir;
    }

    /** A PDF as an invoice's "Generate PDF" writes it: <invNo>_<supplier>.pdf. */
    private static File pdf(String invNo, String supplier, long modified) {
        // Only the invoice number and supplier name are set on otherwise init() entities; the
        // output file name is built here and handed to createPdf.
        InvoiceEntity invoice = new InvoiceEntity();
        invoice.init();
        invoice.setInvNo(invNo);
        SupplierEntity sup = new SupplierEntity();
        sup.init();
        sup.setName(supplier);
        BankEntity bank = new BankEntity();
        bank.init();
        List<ProductEntity> items = Collections.singletonList(
                new ProductEntity(1, 1, "Work", "1", 100, "h", 2, true, 21));
        File file = new File(dir("Invoices"), invNo + "_" + supplier + ".pdf");
        new PdfGenerator(RuntimeEnvironment.getApplication(), invoice, "01.02.2024", "01.02.2024",
                "15.02.2024", items, new CustomerEntity(), sup, bank, new AccountantEntity(1, "", "", ""),
                "", true, 2, "EUR").createPdf(file, false);
        // Set only after the PDF is written, since writing the file changes its modified time;
        // these times drive the newest-first order.
        file.setLastModified(modified);
        return file;
    }

    /** An ISDOC file as the saved-invoice export writes it: <invNo>-<supplier>.isdoc. */
    private static File isdoc(String invNo, String supplier) throws Exception {
        // Just enough XML for a file under the ISDOC name pattern: the start, two tags and the
        // closing Invoice tag.
        IsdocBuilder builder = new IsdocBuilder();
        builder.start();
        builder.writeSecondaryLineTag("DocumentType", "1");
        builder.writeSecondaryLineTag("ID", invNo);
        builder.endTag("Invoice");
        File file = new File(dir("ISDOC"), invNo + "-" + supplier + ".isdoc");
        // false overwrites any earlier file of that name, and try-with-resources closes the writer
        // before the screen lists the folder.
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write(builder.getResultString());
        }
        return file;
    }

    /** Three PDFs whose time order (INV-2, INV-3, inv-1) is not their name order. */
    private File[] threePdfs() {
        // Times make inv-1 oldest, INV-3 middle and INV-2 newest, so newest-first shows INV-2,
        // INV-3, inv-1 while case-ignoring name order shows inv-1, INV-2, INV-3; plain String
        // order would put both upper-case names first. The array keeps creation order, so files[0]
        // is inv-1, files[1] INV-2 and files[2] INV-3.
        return new File[]{pdf("inv-1", "Acme", 1_000_000_000_000L),
                pdf("INV-2", "Beta", 1_300_000_000_000L), pdf("INV-3", "Zed", 1_200_000_000_000L)};
    }

    private void start() throws Exception {
        // Built from a plain intent with no extras; settle lets the folder read finish before rows
        // are checked.
        activity = Robolectric.buildActivity(ExportFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExportFrameActivity.class)).setup().get();
        settle();
    }

    private RecyclerView list() {
        // Lets the list's remove animations end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rv = activity.findViewById(R.id.item_list);
        // A detached view under Robolectric gets no layout pass by itself, so the list is measured
        // and laid out at a fixed 1080 by 4000 px so its rows are attached as children, the only
        // rows rows() and row() can see.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private List<String> rows() {
        RecyclerView rv = list();
        List<String> names = new ArrayList<>();
        // File names of the attached children, top down in the list's current order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.textViewFileName)).getText().toString());
        }
        return names;
    }

    private View row(int i) {
        // The index counts rows as currently shown, after any sort, search or delete, not files on
        // disk.
        return list().getChildAt(i).findViewById(R.id.linearLayoutFileItem);
    }

    /** Long-presses a row and returns the popup it opens. */
    private View popup(int i) {
        // The popup is read right after the long press with no looper idling, so the press has to
        // show it at once.
        row(i).performLongClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /**
     * Sets the options menu SearchView's text without submitting it; settle lets the filtered list
     * reach the RecyclerView.
     */
    private void search(String query) throws Exception {
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView())
                .setQuery(query, false);
        settle();
    }

    private Intent chosen() {
        // Consumes the next started intent, asserts it is a chooser and returns the intent wrapped
        // inside it, so each call pairs with one start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void mainScreenOpensBothTabsNewestFirst() throws Exception {
        threePdfs();
        isdoc("2024001", "Acme");
        // Arrives as a user does: MainActivity's button records an intent and the screen is built
        // from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGenPdf_main).performClick();
        activity = Robolectric.buildActivity(ExportFrameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();

        // Default order is newest first, from the times set in threePdfs.
        assertEquals(Arrays.asList("INV-2_Beta.pdf", "INV-3_Zed.pdf", "inv-1_Acme.pdf"), rows());
        // With files present the empty note is hidden, and the select-all box stays hidden outside
        // delete mode.
        assertEquals(View.GONE, visibility(R.id.textViewNote));
        assertEquals(View.GONE, visibility(R.id.checkAll));
        // The free user's interstitial was asked for; the stand-in has none.
        assertNull(ReflectionHelpers.getField(activity, "mInterstitialAd"));

        // The ISDOC tab lists the other folder and retitles the screen.
        activity.findViewById(R.id.navigation_isdoc).performClick();
        settle();
        assertEquals(Collections.singletonList("2024001-Acme.isdoc"), rows());
        assertEquals(activity.getString(R.string.button_folder_isdoc), activity.getTitle().toString());
    }

    @Test
    public void sortsByNameIgnoringCaseAndByTime() throws Exception {
        threePdfs();
        start();
        // Name order ignores case, so the lower-case inv-1 comes first.
        shadowOf(activity).clickMenuItem(R.id.action_sort_name);
        assertEquals(Arrays.asList("inv-1_Acme.pdf", "INV-2_Beta.pdf", "INV-3_Zed.pdf"), rows());
        // Time order again, newest first.
        shadowOf(activity).clickMenuItem(R.id.action_sort_time);
        assertEquals(Arrays.asList("INV-2_Beta.pdf", "INV-3_Zed.pdf", "inv-1_Acme.pdf"), rows());
    }

    @Test
    public void searchFiltersByNameAndClearingShowsAll() throws Exception {
        threePdfs();
        start();
        // Matching ignores case: the upper-case query finds the one name containing that supplier.
        search("ACME");
        assertEquals(Collections.singletonList("inv-1_Acme.pdf"), rows());
        // An empty query shows all three rows again.
        search("");
        assertEquals(3, rows().size());
    }

    @Test
    public void tapOpensThePdfThroughTheFileProvider() throws Exception {
        threePdfs();
        start();
        // Row 0 is the newest file, INV-2; tapping it starts a chooser around ACTION_VIEW with a
        // FileProvider content URI under the invoices root and a read grant for the receiving app.
        row(0).performClick();
        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.parse("content://com.obrolor.invoice.provider/invoices/INV-2_Beta.pdf"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareSendsThePdf() throws Exception {
        threePdfs();
        start();
        // Row 1 in newest-first order is INV-3, and the popup's title view shows that file name.
        View popup = popup(1);
        assertEquals("INV-3_Zed.pdf", ((TextView) popup.findViewById(R.id.textView3)).getText().toString());
        popup.findViewById(R.id.buttonShare).performClick();
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.parse("content://com.obrolor.invoice.provider/invoices/INV-3_Zed.pdf"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsNameSizeAndPath() throws Exception {
        File[] files = threePdfs();
        start();
        // Row 2 is the oldest file, inv-1, which is files[0].
        popup(2).findViewById(R.id.buttonDetails).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("inv-1_Acme.pdf"));
        // Size is the length over 1024 with two decimals in US format, so a 2048-byte file reads
        // 2.00 KB.
        assertTrue(message, message.contains(String.format(java.util.Locale.US, "%.2f KB", files[0].length() / 1024.0f)));
        assertTrue(message, message.contains(files[0].getPath()));
    }

    @Test
    public void deleteOneRemovesTheFileAndItsRow() throws Exception {
        File[] files = threePdfs();
        start();
        // Row 0 is INV-2, files[1]; the popup deletes it with no confirmation, and the rest keep
        // time order.
        popup(0).findViewById(R.id.buttonDelete).performClick();
        settle();
        assertFalse(files[1].exists());
        assertEquals(Arrays.asList("INV-3_Zed.pdf", "inv-1_Acme.pdf"), rows());
    }

    @Test
    public void deleteSeveralRemovesThePickedFilesAndLeavesDeleteMode() throws Exception {
        File[] files = threePdfs();
        start();
        // The delete menu item enters delete mode and shows the delete-selected button.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertEquals(View.VISIBLE, visibility(R.id.buttonSelDelete));
        // Rows 0 and 2 are INV-2 and inv-1, that is files[1] and files[0]; nothing is removed
        // until the dialog's positive button is pressed.
        row(0).performClick();
        row(2).performClick();
        activity.findViewById(R.id.buttonSelDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(files[1].exists());
        assertFalse(files[0].exists());
        assertTrue(files[2].exists());
        assertEquals(Collections.singletonList("INV-3_Zed.pdf"), rows());
        // After the delete, delete mode ends and its button hides.
        assertEquals(View.GONE, visibility(R.id.buttonSelDelete));
    }

    @Test
    public void popupActsOnItsOwnFileAfterASearchAndADelete() throws Exception {
        threePdfs();
        start();
        // After filtering, row 0 is inv-1, so the popup must act on the filtered item, not on the
        // file that was row 0 before the search.
        search("acme");
        popup(0).findViewById(R.id.buttonShare).performClick();
        assertEquals(Uri.parse("content://com.obrolor.invoice.provider/invoices/inv-1_Acme.pdf"),
                chosen().getParcelableExtra(Intent.EXTRA_STREAM));
        popup(0).findViewById(R.id.buttonDetails).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("inv-1_Acme.pdf"));

        search("");
        // With the search cleared, row 0 is INV-2; once it is deleted INV-3 moves up, and the next
        // popup must share that file.
        popup(0).findViewById(R.id.buttonDelete).performClick();
        popup(0).findViewById(R.id.buttonShare).performClick();
        assertEquals(Uri.parse("content://com.obrolor.invoice.provider/invoices/INV-3_Zed.pdf"),
                chosen().getParcelableExtra(Intent.EXTRA_STREAM));
        // A re-sort after the delete shows just the two files left.
        shadowOf(activity).clickMenuItem(R.id.action_sort_name);
        assertEquals(Arrays.asList("inv-1_Acme.pdf", "INV-3_Zed.pdf"), rows());
    }

    @Test
    public void isdocTabAsksForAReaderSharesAndDeletesAll() throws Exception {
        File first = isdoc("2024001", "Acme");
        File second = isdoc("2024002", "Beta");
        // Only the first file is back-dated, so the second, written just now, is newer and listed
        // first.
        first.setLastModified(1_000_000_000_000L);
        start();
        activity.findViewById(R.id.navigation_isdoc).performClick();
        settle();
        assertEquals(Arrays.asList("2024002-Beta.isdoc", "2024001-Acme.isdoc"), rows());

        // Tapping an ISDOC row shows a dialog with the need-reader message.
        row(0).performClick();
        assertEquals(activity.getString(R.string.message_need_isdoc_reader), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        search("acme");
        popup(0).findViewById(R.id.buttonShare).performClick();
        Intent send = chosen();
        assertEquals("isdoc/*", send.getType());
        assertEquals(Uri.parse("content://com.obrolor.invoice.provider/isdoc/2024001-Acme.isdoc"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        search("");
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // checkAll picks every row, so both files go once the dialog confirms, and the emptied
        // folder brings back the note.
        activity.findViewById(R.id.checkAll).performClick();
        activity.findViewById(R.id.buttonSelDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(first.exists() || second.exists());
        assertEquals(View.VISIBLE, visibility(R.id.textViewNote));
    }

    @Test
    public void backLeavesDeleteModeThenTheIsdocTabThenTheScreen() throws Exception {
        start();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view_exported);
        activity.findViewById(R.id.navigation_isdoc).performClick();
        settle();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // The first back press only leaves delete mode, hiding the select-all box.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, visibility(R.id.checkAll));

        // The second returns from the ISDOC tab to the PDF tab and its title without finishing the
        // screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertEquals(R.id.navigation_pdf, nav.getSelectedItemId());
        assertEquals(activity.getString(R.string.button_folder_invoices), activity.getTitle().toString());
        assertFalse(activity.isFinishing());

        // On the PDF tab and outside delete mode, back finishes the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // ---- error paths ----

    @Test
    public void emptyFoldersShowTheNoteAndDeleteAsksForASelection() throws Exception {
        // Starting with no files creates the Invoices folder and shows the empty note.
        start();
        assertTrue(new File(activity.getExternalFilesDir(null), "Invoices").isDirectory());
        assertEquals(View.VISIBLE, visibility(R.id.textViewNote));
        shadowOf(activity).clickMenuItem(R.id.action_sort_name);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        activity.findViewById(R.id.checkAll).performClick();
        // With an empty list checkAll picks nothing, so delete gives the empty-selection toast and
        // opens no dialog.
        activity.findViewById(R.id.buttonSelDelete).performClick();
        assertEquals(activity.getString(R.string.message_empty_selectedinv_list), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The ISDOC tab also creates its folder the first time it is shown.
        activity.findViewById(R.id.navigation_isdoc).performClick();
        settle();
        assertTrue(new File(activity.getExternalFilesDir(null), "ISDOC").isDirectory());
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, visibility(R.id.textViewNote));
    }

    @Test
    public void unreadableFolderShowsAnError() throws Exception {
        File notAFolder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Invoices");
        // A plain file in place of the Invoices folder makes the listing fail, which shows the
        // error toast and the empty note.
        assertTrue(notAFolder.createNewFile());
        start();
        assertEquals(activity.getString(R.string.error_get_files), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.textViewNote));
    }

    @Test
    public void failedDeleteKeepsThePopupAndTheRow() throws Exception {
        // A folder with a file in it cannot be deleted by File.delete().
        File folder = new File(dir("Invoices"), "old");
        // The subfolder is listed as a single row named old.
        assertTrue(new File(folder, "a.pdf").getParentFile().mkdirs());
        assertTrue(new File(folder, "a.pdf").createNewFile());
        start();
        // The failed delete leaves the popup showing and the row in place.
        popup(0).findViewById(R.id.buttonDelete).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(Collections.singletonList("old"), rows());
    }

    @Test
    public void folderOfEarlierVersionsShowsItsLocation() throws Exception {
        // This folder sits under the external storage root, not the app's files dir; when it
        // exists an info row is shown, and tapping it opens a dialog whose message ends with that
        // folder's path.
        File legacy = new File(Environment.getExternalStorageDirectory(), "eInvoicing/Invoices");
        assertTrue(legacy.mkdirs());
        start();
        assertEquals(View.VISIBLE, visibility(R.id.linearLayoutRelocPdfInfo));
        activity.findViewById(R.id.linearLayoutRelocPdfInfo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("/eInvoicing/Invoices/"));
    }
}
