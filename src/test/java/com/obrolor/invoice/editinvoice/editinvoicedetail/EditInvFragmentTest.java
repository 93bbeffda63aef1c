/*
 * Robolectric tests of editing a saved invoice. Three invoices are saved and the saved list is
 * opened; tapping a row shows EditInvFragment, from which the customer, product, currency,
 * details, notice and supplier sub-screens are entered and left with the up arrow. The tests check
 * that edits survive the trip back, are written on save, and show in the list and in generated
 * PDFs. They also check that a background load finishing after its screen was left changes
 * nothing. PDF output runs through ShadowPdfDocument. MainActivity.userRight is a static that some
 * tests raise, so it is reset after each test.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import static com.obrolor.invoice.TestSupport.emptyTables;
import static com.obrolor.invoice.TestSupport.holdBackgroundTasks;
import static com.obrolor.invoice.TestSupport.onDisk;
import static com.obrolor.invoice.TestSupport.release;
import static com.obrolor.invoice.editinvoice.editinvoicedetail.SavedInvoicesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.EditInvFrameActivity;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.NoticeSettingEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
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

import java.io.File;
import java.util.List;

/** Editing a saved invoice: a tap on a row opens EditInvFragment and its sub-screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class EditInvFragmentTest {

    @Before
    public void setUp() throws Exception {
        emptyTables();
    }

    @After
    public void tearDown() {
        MainActivity.userRight = 0;
    }

    /**
     * The fragment currently in the frame's container; it tells which screen is shown.
     */
    private static Fragment shown(EditInvFrameActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void tap(EditInvFrameActivity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * Leaves a sub-screen with the up arrow and checks that the app returned to the invoice
     * editor.
     */
    private static void up(EditInvFrameActivity a) throws InterruptedException {
        shadowOf(a).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(shown(a) instanceof EditInvFragment);
    }

    private static String text(EditInvFrameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editingCustomerProductCurrencyAndDueDateIsSavedListedAndPrinted() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        EditInvFrameActivity a = openSavedInvoices(main);
        // The row for invoice 2026002, stored with id 2 on the fresh tables, opens the editor
        // showing its customer.
        row(a, "2026002").performClick();
        settle();
        assertTrue(shown(a) instanceof EditInvFragment);
        assertEquals("Beta a.s.", text(a, R.id.textViewCustName_inv_main2));

        tap(a, R.id.buttonCustomer_inv_main2);
        ((TextView) a.findViewById(R.id.editTextCustomerName_new_cust_info)).setText("Gamma GmbH");
        // The new customer name is only typed, not saved; going up must carry it back to the
        // editor.
        up(a);

        RecyclerView products = a.findViewById(R.id.product_list_inv_main2);
        // The first product row opens its detail screen, showing the stored unit price 50.00.
        products.getChildAt(0).findViewById(R.id.tableLayoutItem).performClick();
        settle();
        assertEquals("50.00", text(a, R.id.editTextUnitPrice_new_product_detail));
        ((TextView) a.findViewById(R.id.editTextUnitPrice_new_product_detail)).setText("75");
        up(a);

        // Opens the currency screen and then its picker list; the row at index 1 is cur_list[1],
        // stored below as currency id 2.
        tap(a, R.id.linearLayoutCurrency);
        tap(a, R.id.buttonCur_new_cur);
        ((RecyclerView) a.findViewById(R.id.recycleview_sel_list)).getChildAt(1).performClick();
        settle();
        up(a);

        tap(a, R.id.buttonInvDetails_inv_main);
        tap(a, R.id.textViewDueDate_inv_detail);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2025, 11, 31) is 31 December 2025. That date is
        // refused, so the message appears and 1.2.2026 stays.
        picker.updateDate(2025, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.message_due_date_earlier), latestDialogMessage());
        assertEquals("1.2.2026", text(a, R.id.textViewDueDate_inv_detail));
        ShadowDialog.getLatestDialog().dismiss();
        tap(a, R.id.textViewDueDate_inv_detail);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // (2026, 5, 15) is 15 June 2026, shown as 15.6.2026 and stored below as day 15, month 6.
        picker.updateDate(2026, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15.6.2026", text(a, R.id.textViewDueDate_inv_detail));
        up(a);
        String euro = a.getResources().getStringArray(R.array.cur_list)[1];
        assertEquals("Gamma GmbH", text(a, R.id.textViewCustName_inv_main2));
        assertEquals("15.6.2026", text(a, R.id.textViewDueDate_inv_main));
        // Unit price 75 gives the product sum 150.00 (asserted after save), and 150.00 × 1.21 =
        // 181.50.
        assertEquals("181.50 EUR", text(a, R.id.textViewTotal_inv_main2));

        // Save returns to the list; the checks below read invoice id 2 back from disk.
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitFor(() -> shown(a) instanceof EditInvListFragment);
        settle();
        InvoiceEntity inv = onDisk(() -> db.invoiceDao().loadInvoiceSync(2));
        assertEquals(2, inv.getCurrencyId());
        assertEquals(euro, inv.getCustomCurrency());
        assertEquals(15, inv.getDueDateDay());
        assertEquals(6, inv.getDueDateMonth());
        assertEquals(181.5, inv.getInvoiceSum(), 0.001);
        assertEquals("Gamma GmbH", onDisk(() -> db.customerDao().loadCustomer(2)).getName());
        List<ProductEntity> saved = onDisk(() -> db.productDao().loadProductsByInvId(2));
        assertEquals(1, saved.size());
        assertEquals(150.0, saved.get(0).getPriceSum(), 0.001);
        // The list row is rebuilt from the saved data, so it shows the new customer, due date and
        // euro total.
        View listed = row(a, "2026002");
        assertEquals("Gamma GmbH", ((TextView) listed.findViewById(R.id.textViewCustomerName)).getText().toString());
        assertEquals("15.6.2026", ((TextView) listed.findViewById(R.id.textViewDueDate)).getText().toString());
        assertEquals("181.50 " + euro, ((TextView) listed.findViewById(R.id.textViewSum)).getText().toString());

        row(a, "2026002").performClick();
        settle();
        shadowOf(a).clickMenuItem(R.id.action_gen_pdf);
        settle();
        // The PDF is named after the invoice number and the supplier name Acme, which is also
        // shown on the editor.
        File pdf = new File(a.getExternalFilesDir(null), "Invoices/2026002_Acme.pdf");
        assertTrue(pdf.length() > 0);
        assertEquals(a.getString(R.string.gen_pdf_finish), latestDialogMessage());

        // A file that cannot be written (here a folder stands in its place) is an error, not done.
        ShadowDialog.getLatestDialog().dismiss();
        // Replacing the file with an empty folder of the same name makes the next write fail.
        assertTrue(pdf.delete() && pdf.mkdir());
        shadowOf(a).clickMenuItem(R.id.action_gen_pdf);
        settle();
        // The existing path triggers the replace question. Confirming it leads to the error toast,
        // and nothing is left at the path afterwards.
        assertEquals(a.getString(R.string.file_exist), latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(a.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
        assertFalse(pdf.exists());
    }

    @Test
    public void leavingBeforeALoadComesBackIsHarmless() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        onDisk(() -> {
            // A stored notice gives the notice import something to load.
            db.noticeSettingDao().insert(new NoticeSettingEntity(1, ""));
            return null;
        });
        EditInvFrameActivity a = openSavedInvoices(main);
        row(a, "2026002").performClick();
        settle();

        tap(a, R.id.buttonNotice_inv_main2);
        // From here AsyncTasks are held, so the import's load has not returned when the screen is
        // left.
        List<Runnable> held = holdBackgroundTasks();
        tap(a, R.id.linearLayout_importData);
        // Up is pressed while the load is held. release then delivers the result after its screen
        // is gone, and the notice screen must still be shown.
        shadowOf(a).clickMenuItem(android.R.id.home);
        release(held);
        assertTrue(shown(a) instanceof NoticeFragment);
        up(a);

        // No company saved: the import has nothing to load.
        tap(a, R.id.buttonSupplierDetails_inv_main);
        // Same order for the supplier import, except that the editor is reached before release;
        // the late result must not change the supplier name.
        held = holdBackgroundTasks();
        tap(a, R.id.linearLayout_importData);
        up(a);
        release(held);
        assertTrue(shown(a) instanceof EditInvFragment);
        assertEquals("Acme", text(a, R.id.textViewSupplierName_inv_main));
    }

    /** The details screen used to rebuild the invoice with status 0 and the VAT summary on. */
    @Test
    public void editingInvoiceDetailsKeepsThePaidStatusAndTheVatSummarySwitch() throws Exception {
        MainActivity main = startApp();
        AppDatabase db = db(main);
        saveThree(db);
        // Level 1 enables the paid switch in the popup.
        MainActivity.userRight = 1;
        EditInvFrameActivity a = openSavedInvoices(main);
        // The popup switch marks invoice 2026002 paid before it is opened for editing.
        popupFor(a, "2026002").findViewById(R.id.switchstatus).performClick();
        settle();
        shadowOf(a.getApplication()).getLatestPopupWindow().dismiss();
        row(a, "2026002").performClick();
        settle();

        ((SwitchCompat) a.findViewById(R.id.switchVATSummary)).setChecked(false);
        // Going through the details screen and back must keep the VAT summary switch off.
        tap(a, R.id.buttonInvDetails_inv_main);
        up(a);
        assertFalse(((SwitchCompat) a.findViewById(R.id.switchVATSummary)).isChecked());
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitFor(() -> shown(a) instanceof EditInvListFragment);

        InvoiceEntity inv = onDisk(() -> db.invoiceDao().loadInvoiceSync(2));
        // Saving keeps both the paid status and the switched-off VAT summary.
        assertEquals(GlobalVar.INV_STATUS_PAID, inv.getStatus());
        assertFalse(inv.getVatSumEnable());
    }
}
