/*
 * Robolectric tests of the saved-invoice list on EditInvFrameActivity. They cover search and the
 * three sort orders, loading more rows on scroll, the long-press popup with delete, duplicate,
 * paid switch, PDF and ISDOC export, and the delete mode with select-all. Each test empties the
 * tables, starts the app, saves invoices through the shared helpers and opens the list. It then
 * drives the list through menu items, popup buttons and dialog buttons, and checks both the rows
 * shown and what is on disk. Features above the free level are reached by raising the static
 * MainActivity.userRight, which tearDown sets back to 0.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import static com.obrolor.invoice.TestSupport.emptyTables;
import static com.obrolor.invoice.TestSupport.onDisk;
import static com.obrolor.invoice.editinvoice.editinvoicedetail.SavedInvoicesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrolor.invoice.EditInvFrameActivity;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.stubs.ShadowPdfDocument;
import com.obrolor.invoice.util.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** The saved-invoice list: search, sorts, paging, the long-press popup and delete mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class EditInvListFragmentTest {

    @Before
    public void setUp() throws Exception {
        emptyTables();
    }

    @After
    public void tearDown() {
        MainActivity.userRight = 0;
    }

    /**
     * Taps an options-menu item and lets the list reload before the caller reads it.
     */
    private static void click(EditInvFrameActivity a, int menuId) throws InterruptedException {
        shadowOf(a).clickMenuItem(menuId);
        settle();
    }

    /**
     * Presses a button of the latest AlertDialog; which is one of DialogInterface's BUTTON_
     * constants.
     */
    private static void clickDialogButton(int which) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void searchFindsInvoicesByCustomerAndByNumber() throws Exception {
        MainActivity main = startApp();
        saveThree(db(main));
        EditInvFrameActivity a = openSavedInvoices(main);
        // Unsorted, the list runs from the highest id to the lowest.
        assertEquals(Arrays.asList("2026003", "2026002", "2026001"), shownNumbers(a));
        View first = list(a).getChildAt(0);
        assertEquals("Alpha s.r.o.", ((TextView) first.findViewById(R.id.textViewCustomerName)).getText().toString());
        assertEquals("24.20 Kč", ((TextView) first.findViewById(R.id.textViewSum)).getText().toString());

        SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // With submit false, the filter applies while typing. "Alpha" matches the customer of
        // 2026001 and 2026003 in no checked order, so the numbers are sorted first.
        search.setQuery("Alpha", false);
        settle();
        List<String> found = shownNumbers(a);
        Collections.sort(found);
        assertEquals(Arrays.asList("2026001", "2026003"), found);

        // Numbers are searched too: "002" finds only 2026002.
        search.setQuery("002", true);
        settle();
        assertEquals(Collections.singletonList("2026002"), shownNumbers(a));

        search.setQuery("Gamma", false);
        settle();
        assertTrue(shownNumbers(a).isEmpty());
        // An empty result shows the note view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewNote).getVisibility());
    }

    @Test
    public void eachSortOrdersTheListAndTogglesOnTheSecondTap() throws Exception {
        MainActivity main = startApp();
        saveThree(db(main));
        EditInvFrameActivity a = openSavedInvoices(main);

        // The first tap sorts by due date and the second reverses it; the time sort gives ids 1,
        // 2, 3 and then 3, 2, 1. By name, Beta's 2026002 goes first and then last.
        click(a, R.id.action_sort_due_date);
        assertEquals(Arrays.asList("2026002", "2026001", "2026003"), shownNumbers(a));
        click(a, R.id.action_sort_due_date);
        assertEquals(Arrays.asList("2026003", "2026001", "2026002"), shownNumbers(a));
        click(a, R.id.action_sort_time);
        assertEquals(Arrays.asList("2026001", "2026002", "2026003"), shownNumbers(a));
        click(a, R.id.action_sort_time);
        assertEquals(Arrays.asList("2026003", "2026002", "2026001"), shownNumbers(a));
        click(a, R.id.action_sort_name);
        assertEquals("2026002", shownNumbers(a).get(0));
        click(a, R.id.action_sort_name);
        assertEquals("2026002", shownNumbers(a).get(2));
    }

    /** Every sort used to leave its query attached, so a later change could bring back an old order. */
    @Test
    public void aSortedListKeepsItsOrderWhenTheInvoicesChange() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        // A fourth invoice, id 4, with an Alpha customer, so that two rows remain after two
        // deletes.
        saveInvoice(db, "2026004", "Alpha s.r.o.", "Kč", 2026, 5, 1, 1);
        EditInvFrameActivity a = openSavedInvoices(main);
        SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The name sort that follows replaces the search for Beta, so all four rows are listed
        // again.
        search.setQuery("Beta", false);
        settle();
        click(a, R.id.action_sort_name);
        assertEquals(4, shownNumbers(a).size());

        for (String gone : new String[]{"2026001", "2026003"}) {
            // Each delete changes the data under the list, and the name order must hold, with
            // Beta's 2026002 staying first.
            popupFor(a, gone).findViewById(R.id.buttonDelete).performClick();
            idle();
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            settle();
            List<String> shown = shownNumbers(a);
            assertFalse(shown.contains(gone));
            assertEquals("name order, Beta first", "2026002", shown.get(0));
            // Ids follow the number's last digit here: "2026001".substring(6) is "1", so id 1 must
            // be gone from disk.
            assertNull(onDisk(() -> db.invoiceDao().loadInvoiceSync(Integer.parseInt(gone.substring(6)))));
        }
        assertEquals(2, shownNumbers(a).size());
    }

    @Test
    public void scrollingToTheEndLoadsThirtyMoreThenSaysAllLoaded() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        // 105 invoices, more than the first page of 100.
        for (int i = 1; i <= 105; i++) saveInvoice(db, "N" + i, "C" + i, "Kč", 2026, 3, 1, i);
        EditInvFrameActivity a = openSavedInvoices(main);
        assertEquals(100, list(a).getAdapter().getItemCount());

        // Scrolls in steps until the adapter grows past 100, at most 60 times.
        for (int i = 0; i < 60 && list(a).getAdapter().getItemCount() == 100; i++) {
            list(a).scrollBy(0, 2000);
            idle();
        }
        // Only 5 more rows exist, so the next load brings the count to 105.
        waitFor(() -> list(a).getAdapter().getItemCount() == 105);
        // Scrolling on with nothing left to load shows the all-loaded toast.
        for (int i = 0; i < 5; i++) list(a).scrollBy(0, 2000);
        assertEquals(a.getString(R.string.message_all_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteFromThePopupAsksFirst() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        EditInvFrameActivity a = openSavedInvoices(main);

        // Delete in the popup asks first, and the negative button keeps all three rows.
        popupFor(a, "2026002").findViewById(R.id.buttonDelete).performClick();
        idle();
        assertEquals(a.getString(R.string.delete_message), latestDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals(3, shownNumbers(a).size());

        popupFor(a, "2026002").findViewById(R.id.buttonDelete).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shownNumbers(a).size() == 2);
        assertEquals(Arrays.asList("2026003", "2026001"), shownNumbers(a));
        // Deleting an invoice also removes its products.
        assertNull(onDisk(() -> db.invoiceDao().loadInvoiceSync(2)));
        assertTrue(onDisk(() -> db.productDao().loadProductsByInvId(2)).isEmpty());
    }

    @Test
    public void aFreeUserGetsTheNoRightDialogForDuplicatePaidAndIsdoc() throws Exception {
        MainActivity main = startApp();
        saveThree(db(main));
        EditInvFrameActivity a = openSavedInvoices(main);
        // At level 0 the paid switch is disabled and the status reads unknown.
        View popup = popupFor(a, "2026001");
        assertFalse(popup.findViewById(R.id.switchstatus).isEnabled());
        assertEquals(a.getString(R.string.text_payment_unknown),
                ((TextView) popup.findViewById(R.id.textViewStatusInfo)).getText().toString());

        // Each of the three buttons must show the unlock dialog instead of acting, so no copy, no
        // status change and no ISDOC folder follow.
        for (int button : new int[]{R.id.buttonDuplicate, R.id.switchstatus, R.id.buttonExportISDOC}) {
            popup.findViewById(button).performClick();
            settle();
            assertEquals(a.getString(R.string.alert_unlock_more_feat), latestDialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(3, shownNumbers(a).size());
        assertEquals(0, (int) onDisk(() -> db(main).invoiceDao().loadInvoiceSync(1).getStatus()));
        assertFalse(new File(a.getExternalFilesDir(null), "ISDOC").exists());
    }

    @Test
    public void duplicateCopiesTheInvoiceUnderTheNextNumber() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        MainActivity.userRight = 1;
        EditInvFrameActivity a = openSavedInvoices(main);
        // The copy takes the current prefix and number; for example, prefix "INV-" and number "5"
        // would give the copy "INV-5" and leave "6".
        String number = GlobalVar.numberInvNo;
        String copyNo = GlobalVar.prefixInvNo + number;

        popupFor(a, "2026002").findViewById(R.id.buttonDuplicate).performClick();
        waitFor(() -> shownNumbers(a).size() == 4);
        assertEquals(copyNo, shownNumbers(a).get(0));
        // The copy is the fourth row, id 4, with 2026002's sum 121.00, its customer and its single
        // product.
        InvoiceEntity copy = onDisk(() -> db.invoiceDao().loadInvoiceSync(4));
        assertEquals(copyNo, copy.getInvNo());
        assertEquals(121.0, copy.getInvoiceSum(), 0.001);
        assertEquals("Beta a.s.", onDisk(() -> db.customerDao().loadCustomer(4)).getName());
        assertEquals(1, onDisk(() -> db.productDao().loadProductsByInvId(4)).size());
        // The global counter advances by one after the copy.
        assertEquals(String.valueOf(Integer.parseInt(number) + 1), GlobalVar.numberInvNo);
    }

    @Test
    public void thePaidSwitchStoresTheStatusBothWays() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        MainActivity.userRight = 1;
        EditInvFrameActivity a = openSavedInvoices(main);
        View popup = popupFor(a, "2026001");
        View paid = popup.findViewById(R.id.switchstatus);
        assertTrue(paid.isEnabled());

        // The switch writes status PAID in the background, so the stored value is polled.
        paid.performClick();
        waitFor(() -> {
            try {
                return onDisk(() -> db.invoiceDao().loadInvoiceSync(1).getStatus()) == GlobalVar.INV_STATUS_PAID;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(a.getString(R.string.text_paid),
                ((TextView) popup.findViewById(R.id.textViewStatusInfo)).getText().toString());
        // A second tap sets the status back to ISSUED.
        paid.performClick();
        settle();
        assertEquals(GlobalVar.INV_STATUS_ISSUED, (int) onDisk(() -> db.invoiceDao().loadInvoiceSync(1).getStatus()));
    }

    @Test
    public void exportPdfWritesTheInvoiceAndAsksBeforeReplacingIt() throws Exception {
        MainActivity main = startApp();
        saveThree(db(main));
        EditInvFrameActivity a = openSavedInvoices(main);
        // The file name is the invoice number and the supplier name.
        File pdf = new File(a.getExternalFilesDir(null), "Invoices/2026002_Acme.pdf");

        popupFor(a, "2026002").findViewById(R.id.buttonExportPdf).performClick();
        waitFor(pdf::exists);
        settle();
        assertEquals(a.getString(R.string.gen_pdf_finish), latestDialogMessage());
        // The file starts with the PDF header bytes %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
        ShadowDialog.getLatestDialog().dismiss();

        popupFor(a, "2026002").findViewById(R.id.buttonExportPdf).performClick();
        settle();
        assertEquals(a.getString(R.string.file_exist), latestDialogMessage());
        // The neutral button keeps the old file and writes another one beside it, so the folder
        // holds two entries.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, pdf.getParentFile().list().length);
        ShadowDialog.getLatestDialog().dismiss();

        // A file that cannot be written (here a folder stands in its place) is an error, not done.
        assertTrue(pdf.delete() && pdf.mkdir());
        // A folder now stands at the path; confirming the replace fails with the error toast and
        // leaves nothing at the path.
        popupFor(a, "2026002").findViewById(R.id.buttonExportPdf).performClick();
        settle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
        assertFalse(pdf.exists());
    }

    @Test
    public void exportIsdocWritesWellFormedIsdocXml() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        // The customer name holds &, < and >, so parsing the file checks that they were escaped.
        saveInvoice(db, "GB-7", "Smith & Sons <UK>", "£", 2026, 2, 28, 12.5);
        // Level 2 allows the ISDOC export.
        MainActivity.userRight = 2;
        EditInvFrameActivity a = openSavedInvoices(main);
        File isdoc = new File(a.getExternalFilesDir(null), "ISDOC/GB-7-Acme.isdoc");

        popupFor(a, "GB-7").findViewById(R.id.buttonExportISDOC).performClick();
        waitFor(isdoc::exists);
        settle();
        assertEquals(a.getString(R.string.isdoc_file_create), latestDialogMessage());

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(isdoc);
        // The root element must be Invoice in the ISDOC namespace.
        assertEquals("Invoice", doc.getDocumentElement().getLocalName());
        assertEquals("http://isdoc.cz/namespace/2013", doc.getDocumentElement().getNamespaceURI());
        assertEquals("GB-7", text(doc, "ID", 0));
        assertEquals("2026-01-10", text(doc, "IssueDate", 0));
        // The £ symbol is written as the code GBP.
        assertEquals("GBP", text(doc, "LocalCurrencyCode", 0));
        // The first text line of the customer party is the name, with its characters restored by
        // the parser.
        assertEquals("Smith & Sons <UK>", doc.getElementsByTagName("AccountingCustomerParty").item(0)
                .getTextContent().trim().split("\\s*\\n\\s*")[0]);
        assertEquals("ks", ((org.w3c.dom.Element) doc.getElementsByTagName("InvoicedQuantity").item(0)).getAttribute("unitCode"));
        assertEquals("2.00", text(doc, "InvoicedQuantity", 0));
        // Quantity 2 at unit price 12.5 gives 25.00 taxable, 21% of it as 5.25 tax, and 30.25
        // payable.
        assertEquals("25.00", text(doc, "TaxableAmount", 0));
        assertEquals("5.25", text(doc, "LineExtensionTaxAmount", 0));
        assertEquals("30.25", text(doc, "PayableAmount", 0));
        // The due date comes from saveInvoice's arguments 2026, 2, 28, so the month argument there
        // counts from 1.
        assertEquals("2026-02-28", text(doc, "PaymentDueDate", 0));
        assertEquals("CZ6508000000192000145399", text(doc, "IBAN", 0));
        // The variable symbol repeats the invoice number.
        assertEquals("GB-7", text(doc, "VariableSymbol", 0));
    }

    /**
     * Text of the index-th element with that tag name anywhere in the document; an absent element
     * makes item return null and this throw.
     */
    private static String text(Document doc, String tag, int index) {
        return doc.getElementsByTagName(tag).item(index).getTextContent();
    }

    @Test
    public void deleteModeSelectAllDeletesEveryShownInvoice() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        EditInvFrameActivity a = openSavedInvoices(main);
        View checkAll = a.findViewById(R.id.checkAll);
        View delete = a.findViewById(R.id.buttonSelDelete);
        // The delete button stays hidden until delete mode is on.
        assertEquals(View.GONE, delete.getVisibility());

        click(a, R.id.action_delete);
        assertEquals(View.VISIBLE, checkAll.getVisibility());
        delete.performClick();
        // Delete with nothing ticked only shows the empty-selection toast.
        assertEquals(a.getString(R.string.message_empty_selectedinv_list), ShadowToast.getTextOfLatestToast());

        checkAll.performClick();
        delete.performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shownNumbers(a).isEmpty());
        assertEquals(View.GONE, checkAll.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewNote).getVisibility());
        // With all rows gone, the max invoice id reads 0.
        assertEquals(0, (int) onDisk(() -> db.invoiceDao().getMaxInvoiceId()));
    }

    @Test
    public void anInvoiceUntickedAfterSelectAllIsKept() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        EditInvFrameActivity a = openSavedInvoices(main);
        click(a, R.id.action_delete);
        // In delete mode a row tap ticks that row; select-all then ticks every row, and the second
        // tap on 2026002 unticks it, so only that invoice survives.
        row(a, "2026002").performClick();
        a.findViewById(R.id.checkAll).performClick();
        idle();
        row(a, "2026002").performClick();
        a.findViewById(R.id.buttonSelDelete).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shownNumbers(a).size() == 1);
        assertEquals(Collections.singletonList("2026002"), shownNumbers(a));
    }
}
