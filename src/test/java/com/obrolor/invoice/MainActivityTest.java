/*
 * Robolectric tests that start MainActivity against the shared database and check two things: what
 * it writes on a first start and reads back on a later one, and where each home button and drawer
 * item leads. Every test begins on empty tables. start() builds the activity and polls until the
 * settings row is on disk and GlobalVar.numberInvNo is filled, because both arrive from background
 * work. Navigation is checked through the shadow's queue of started intents: each expected intent
 * is taken off the queue, and that screen is then built with it to see that it stays open.
 */
package com.obrolor.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obrolor.invoice.TestSupport.onDisk;
import static com.obrolor.invoice.TestSupport.settle;
import static com.obrolor.invoice.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.obrolor.invoice.billing.MakePurchaseActivity;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.settingcustomer.SettingCustomerActivity;
import com.obrolor.invoice.settingother.DateFormatActivity;
import com.obrolor.invoice.settingother.DefCurrencyActivity;
import com.obrolor.invoice.settingother.InvoiceNoActivity;
import com.obrolor.invoice.settingother.PdfCustomisationActivity;
import com.obrolor.invoice.settingother.PdfLanguageActivity;
import com.obrolor.invoice.settingother.PdfTemplateActivity;
import com.obrolor.invoice.settingproduct.SettingProductActivity;
import com.obrolor.invoice.settingsupplier.SettingCompanyActivity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The app's start (MainActivity as the launcher starts it) and where each button and drawer item leads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tables and the row-id sequence are cleared, so the first start finds no settings row and
     * writes the default one.
     */
    @Before
    public void emptyTables() throws Exception {
        TestSupport.emptyTables();
    }

    private static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDatabase db = AppDatabase.getInstance(main, new AppExecutors());
        // Both conditions are needed: the row proves the first-start insert reached disk, and the
        // global proves the app has read the settings back. Returning earlier would let the
        // assertions race the background work.
        waitFor(() -> onDisk(() -> db.otherSettingDao().loadOtherSetting()) != null && GlobalVar.numberInvNo != null);
        return main;
    }

    @Test
    public void firstStartWritesSettingsRowAndLaterStartReadsItBack() throws Exception {
        GlobalVar.numberInvNo = null;
        MainActivity main = start();
        AppDatabase db = AppDatabase.getInstance(main, new AppExecutors());
        OtherSettingEntity row = onDisk(() -> db.otherSettingDao().loadOtherSetting());
        // The default number is the current year followed by 0001; for example, 2026 gives
        // "20260001".
        String firstNumber = Calendar.getInstance().get(Calendar.YEAR) + "0001";
        assertEquals(firstNumber, row.getNumberInvNo());
        assertEquals("dd.MM.yyyy", row.getSettingDateFormat());
        assertEquals(firstNumber, GlobalVar.numberInvNo);
        // With no purchase known, the user level stays at 0.
        assertEquals(0, MainActivity.userRight);

        row.setPrefixInvNo("INV-");
        row.setNumberInvNo("77");
        onDisk(() -> { db.otherSettingDao().updateOtherSetting(row); return null; });
        // Cleared so that the second start cannot pass on the value left by the first one.
        GlobalVar.numberInvNo = null;
        start();
        // start() only waits for a non-null number; this waits until the edited value "77" has
        // been read back from the row.
        waitFor(() -> "77".equals(GlobalVar.numberInvNo));
        assertEquals("77", GlobalVar.numberInvNo);
        assertEquals("INV-", GlobalVar.prefixInvNo);
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        MainActivity main = start();
        // buttons[i] must open screens[i], so the two arrays stay the same length and in the same
        // order.
        int[] buttons = {R.id.btnNewInv_main, R.id.btnSaveInv_main, R.id.btnGenPdf_main,
                R.id.btnSetting_company, R.id.btnSetting_customer, R.id.btnSetting_product};
        Class<?>[] screens = {NewInvActivity.class, EditInvFrameActivity.class, ExportFrameActivity.class,
                SettingCompanyActivity.class, SettingCustomerActivity.class, SettingProductActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertOpens(main, screens[i]);
        }
    }

    @Test
    public void eachDrawerItemOpensWhatItNames() throws Exception {
        MainActivity main = start();
        int[] items = {R.id.nav_shop, R.id.setting_invoice_number, R.id.setting_date_format,
                R.id.setting_export_lan, R.id.setting_currencies, R.id.setting_pdf_template,
                R.id.setting_pdf_customisation};
        Class<?>[] screens = {MakePurchaseActivity.class, InvoiceNoActivity.class, DateFormatActivity.class,
                PdfLanguageActivity.class, DefCurrencyActivity.class, PdfTemplateActivity.class,
                PdfCustomisationActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Calls the listener directly with the real menu item instead of opening the drawer.
            main.onNavigationItemSelected(item(main, items[i]));
            assertOpens(main, screens[i]);
        }

        main.onNavigationItemSelected(item(main, R.id.nav_rate_us));
        // Rate us and more apps start intents whose data points into the app store rather than at
        // an activity of this app, so only the data string is checked.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.obrolor.invoice", rate.getDataString());

        main.onNavigationItemSelected(item(main, R.id.nav_more_app));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev"));

        main.onNavigationItemSelected(item(main, R.id.nav_user_guide));
        // The user guide is sent through a chooser: the PDF intent sits in its EXTRA_INTENT, and
        // its file name ends in -ENG.pdf.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent guide = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", guide.getType());
        assertTrue(guide.getDataString().endsWith("-ENG.pdf"));
    }

    private static MenuItem item(MainActivity main, int id) {
        // Items are looked up in the menu of the activity's own NavigationView, so the ids must
        // exist in that menu or findItem returns null.
        NavigationView nav = main.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(id);
    }

    /** The next started intent names the screen, and that screen starts. */
    private static void assertOpens(MainActivity main, Class<?> screen) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each call sees the one
        // started by the latest click; null means the click started nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The cast is unchecked because screens is a Class<?> array; every entry there is an
        // Activity subclass.
        @SuppressWarnings("unchecked")
        Activity opened = Robolectric.buildActivity((Class<? extends Activity>) screen, next).setup().get();
        // settle lets the screen's background loads run before the check that it has not finished
        // itself.
        settle();
        assertTrue(screen.getSimpleName(), !opened.isFinishing());
    }
}
