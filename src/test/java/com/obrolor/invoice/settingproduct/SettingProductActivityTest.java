/*
 * Drives the product settings screen under Robolectric and checks two things: what the
 * RecyclerView shows and what the product_setting table holds. Each test starts on emptied tables.
 * It opens SettingProductActivity either from MainActivity's button or directly after seeding rows
 * on a background thread. It then acts through toolbar menu items, focused fields, list rows, a
 * popup and AlertDialogs. Every helper reads the activity field, which only start sets, so start
 * or startWith must run first in each test. The teardown puts back the static user level and sort
 * choice that tests change.
 */
package com.obrolor.invoice.settingproduct;

import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.TestSupport;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.ProductSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.viewmodel.ProductSettingViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Product settings as MainActivity's btnSetting_product opens them: list, search, sort, add (with
 * the unit picker), edit, delete (popup and delete mode), the unsaved-changes dialog and the unit
 * price and tax checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingProductActivityTest {

    /**
     * Null until start runs; every helper after start reads the screen through it.
     */
    private SettingProductActivity activity;

    @Before
    public void emptyTables() throws Exception {
        // The database is a static singleton shared by every test: each starts on empty tables.
        TestSupport.emptyTables();
    }

    @After
    public void reset() throws Exception {
        // Both are statics that outlive the test: a raised level or a chosen sort order would
        // otherwise carry into the next test.
        MainActivity.userRight = 0;
        GlobalVar.sortProduct = 0;
        // Lets the last background writes end before the next test empties the tables.
        Thread.sleep(100);
        waitFor(() -> true);
    }


    /**
     * setup() takes the activity through create, start and resume. ViewModelProvider on the same
     * activity returns the instance the screen itself uses, so the wait ends once the first
     * product list has been delivered to the screen.
     */
    private void start(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(SettingProductActivity.class, intent).setup().get();
        waitFor(() -> new ViewModelProvider(activity).get(ProductSettingViewModel.class)
                .getProductNameList().getValue() != null);
    }

    /** Seeds the table through the DAO (item number = first letter, price 100, tax 10 %), then opens the screen. */
    private void startWith(String... descriptions) throws Exception {
        // Inserts run on their own thread, and join makes them finish before the screen opens, so
        // the first list load sees every seeded row. Ids follow argument order:
        // startWith("Widget", "Bolt") gives 1 Widget W-1 and 2 Bolt B-1, both with unit pcs.
        Thread seed = new Thread(() -> {
            for (String description : descriptions)
                AppDatabase.getInstance(RuntimeEnvironment.getApplication(), new AppExecutors()).productSettingDao()
                        .insertProduct(new ProductSettingEntity(description, description.substring(0, 1) + "-1",
                                100, "pcs", true, 10));
        });
        seed.start();
        seed.join();
        start(new Intent(RuntimeEnvironment.getApplication(), SettingProductActivity.class));
    }

    /** "id description itemNo unitPrice taxEnable taxPercent unit" of every row, in id order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads the table with raw SQL through the open helper, not through the DAO or LiveData,
        // so it reports exactly what was stored. An empty text column leaves two spaces: a Bolt
        // with no item number reads "2 Bolt  2.5 1 0.0 kg", and taxEnable reads 1 or 0.
        Cursor c = AppDatabase.getInstance(activity, new AppExecutors()).getOpenHelper().getReadableDatabase()
                .query("SELECT id, itemDescription, itemNo, unitPrice, taxEnable, taxPercent, unit FROM product_setting ORDER BY id");
        while (c.moveToNext())
            rows.add(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getDouble(3) + " "
                    + c.getInt(4) + " " + c.getDouble(5) + " " + c.getString(6));
        c.close();
        return rows;
    }

    /** The descriptions the list shows, top to bottom. */
    private List<String> shown() {
        RecyclerView list = activity.findViewById(R.id.item_list);
        List<String> names = new ArrayList<>();
        // When another fragment fills the container there is no list, and the result is empty
        // rather than an exception.
        if (list == null)
            return names;
        // Only the RecyclerView's laid-out children are walked, so this reports the rows on screen
        // in their display order, not the adapter's data.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText().toString());
        return names;
    }

    private View row(String description) throws Exception {
        // Waits until the row is displayed before searching. The AssertionError covers a row that
        // disappears between the wait and the loop, and lists what was shown instead.
        waitFor(() -> shown().contains(description));
        RecyclerView list = activity.findViewById(R.id.item_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText().toString().equals(description))
                return list.getChildAt(i);
        throw new AssertionError("no row " + description + " in " + shown());
    }

    private Fragment current() {
        // Tells apart the list, the detail editor and the unit picker, which all take turns in
        // fragment_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void menu(int id) throws Exception {
        // Robolectric runs the item through the activity's options-menu handling as a toolbar tap
        // would, and the wait lets its effects show.
        shadowOf(activity).clickMenuItem(id);
        waitFor(() -> true);
    }

    /** Types into a field the way a user does: the field has the focus. */
    private void type(int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus is set before the text. editsProduct types the price with tax and expects the unit
        // price to be recomputed, and the focus marks which of the two linked fields the user is
        // editing.
        field.requestFocus();
        field.setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        // getLatestDialog can return a dialog that has already been dismissed; treating such a
        // dialog as null lets assertNull(dialog()) mean that nothing is open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void addsProductsWithUnitFromMainScreen() throws Exception {
        // Starts from MainActivity so that the intent its button fires is the one that opens the
        // screen under test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetting_product).performClick();
        start(shadowOf(main).getNextStartedActivity());
        assertEquals("Products", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNote).getVisibility());
        // The interstitial is asked for and none comes: nothing covers the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog());

        menu(R.id.action_new);
        type(R.id.editTextItemDesc_set_product_detail, "Widget");
        type(R.id.editTextItemNo_set_product_detail, "W-1");
        type(R.id.editTextTaxPerc_set_product_detail, "20");
        type(R.id.editTextUnitPrice_set_product_detail, "10");
        // The gross price is derived live from the net price and the tax: 10 × (1 + 20/100) = 12,
        // shown with two decimals.
        assertEquals("12.00", text(R.id.editTextPriceWithTax_set_product_detail));
        menu(R.id.action_save);
        waitFor(() -> shown().contains("Widget"));

        menu(R.id.action_new);
        type(R.id.editTextItemDesc_set_product_detail, "Bolt");
        type(R.id.editTextUnitPrice_set_product_detail, "2.5");
        activity.findViewById(R.id.buttonSelect_Unit).performClick();
        waitFor(() -> true);
        assertTrue(current() instanceof ProductUnitListFragment);
        RecyclerView units = activity.findViewById(R.id.recycleview_unit_sel_list);
        // The third entry of the unit picker, at index 2, is kg. Picking it returns to the detail
        // editor with the unit filled in and the typed description kept.
        View kg = units.getChildAt(2);
        assertEquals("kg", ((TextView) kg.findViewById(R.id.textViewContentUnit)).getText().toString());
        assertEquals("kilograms", ((TextView) kg.findViewById(R.id.textViewUnitFullName)).getText().toString());
        kg.performClick();
        waitFor(() -> true);
        assertTrue(current() instanceof ProductDetailsFragment);
        assertEquals("kg", text(R.id.editTextCustomUnit));
        assertEquals("Bolt", text(R.id.editTextItemDesc_set_product_detail));
        menu(R.id.action_save);
        waitFor(() -> shown().contains("Bolt"));

        // Widget was saved without a unit and Bolt without an item number. Bolt has tax enabled
        // with 0.0 percent, because its tax field was never typed.
        assertEquals(Arrays.asList("1 Widget W-1 10.0 1 20.0 ", "2 Bolt  2.5 1 0.0 kg"), rows());
        // Ids are 1 Widget and 2 Bolt, but the list shows Bolt first because the default order is
        // by name.
        assertEquals(Arrays.asList("Bolt", "Widget"), shown());
        // The list shows the net unit price (10.00, not 12.00) and the tax as "20.0%".
        assertEquals("10.00", ((TextView) row("Widget").findViewById(R.id.textViewPrice)).getText().toString());
        assertEquals("20.0%", ((TextView) row("Widget").findViewById(R.id.textViewTax)).getText().toString());
    }

    @Test
    public void searchFindsByDescriptionOrItemNo() throws Exception {
        startWith("Widget", "Bolt", "Consulting");
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "b-1" matches Bolt's item number B-1 regardless of case; "SULT" then matches inside the
        // description Consulting.
        search.setQuery("b-1", false);
        waitFor(() -> shown().size() == 1);
        assertEquals(Arrays.asList("Bolt"), shown());
        search.setQuery("SULT", false);
        waitFor(() -> shown().contains("Consulting"));
        assertEquals(Arrays.asList("Consulting"), shown());
    }

    @Test
    public void sortsByTimeAndByName() throws Exception {
        startWith("Widget", "Bolt", "Consulting");
        assertEquals(Arrays.asList("Bolt", "Consulting", "Widget"), shown());
        menu(R.id.action_sort_time);
        // Time order puts the newest insert first: ids 3, 2, 1 give Consulting, Bolt, Widget.
        waitFor(() -> shown().get(0).equals("Consulting"));
        assertEquals(Arrays.asList("Consulting", "Bolt", "Widget"), shown());
        menu(R.id.action_sort_name);
        waitFor(() -> shown().get(0).equals("Bolt"));
        assertEquals(Arrays.asList("Bolt", "Consulting", "Widget"), shown());
        // After sorting both ways, every list a change brings is in name order, none in time order.
        List<List<String>> delivered = new ArrayList<>();
        // The observer records every list the LiveData delivers after both sorts, including the
        // one handed over on registration, while the activity is started.
        new ViewModelProvider(activity).get(ProductSettingViewModel.class).getProductNameList().observe(activity, list -> {
            List<String> names = new ArrayList<>();
            for (ProductSettingEntity p : list) names.add(p.getItemDescription());
            delivered.add(names);
        });
        row("Widget").performClick();
        waitFor(() -> true);
        type(R.id.editTextItemDesc_set_product_detail, "Anchor");
        menu(R.id.action_save);
        waitFor(() -> shown().contains("Anchor"));
        // Gives late deliveries from the background save time to reach the observer before the
        // lists are checked.
        Thread.sleep(200);
        waitFor(() -> true);
        for (List<String> names : delivered) {
            List<String> sorted = new ArrayList<>(names);
            // A null comparator sorts Strings in natural, case-sensitive order; every name here
            // starts with a capital, so that order matches the name sort.
            sorted.sort(null);
            assertEquals(sorted, names);
        }
        assertEquals(Arrays.asList("Anchor", "Bolt", "Consulting"), shown());
    }

    @Test
    public void editsProduct() throws Exception {
        startWith("Widget", "Bolt");
        row("Widget").performClick();
        waitFor(() -> true);
        // Stored values are shown with two decimals: 100 net plus 10 % tax gives 110.00 gross.
        assertEquals("100.00", text(R.id.editTextUnitPrice_set_product_detail));
        assertEquals("10.00", text(R.id.editTextTaxPerc_set_product_detail));
        assertEquals("110.00", text(R.id.editTextPriceWithTax_set_product_detail));
        assertEquals("pcs", text(R.id.editTextCustomUnit));
        type(R.id.editTextPriceWithTax_set_product_detail, "132");
        // Typing the gross price derives the net price back: 132 / 1.10 = 120.00.
        assertEquals("120.00", text(R.id.editTextUnitPrice_set_product_detail));
        menu(R.id.action_save);
        // The save is asynchronous, so the test polls the stored row until the new price appears.
        waitFor(() -> rows().get(0).contains(" 120.0 "));
        // Only Widget's unit price changes; its item number, tax and unit are kept, and Bolt is
        // untouched.
        assertEquals(Arrays.asList("1 Widget W-1 120.0 1 10.0 pcs", "2 Bolt B-1 100.0 1 10.0 pcs"), rows());
        assertTrue(current() instanceof ProductListFragment);
    }

    @Test
    public void deletesOneFromPopup() throws Exception {
        startWith("Widget", "Bolt");
        // A long press opens a PopupWindow rather than the editor; its delete button removes just
        // that row, so Bolt (id 2) goes and Widget (id 1) stays.
        row("Bolt").performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.buttonDelete).performClick();
        waitFor(() -> shown().size() == 1);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("1 Widget"));
        assertEquals(Arrays.asList("Widget"), shown());
    }

    @Test
    public void deletesSeveralInDeleteMode() throws Exception {
        startWith("Widget", "Bolt", "Consulting");
        menu(R.id.action_delete);
        // In delete mode, tapping a row body and tapping its action button both select the row,
        // and neither opens the editor.
        row("Widget").performClick();
        row("Bolt").findViewById(R.id.imageButtonAction).performClick();
        assertTrue(current() instanceof ProductListFragment);
        activity.findViewById(R.id.buttonSelDelete).performClick();
        // The positive button confirms deleting Widget and Bolt, so only id 3 remains. Leaving
        // delete mode afterwards hides the select-all box.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().size() == 1);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("3 Consulting"));
        assertEquals(View.GONE, activity.findViewById(R.id.checkAll).getVisibility());
    }

    @Test
    public void unsavedChangesAskBeforeLeaving() throws Exception {
        startWith("Widget");
        row("Widget").performClick();
        waitFor(() -> true);
        type(R.id.editTextItemNo_set_product_detail, "W-2");
        // The back key, on the focused field.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
        assertEquals("You have unsaved changes.", message(dialog()));
        // The negative button keeps the editor open; the positive button, used below after Up,
        // discards the change.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue("keep editing", current() instanceof ProductDetailsFragment);

        menu(android.R.id.home);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue("discard", current() instanceof ProductListFragment);
        // The discarded item number W-2 never reaches the table.
        assertEquals(Arrays.asList("1 Widget W-1 100.0 1 10.0 pcs"), rows());

        row("Widget").performClick();
        waitFor(() -> true);
        // With nothing changed since opening, Up returns to the list without a dialog.
        menu(android.R.id.home);
        assertTrue("unchanged: leaves at once", current() instanceof ProductListFragment);
    }

    // --- rules the jobs rest on ---

    @Test
    public void unitPriceAndTaxChecks() throws Exception {
        startWith("Widget");
        menu(R.id.action_new);
        type(R.id.editTextItemDesc_set_product_detail, "Bolt");
        // Each case holds a unit price, a tax percent and the name of the expected error string. A
        // comma decimal is refused as a price. The tax must be numeric: "abc" fails, 150 is out of
        // range, and "NaN" is refused even though Java can parse it as a double.
        String[][] cases = {{"12,50", "10", "alert_dialog_unit_price_error"}, {"12.5", "abc", "alert_dialog_tax_perc_error"},
                {"12.5", "150", "alert_dialog_tax_perc_error"}, {"12.5", "NaN", "alert_dialog_tax_perc_error"}};
        for (String[] c : cases) {
            type(R.id.editTextUnitPrice_set_product_detail, c[0]);
            type(R.id.editTextTaxPerc_set_product_detail, c[1]);
            menu(R.id.action_save);
            // Resolves the string resource by name so that each case can name its own message.
            int id = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(c[0] + " / " + c[1], activity.getString(id), message(dialog()));
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Confirming the error keeps the editor open with its fields, so the next case types
            // over them.
            assertTrue(current() instanceof ProductDetailsFragment);
        }
        // With tax off the tax field is not read; an empty price saves as 0.
        type(R.id.editTextUnitPrice_set_product_detail, "");
        ((SwitchCompat) activity.findViewById(R.id.switchTax_set_product_detail)).setChecked(false);
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutVatAndTotal).getVisibility());
        menu(R.id.action_save);
        waitFor(() -> rows().size() == 2);
        assertEquals("2 Bolt  0.0 0 0.0 ", rows().get(1));
    }

    @Test
    public void fourthProductNeedsPurchase() throws Exception {
        startWith("Widget", "Bolt", "Consulting");
        menu(R.id.action_new);
        // With three products stored and level 0, New shows the unlock message and stays on the
        // list.
        assertEquals(activity.getString(R.string.alert_unlock_more_feat), message(dialog()));
        assertTrue(current() instanceof ProductListFragment);
        dialog().dismiss();
        // Level 2 lifts that limit, and New opens the editor.
        MainActivity.userRight = 2;
        menu(R.id.action_new);
        assertTrue(current() instanceof ProductDetailsFragment);
    }

    @Test
    public void deleteModeRules() throws Exception {
        startWith("Widget", "Bolt", "Consulting");
        menu(R.id.action_delete);
        // Select one, then all, then take the first back out: it stays.
        row("Bolt").performClick();
        activity.findViewById(R.id.checkAll).performClick();
        waitFor(() -> true);
        row("Bolt").performClick();
        activity.findViewById(R.id.buttonSelDelete).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().size() == 1);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("2 Bolt"));

        // Back leaves delete mode first, then the screen.
        menu(R.id.action_delete);
        // The first back only closes delete mode, hiding its delete button; the second back
        // finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSelDelete).getVisibility());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
