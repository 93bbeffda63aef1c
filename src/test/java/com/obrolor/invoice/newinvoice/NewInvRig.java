/*
 * Test helper shared by the new-invoice tests. seed empties the tables, then writes a fixed set of
 * settings rows. open starts MainActivity, waits for its invoice number, clicks its new-invoice
 * button and builds NewInvActivity from the intent that click recorded. The remaining methods
 * click, type, read text, press keys and menu items and tap list rows on that screen, and most of
 * them call settle afterwards. open sets controller and screen, so every screen helper needs open
 * to have run first; reset clears the tables and static state and is called by seed and by the
 * tests' @After methods.
 */
package com.obrolor.invoice.newinvoice;

import static com.obrolor.invoice.TestSupport.onDisk;
import static com.obrolor.invoice.TestSupport.settle;
import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.NewInvActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.TestSupport;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;
import com.obrolor.invoice.db.entity.NoticeSettingEntity;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.db.entity.ProductSettingEntity;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

/**
 * Drives the new-invoice screens for the tests of this package: saves the settings a user would
 * have (company, bank slot 1, two customers, three products, notice 1), starts NewInvActivity as
 * MainActivity's button does, and resets the static database between tests.
 */
final class NewInvRig {

    /**
     * A single database instance from AppDatabase.getInstance. The class comment calls it the
     * shared static database, so rows survive from one test to the next until reset empties its
     * tables.
     */
    final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), new AppExecutors());
    /**
     * Both fields are null until open runs, so a screen helper called before open throws
     * NullPointerException. Tests that recreate the activity put the new instance into screen
     * themselves.
     */
    ActivityController<NewInvActivity> controller;
    NewInvActivity screen;

    /** Saves the settings; a non-null row replaces the first-start settings MainActivity writes. */
    void seed(OtherSettingEntity otherSetting) throws Exception {
        // Reset first, so that the counts the tests rely on (two customers, three products, one
        // notice) start from empty tables rather than from rows left by an earlier test.
        reset();
        // onDisk takes a value-returning lambda, and the tests use it to read rows back as well. A
        // write-only block like this one returns null.
        onDisk(() -> {
            // Inserted only when given. With null, the other-setting row is the one MainActivity
            // writes on first start, as the method comment says.
            if (otherSetting != null) db.otherSettingDao().insertOtherSetting(otherSetting);
            db.supplierSettingDao().insert(new SupplierSettingEntity(0, "Acme s.r.o.", "Main St", "12",
                    "Praha", "11000", "Czechia", "CZ", "12345678", "CZ12345678", "Court Praha", "", false, false));
            db.bankSettingDao().insert(new BankSettingEntity(0, "First Bank", "Bank St", "1", "Brno", "60200",
                    "Czechia", "CZ", "123456789", "0100", "CZ6508000000192000145399", "GIBACZPX", ""));
            // Insertion order matters: tests pick customers by list position, and pickCustomer(1)
            // is expected to yield the second customer inserted here.
            db.customerSettingDao().insertCustomer(customer("Beta Ltd", "Plzen"));
            db.customerSettingDao().insertCustomer(customer("Gamma GmbH", "Wien"));
            // Products by position: 0 costs 10.0 at 21 % tax, 1 costs 20.0 at 15 %, 2 costs 5.0
            // with no tax. Position 0 taken twice gives 2 x 10 + 21 % = 24.20, the sum several
            // tests assert.
            db.productSettingDao().insertProduct(new ProductSettingEntity("Apple", "A1", 10.0, "pcs", true, 21.0));
            db.productSettingDao().insertProduct(new ProductSettingEntity("Banana", "B1", 20.0, "kg", true, 15.0));
            db.productSettingDao().insertProduct(new ProductSettingEntity("Cherry", "C1", 5.0, "pcs", false, 0.0));
            db.noticeSettingDao().insert(new NoticeSettingEntity(0, "Thank you"));
            return null;
        });
    }

    /**
     * Two customers built here differ only in name and city; the other fields are fixed filler.
     */
    private static CustomerSettingEntity customer(String name, String city) {
        return new CustomerSettingEntity(name, "Oak Rd", "5", city, "30100", "Czechia", "CZ", "CZ999", "999",
                false, "", "", "", "", "", "", "", "", "");
    }

    /** Starts the app and opens the new-invoice screen with MainActivity's button. */
    NewInvActivity open() throws Exception {
        // Cleared so that the wait below sees MainActivity set the number itself, instead of
        // passing at once on a number left by an earlier open.
        GlobalVar.numberInvNo = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new-invoice screen shows this number as its invoice number (FIRST_NUMBER or
        // SECOND_NUMBER in the tests).
        waitFor(() -> GlobalVar.numberInvNo != null);
        main.findViewById(R.id.btnNewInv_main).performClick();
        // Under Robolectric the click only records the intent. It is taken here and the activity
        // is built from it, so NewInvActivity gets whatever extras the button put in.
        Intent next = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(NewInvActivity.class, next).setup();
        screen = controller.get();
        // The supplier name shows once the screen's settings load has run, which the helper takes
        // as the sign that the screen is ready.
        waitFor(() -> text(R.id.textViewSupplierName_inv_main).length() > 0);
        return screen;
    }

    /** Empties the shared static database and FileProvider's cache of an old files dir. */
    void reset() throws Exception {
        // userRight is static, and a test may raise it to 2 to unlock a purchased template.
        // Setting it back to 0 keeps that from carrying into the next test.
        MainActivity.userRight = 0;
        TestSupport.emptyTables();
        // FileProvider keeps a private static map of path strategies by authority. Each test gets
        // a new files dir, so a cached entry would still point at the previous test's dir;
        // reflection empties the map.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * The fragment in the container, which the tests use to tell which sub-screen is showing.
     */
    Fragment current() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        // settle runs after each click, so that work the click posted has happened before the next
        // step or assertion.
        settle();
    }

    /**
     * Sets the text directly: there is no focus change and no settle, unlike click.
     */
    void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The toolbar's up arrow, which every sub-screen takes as "done". */
    void up() throws Exception {
        menu(android.R.id.home);
    }

    /** The device's back key, pressed and released, as the focused view gets it. */
    void backKey() throws Exception {
        // Down and then up, as a real press delivers them; settle runs once, after both.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    void menu(int id) throws Exception {
        // Robolectric's clickMenuItem sends the id through the activity's options-item handling,
        // like a tap on the menu or toolbar.
        shadowOf(screen).clickMenuItem(id);
        settle();
    }

    /** Taps a row of a list (innerId 0: the row itself), once the list has laid it out. */
    void tapRow(int listId, int position, int innerId) throws Exception {
        // Rows are bound only when laid out, so the wait scrolls to the position and polls until a
        // view holder exists. It also covers a list that is not in the layout yet (null).
        waitFor(() -> {
            RecyclerView list = screen.findViewById(listId);
            if (list == null) return false;
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        RecyclerView list = screen.findViewById(listId);
        // Looked up again because the list found inside the lambda is not visible here; the wait
        // above guarantees the holder exists.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (innerId == 0 ? row : row.findViewById(innerId)).performClick();
        settle();
    }

    /** Customer details, "import" from the customer settings list, back up to the invoice. */
    void pickCustomer(int position) throws Exception {
        click(R.id.buttonCustomer_inv_main2);
        click(R.id.linearLayout_importData);
        tapRow(R.id.item_list, position, R.id.content);
        up();
    }

    /** New product picked from the product settings list, with its quantity typed. */
    void pickProduct(int position, String quantity) throws Exception {
        click(R.id.buttonProductDetails_inv_main2);
        click(R.id.linearLayout_importData);
        // Product rows take their click on linearLayoutContent, while customer rows take it on
        // content.
        tapRow(R.id.item_list, position, R.id.linearLayoutContent);
        type(R.id.editTextQuantity_new_product_detail, quantity);
        up();
    }

    /**
     * Adds a product typed by hand, with no import. All four values are strings because they go
     * into text fields.
     */
    void typeProduct(String description, String price, String quantity, String taxPercent) throws Exception {
        click(R.id.buttonProductDetails_inv_main2);
        type(R.id.editTextItemDesc_new_product_detail, description);
        type(R.id.editTextUnitPrice_new_product_detail, price);
        type(R.id.editTextQuantity_new_product_detail, quantity);
        type(R.id.editTextTaxPerc_new_product_detail, taxPercent);
        up();
    }

    /** Opens a date field's picker and sets the day on it. */
    void pickDate(int field, Calendar day) throws Exception {
        // Cleared so that getLatestDialog below returns the picker this click opens, not a dialog
        // from an earlier step.
        ShadowDialog.reset();
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it passes
        // through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the screen; each test then checks whether the
        // screen accepted it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Language screen, its list, back up: index into lan_list. */
    void language(int index) throws Exception {
        click(R.id.linearLayoutLanguage);
        click(R.id.buttonPdfLan_set_pdf_lan);
        // innerId 0 taps the row itself.
        tapRow(R.id.recycleview_sel_list, index, 0);
        up();
    }

    /**
     * Fails the test when no dialog was shown; a dialog that is not an AlertDialog throws
     * ClassCastException.
     */
    static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    /**
     * Reads the standard android.R.id.message view, which holds an AlertDialog's message text.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * which is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    static void press(AlertDialog dialog, int which) throws Exception {
        dialog.getButton(which).performClick();
        settle();
    }
}
