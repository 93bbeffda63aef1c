/*
 * Drives SettingCustomerActivity under Robolectric against the shared database, seeding
 * customer_setting rows through the DAO and then starting the screen. start() waits until the
 * activity-scoped CustomerSettingViewModel has delivered its first list. Results are read back in
 * two orders: rows() returns the table in id order, which is insertion order, and shown() returns
 * the RecyclerView rows in the order the screen sorts them. Tests act through toolbar menu items,
 * row clicks, the row popup and dialog buttons. Static state (the database, MainActivity.userRight
 * and GlobalVar.sortCustomer) is emptied before each test and reset after it.
 */
package com.obrolor.invoice.settingcustomer;

import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.TestSupport;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.viewmodel.CustomerSettingViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Customer settings as MainActivity's btnSetting_customer opens them: list, search, sort, add,
 * edit, delete (popup and delete mode) and the unsaved-changes dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCustomerActivityTest {

    /**
     * Set by start(); every helper except seed() and message() reads it, so start() or startWith()
     * must run first.
     */
    private SettingCustomerActivity activity;

    @Before
    public void emptyTables() throws Exception {
        // The database is a static singleton shared by every test: each starts on empty tables.
        TestSupport.emptyTables();
    }

    /**
     * Puts back the statics that tests change: thirdCustomerNeedsPurchase sets userRight to 2, and
     * sortsByTimeAndByName moves sortCustomer to 1 and back.
     */
    @After
    public void reset() throws Exception {
        MainActivity.userRight = 0;
        GlobalVar.sortCustomer = 0;
        // Lets the last background writes end before the next test empties the tables.
        Thread.sleep(100);
        // The condition already holds, so this call only does whatever waitFor does before it
        // tests the condition.
        waitFor(() -> true);
    }


    /**
     * setup() takes the activity through create, start and resume; the wait then holds the test
     * until the view model's list is non-null, so every later check sees loaded data.
     */
    private void start(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(SettingCustomerActivity.class, intent).setup().get();
        waitFor(() -> model().getCustomerNameList().getValue() != null);
    }

    /** Seeds the table through the DAO, then opens the screen. */
    private void startWith(String... namesAndCities) throws Exception {
        seed(namesAndCities);
        start(new Intent(RuntimeEnvironment.getApplication(), SettingCustomerActivity.class));
    }

    /**
     * Arguments come in name, city pairs; an odd count makes namesAndCities[i + 1] throw
     * ArrayIndexOutOfBoundsException. The inserts run on a separate thread, and join() makes sure
     * they are finished before the screen loads. Ids follow argument order: startWith("Zeta
     * Works", "Brno", "Alpha Trade", "Praha") gives 1 Zeta Works and 2 Alpha Trade, as
     * editsCustomer asserts.
     */
    private static void seed(String... namesAndCities) throws Exception {
        Thread seed = new Thread(() -> {
            for (int i = 0; i < namesAndCities.length; i += 2)
                AppDatabase.getInstance(RuntimeEnvironment.getApplication(), new AppExecutors()).customerSettingDao()
                        .insertCustomer(new CustomerSettingEntity(namesAndCities[i], "Street", "1", namesAndCities[i + 1],
                                "", "", "", "", "", false, "", "", "", "", "", "", "", "", ""));
        });
        seed.start();
        seed.join();
    }

    /**
     * A provider keyed on the activity returns the one view model stored for that owner, so
     * observers added here see the same LiveData as the screen.
     */
    private CustomerSettingViewModel model() {
        return new ViewModelProvider(activity).get(CustomerSettingViewModel.class);
    }

    /** "id name" of every row of customer_setting, in id order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads the table through the open helper with raw SQL, bypassing the view model, so the
        // result shows what was really written.
        Cursor c = AppDatabase.getInstance(activity, new AppExecutors()).getOpenHelper().getReadableDatabase()
                .query("SELECT id, name FROM customer_setting ORDER BY id");
        while (c.moveToNext())
            rows.add(c.getInt(0) + " " + c.getString(1));
        c.close();
        return rows;
    }

    /** The names the list shows, top to bottom. */
    private List<String> shown() {
        // Only child views that are attached are read, so this lists the rows laid out. It returns
        // an empty list when item_list is not in the view tree.
        RecyclerView list = activity.findViewById(R.id.item_list);
        List<String> names = new ArrayList<>();
        if (list == null)
            return names;
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /**
     * Waits until the name is shown, then searches the children again. If the row disappears in
     * between, the AssertionError lists the names present at that moment.
     */
    private View row(String name) throws Exception {
        waitFor(() -> shown().contains(name));
        RecyclerView list = activity.findViewById(R.id.item_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name + " in " + shown());
    }

    /**
     * Gives CustomerListFragment or CustomerDetailsFragment in these tests, which is how they tell
     * the list from the edit form.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void menu(int id) throws Exception {
        // Robolectric's clickMenuItem sends the item to the activity's options handling;
        // android.R.id.home is passed the same way to act as the Up button.
        shadowOf(activity).clickMenuItem(id);
        waitFor(() -> true);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns only a dialog that is still showing. It casts to the appcompat AlertDialog, so a
     * dialog of another type would throw ClassCastException here.
     */
    private AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void addsCustomersFromMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetting_customer).performClick();
        // The intent MainActivity started is reused as it stands, so the screen runs with the
        // extras the real button sends.
        start(shadowOf(main).getNextStartedActivity());
        assertEquals("Customers", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNote).getVisibility());
        // The interstitial is asked for and none comes: nothing covers the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog());

        Menu options = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(options.findItem(R.id.action_search).isVisible());
        assertFalse(options.findItem(R.id.action_save).isVisible());
        // Saved in this order, the table holds 1 Zeta Works and 2 Alpha Trade, while the list
        // shows them sorted by name.
        for (String name : new String[]{"Zeta Works", "Alpha Trade"}) {
            menu(R.id.action_new);
            assertTrue(current() instanceof CustomerDetailsFragment);
            options = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            assertTrue(options.findItem(R.id.action_save).isVisible());
            assertFalse(options.findItem(R.id.action_search).isVisible());
            type(R.id.editTextCustomerName_set_cust_info, name);
            type(R.id.editTextCity_set_cust_info, "Brno");
            // "Zeta Works" has 10 characters, giving CZ10 and ID10, which the assertions on the
            // stored entity expect.
            type(R.id.editTextVATNr_set_cust_info, "CZ" + name.length());
            type(R.id.editTextIdentifierNo_set_cust_info, "ID" + name.length());
            menu(R.id.action_save);
            waitFor(() -> shown().contains(name));
        }
        assertEquals(Arrays.asList("1 Zeta Works", "2 Alpha Trade"), rows());
        assertEquals(Arrays.asList("Alpha Trade", "Zeta Works"), shown());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewNote).getVisibility());
        // The DAO read runs on a one-thread executor, and get() blocks until the entity with id 1
        // is returned.
        CustomerSettingEntity zeta = Executors.newSingleThreadExecutor().submit(() ->
                AppDatabase.getInstance(activity, new AppExecutors()).customerSettingDao().loadCustomer(1)).get();
        assertEquals("Brno", zeta.getCity());
        assertEquals("CZ10", zeta.getVATNo());
        assertEquals("ID10", zeta.getIdentifNo());
    }

    @Test
    public void searchFindsByNameOrCity() throws Exception {
        startWith("Zeta Works", "Brno", "Alpha Trade", "Praha", "Mike Shop", "Ostrava");
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "PRAH" matches only Alpha Trade's city "Praha", so the search covers cities and ignores
        // case.
        search.setQuery("PRAH", false);
        waitFor(() -> shown().size() == 1);
        assertEquals(Arrays.asList("Alpha Trade"), shown());
        // An empty query brings back all three rows, again in name order.
        search.setQuery("", false);
        waitFor(() -> shown().size() == 3);
        assertEquals(Arrays.asList("Alpha Trade", "Mike Shop", "Zeta Works"), shown());
    }

    @Test
    public void sortsByTimeAndByName() throws Exception {
        startWith("Zeta Works", "Brno", "Alpha Trade", "Praha", "Mike Shop", "Ostrava");
        // The seeding order was Zeta, Alpha, Mike, so in time order the newest, Mike Shop, comes
        // first, followed by Alpha Trade and Zeta Works.
        menu(R.id.action_sort_time);
        waitFor(() -> shown().get(0).equals("Mike Shop"));
        assertEquals(Arrays.asList("Mike Shop", "Alpha Trade", "Zeta Works"), shown());
        assertEquals(1, GlobalVar.sortCustomer);
        menu(R.id.action_sort_name);
        waitFor(() -> shown().get(0).equals("Alpha Trade"));
        assertEquals(Arrays.asList("Alpha Trade", "Mike Shop", "Zeta Works"), shown());
        assertEquals(0, GlobalVar.sortCustomer);
        // After sorting both ways, every list a change brings is in name order, none in time order.
        List<List<String>> delivered = new ArrayList<>();
        // Records every list delivered from now on, including any that arrive after the edit saved
        // below.
        model().getCustomerNameList().observe(activity, list -> {
            List<String> names = new ArrayList<>();
            for (CustomerSettingEntity c : list) names.add(c.getName());
            delivered.add(names);
        });
        row("Zeta Works").performClick();
        waitFor(() -> true);
        type(R.id.editTextCustomerName_set_cust_info, "Beta Works");
        menu(R.id.action_save);
        waitFor(() -> shown().contains("Beta Works"));
        // Gives late deliveries time to reach the observer before the lists are checked.
        Thread.sleep(200);
        waitFor(() -> true);
        for (List<String> names : delivered) {
            List<String> sorted = new ArrayList<>(names);
            // sort(null) uses String natural order, so each recorded list must already be in name
            // order.
            sorted.sort(null);
            assertEquals(sorted, names);
        }
        assertEquals(Arrays.asList("Alpha Trade", "Beta Works", "Mike Shop"), shown());
    }

    @Test
    public void editsCustomer() throws Exception {
        startWith("Zeta Works", "Brno", "Alpha Trade", "Praha");
        row("Zeta Works").performClick();
        waitFor(() -> true);
        EditText name = activity.findViewById(R.id.editTextCustomerName_set_cust_info);
        assertEquals("Zeta Works", name.getText().toString());
        name.setText("Zeta Works Ltd");
        menu(R.id.action_save);
        waitFor(() -> shown().contains("Zeta Works Ltd"));
        // The edited customer keeps id 1, and no third row appears, so saving an opened customer
        // updates it rather than inserting a new one.
        assertEquals(Arrays.asList("1 Zeta Works Ltd", "2 Alpha Trade"), rows());
    }

    @Test
    public void deletesOneFromPopup() throws Exception {
        startWith("Zeta Works", "Brno", "Alpha Trade", "Praha");
        // The row's action button opens a PopupWindow; Robolectric's application shadow hands back
        // the latest one.
        row("Alpha Trade").findViewById(R.id.imageButtonAction).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.buttonDelete).performClick();
        waitFor(() -> shown().size() == 1);
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("1 Zeta Works"), rows());
        assertEquals(Arrays.asList("Zeta Works"), shown());
    }

    @Test
    public void deletesSeveralInDeleteMode() throws Exception {
        startWith("Zeta Works", "Brno", "Alpha Trade", "Praha", "Mike Shop", "Ostrava");
        menu(R.id.action_delete);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonSelDelete).getVisibility());
        row("Zeta Works").performClick();
        row("Mike Shop").performClick();
        // In delete mode a row click only selects the row, so the list fragment stays in place.
        assertTrue(current() instanceof CustomerListFragment);
        activity.findViewById(R.id.buttonSelDelete).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().size() == 1);
        // Zeta (1) and Mike (3) are deleted; only id 2 remains.
        assertEquals(Arrays.asList("2 Alpha Trade"), rows());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSelDelete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.checkAll).getVisibility());
    }

    @Test
    public void unsavedChangesAskBeforeLeaving() throws Exception {
        startWith("Zeta Works", "Brno");
        row("Zeta Works").performClick();
        waitFor(() -> true);
        // With nothing edited, Up returns to the list without asking.
        menu(android.R.id.home);
        assertTrue("unchanged: leaves at once", current() instanceof CustomerListFragment);

        row("Zeta Works").performClick();
        waitFor(() -> true);
        type(R.id.editTextCity_set_cust_info, "Praha");
        menu(android.R.id.home);
        assertEquals("You have unsaved changes.", message(dialog()));
        // The negative button keeps the form open, and the positive one below discards the
        // changes.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue("keep editing", current() instanceof CustomerDetailsFragment);

        menu(android.R.id.home);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue("discard", current() instanceof CustomerListFragment);
        // Discarding leaves the stored city unchanged; index 0 is the only customer.
        assertEquals("Brno", model().getCustomerNameList().getValue().get(0).getCity());
    }

    // --- rules the jobs rest on ---

    @Test
    public void thirdCustomerNeedsPurchase() throws Exception {
        startWith("Zeta Works", "Brno");
        menu(R.id.action_new);
        // With one customer and userRight 0, New still opens the form.
        assertTrue("the second one is free", current() instanceof CustomerDetailsFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The second customer is written behind the screen's back; the wait shows that the list
        // picks it up.
        seed("Alpha Trade", "Praha");
        waitFor(() -> shown().size() == 2);
        menu(R.id.action_new);
        // With two customers, New shows the unlock alert and the form is not opened; userRight 2
        // then lets it through.
        assertEquals(activity.getString(R.string.alert_unlock_more_feat), message(dialog()));
        assertTrue(current() instanceof CustomerListFragment);
        dialog().dismiss();
        MainActivity.userRight = 2;
        menu(R.id.action_new);
        assertTrue(current() instanceof CustomerDetailsFragment);
    }

    @Test
    public void deleteModeRules() throws Exception {
        startWith("Zeta Works", "Brno", "Alpha Trade", "Praha", "Mike Shop", "Ostrava");
        menu(R.id.action_delete);
        // Nothing selected: a toast, no dialog.
        activity.findViewById(R.id.buttonSelDelete).performClick();
        // With nothing selected, the toast replaces the confirmation dialog.
        assertEquals(activity.getString(R.string.message_empty_selectedinv_list), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        // A row tapped in delete mode is selected, not opened; the action button does the same.
        row("Zeta Works").performClick();
        row("Zeta Works").findViewById(R.id.imageButtonAction).performClick();
        assertTrue(current() instanceof CustomerListFragment);
        // Select all, then take one back out: that one stays.
        activity.findViewById(R.id.checkAll).performClick();
        waitFor(() -> true);
        row("Zeta Works").performClick();
        activity.findViewById(R.id.buttonSelDelete).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().size() == 1);
        assertEquals(Arrays.asList("1 Zeta Works"), rows());

        // Back leaves delete mode first, then the screen.
        menu(R.id.action_delete);
        // The first back only leaves delete mode, which hides checkAll; the second back finishes
        // the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.checkAll).getVisibility());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
