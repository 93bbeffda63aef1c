/*
 * Drives the saved-invoice screen for tests: it starts MainActivity under Robolectric, writes
 * invoices straight through the database's full-invoice DAO, then taps the main screen's button
 * and builds EditInvFrameActivity from the intent that tap started. Each step that starts
 * background work is followed by idle, waitFor or settle, which run the main looper's queued tasks
 * and sleep briefly so results can post back before assertions read rows, popups or dialogs. Rows
 * are found by the text of their invoice-number view, so the row helpers see only rows the
 * RecyclerView currently has attached as children.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import static com.obrolor.invoice.TestSupport.onDisk;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.EditInvFrameActivity;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.util.AppExecutors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Saved invoices as a user makes them, the saved-invoice screen as MainActivity opens it, waits. */
final class SavedInvoicesTestSupport {

    /**
     * No instances; every helper is static.
     */
    private SavedInvoicesTestSupport() {
    }

    /**
     * One polling tick: runs every task queued on the paused main looper, then sleeps 30 ms so
     * work on other threads has real time to finish and post its result back.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(30);
    }

    /**
     * Polls for at most 200 ticks, about 6 s of sleeping, and stops early once the condition
     * holds; the supplier is called once more for the assertion, which fails with "timed out" if
     * it never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets every query the last action started come back. */
    static void settle() throws InterruptedException {
        // A fixed 30 ticks, roughly 0.9 s of sleep plus looper draining, with no condition to
        // check, so it cannot tell whether work is still pending when it returns.
        for (int i = 0; i < 30; i++) idle();
    }

    /** Starts the app, which reads or writes its first settings, and returns its main screen. */
    static MainActivity startApp() throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible; settle
        // then gives the startup's own settings work time to finish before a test writes invoices.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    static AppDatabase db(MainActivity main) {
        // A new AppExecutors is passed on every call; which database instance comes back is
        // decided by getInstance.
        return AppDatabase.getInstance(main, new AppExecutors());
    }

    /**
     * Saves an invoice through the DAO call NewInvFragment's save makes: one product of
     * 2 x price at 21 %, issued 10.1.2026, with the sums the new-invoice screen computes.
     */
    static int saveInvoice(AppDatabase db, String no, String customer, String currency,
                           int dueYear, int dueMonth, int dueDay, double price) throws Exception {
        // init() runs before the setters, so the fields set below override whatever it fills in.
        InvoiceEntity inv = new InvoiceEntity();
        inv.init();
        inv.setId(-1);
        inv.setInvNo(no);
        inv.setCurrencyId(29);
        inv.setCustomCurrency(currency);
        inv.setLanId(2);
        inv.setPayment("Bank transfer");
        inv.setInvDateYear(2026);
        inv.setInvDateMonth(1);
        inv.setInvDateDay(10);
        inv.setDueDateYear(dueYear);
        inv.setDueDateMonth(dueMonth);
        inv.setDueDateDay(dueDay);
        // The variable symbol is the invoice number itself.
        inv.setVarSym(no);
        // Sums for two units at 21 % tax: with price 100 they are 200 net, 42 tax and 242 in
        // total.
        inv.setPriceSum(2 * price);
        inv.setTaxSum(2 * price * 0.21);
        inv.setInvoiceSum(2 * price * 1.21);
        CustomerEntity cus = new CustomerEntity();
        cus.setName(customer);
        // Supplier, bank and accountant carry id 0 and the same details on every call; only
        // number, customer, currency, due date and price change between invoices.
        SupplierEntity sup = new SupplierEntity(0, "Acme", "Main", "1", "Brno", "60200", "Czechia",
                "CZ", "12345678", "CZ12345678", "", "");
        BankEntity bank = new BankEntity(0, "First Bank", "", "", "", "", "", "", "111222", "0800",
                "CZ6508000000192000145399", "GIBACZPX");
        AccountantEntity acct = new AccountantEntity(0, "Ann", "ann@acme.cz", "777");
        List<ProductEntity> products = new ArrayList<>();
        // The product name carries the invoice number, so each saved invoice's product can be told
        // apart.
        products.add(new ProductEntity(0, 0, "Widget " + no, "W1", price, "ks", 2, true, 21));
        // All six entities go in through one transactional DAO call wrapped in onDisk, and the int
        // that call yields is what the caller gets back.
        return onDisk(() -> db.invoiceFullDao().insertOrUpdateFullInvoiceInTransaction(inv, sup,
                bank, cus, acct, products));
    }

    /** Three invoices for two customers, saved in this order. */
    static void saveThree(AppDatabase db) throws Exception {
        // Saved in number order while due months run 002 first, then 001, then 003, and totals are
        // 242, 121 and 24.2, so sorting by number, due date or amount each gives a different
        // order.
        saveInvoice(db, "2026001", "Alpha s.r.o.", "Kč", 2026, 3, 1, 100);
        saveInvoice(db, "2026002", "Beta a.s.", "Kč", 2026, 2, 1, 50);
        saveInvoice(db, "2026003", "Alpha s.r.o.", "Kč", 2026, 4, 1, 10);
    }

    /** Taps MainActivity's saved-invoices button and starts what it asks for. */
    static EditInvFrameActivity openSavedInvoices(MainActivity main) throws InterruptedException {
        // Robolectric records the started intent instead of launching it, so the screen is built
        // by hand from that exact intent, keeping whatever extras MainActivity put on it.
        main.findViewById(R.id.btnSaveInv_main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        EditInvFrameActivity a = Robolectric.buildActivity(EditInvFrameActivity.class, next).setup().get();
        settle();
        return a;
    }

    static RecyclerView list(EditInvFrameActivity a) {
        return a.findViewById(R.id.item_listView);
    }

    /** The invoice numbers of the rows shown, top down. */
    static List<String> shownNumbers(EditInvFrameActivity a) {
        RecyclerView rv = list(a);
        List<String> numbers = new ArrayList<>();
        // Only attached children are read, so rows outside the laid-out area are absent from the
        // result.
        for (int i = 0; i < rv.getChildCount(); i++) {
            numbers.add(((TextView) rv.getChildAt(i).findViewById(R.id.textViewInvNo)).getText().toString());
        }
        return numbers;
    }

    static View row(EditInvFrameActivity a, String invNo) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textViewInvNo)).getText().toString().equals(invNo)) {
                // Returns the inner item layout rather than the row root; that is the view
                // popupFor long-presses.
                return row.findViewById(R.id.linearLayoutItem);
            }
        }
        // The failure names the numbers that are shown, so a wrong filter or sort is visible in
        // the message.
        throw new AssertionError("no row " + invNo + " in " + shownNumbers(a));
    }

    /** Long-presses a row and returns the popup's content. */
    static View popupFor(EditInvFrameActivity a, String invNo) throws InterruptedException {
        // idle runs the work the long press posted before Robolectric's record of the latest popup
        // is read and checked as showing.
        row(a, invNo).performLongClick();
        idle();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Returns null when no dialog is showing, an empty string when the dialog has no standard
     * message view, and the message text otherwise, so callers can tell no dialog from a dialog
     * without a message.
     */
    static String latestDialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
