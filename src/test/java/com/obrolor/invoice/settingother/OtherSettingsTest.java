/*
 * Checks the settings screens that MainActivity's navigation drawer opens. Each test opens a
 * screen with open(), changes a value and saves, then checks that three copies agree: the single
 * otherSetting row, the matching GlobalVar statics and the screen when it is opened again. Before
 * each test the tables are emptied, GlobalVar.numberInvNo is cleared and MainActivity is started,
 * and the test waits until the row exists and numberInvNo is set again. Refused values are shown
 * by a dialog whose message the test reads and then closes, after which it checks that nothing was
 * stored.
 */
package com.obrolor.invoice.settingother;

import static com.obrolor.invoice.TestSupport.holdBackgroundTasks;
import static com.obrolor.invoice.TestSupport.release;
import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.TestSupport;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * The six "other settings" of MainActivity's drawer, each opened from its drawer item after the
 * app's first start has written the settings row.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsTest {

    /**
     * Started in firstStart and kept for the whole test, because open() reads the next activity it
     * starts.
     */
    private MainActivity main;
    private AppDatabase database;

    @Before
    public void firstStart() throws Exception {
        // The database is a static singleton shared by every test: each starts empty.
        TestSupport.emptyTables();
        // Cleared so the wait below only passes once this test's start has set it again, not on a
        // value left over from an earlier test.
        GlobalVar.numberInvNo = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        database = AppDatabase.getInstance(main, new AppExecutors());
        waitFor(() -> row() != null && GlobalVar.numberInvNo != null);
    }

    @After
    public void reset() throws Exception {
        // paidTemplatesNeedAPurchase raises userRight to 1; it is static, so without this reset
        // the next test would start at the paid level.
        MainActivity.userRight = 0;
    }

    /**
     * Runs the DAO read on a one-thread executor and blocks on get(). It can return null before
     * the first start has written the row, which the firstStart wait allows for.
     */
    private OtherSettingEntity row() throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> database.otherSettingDao().loadOtherSetting()).get();
    }

    /** Taps the drawer item and starts the activity MainActivity asked for. */
    private Activity open(int drawerItem) throws Exception {
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        // Calls the selection handler directly rather than clicking the drawer. The started
        // intent's component class is then loaded by name, so one helper can build every settings
        // activity with its own intent.
        main.onNavigationItemSelected(navigationView.getMenu().findItem(drawerItem));
        Intent intent = shadowOf(main).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** Save, then wait until the screen leaves or shows a dialog. */
    private static void save(Activity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Saving either finishes the screen or shows a refusal dialog; waiting for either lets the
        // caller tell which happened.
        waitFor(() -> activity.isFinishing()
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tapRow(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycleview_sel_list);
        // Scrolls to the position, then measures and lays the list out at a fixed 480 by 800 size
        // so that the holder exists. findViewHolderForAdapterPosition returns null for a position
        // that is not laid out, as for position 28 in the currency list.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
    }

    /** The message of the dialog on screen, which is then closed; null if none shows. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Closing the dialog means a later call or save wait does not find it still showing.
        dialog.dismiss();
        return message;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void invoiceNumberIsStoredAndShownAgain() throws Exception {
        Activity screen = open(R.id.setting_invoice_number);
        EditText number = screen.findViewById(R.id.editTextNextNr_set_inv_no_number);
        // The field is filled from the stored row after the screen opens, so the test waits for it
        // before reading or replacing it.
        waitFor(() -> number.length() > 0);
        ((EditText) screen.findViewById(R.id.editTextNextNr_set_inv_no_prefix)).setText("INV-");
        number.setText("0042");
        save(screen);

        assertTrue(screen.isFinishing());
        OtherSettingEntity row = row();
        assertEquals("INV-", row.getPrefixInvNo());
        assertEquals("0042", row.getNumberInvNo());
        // Automatic numbering stays on when only the prefix and number change.
        assertTrue(row.getIsInvNoAuto());
        assertEquals("INV-", GlobalVar.prefixInvNo);
        assertEquals("0042", GlobalVar.numberInvNo);

        Activity again = open(R.id.setting_invoice_number);
        // A fresh screen reloads the values; the wait covers the time until they arrive.
        waitFor(() -> text(again, R.id.editTextNextNr_set_inv_no_number).equals("0042"));
        assertEquals("0042", text(again, R.id.editTextNextNr_set_inv_no_number));
        assertEquals("INV-", text(again, R.id.editTextNextNr_set_inv_no_prefix));
    }

    @Test
    public void automaticNumberingRefusesANumberThatIsNotOne() throws Exception {
        Activity screen = open(R.id.setting_invoice_number);
        EditText number = screen.findViewById(R.id.editTextNextNr_set_inv_no_number);
        waitFor(() -> number.length() > 0);
        String first = number.getText().toString();
        // With automatic numbering on, "12a" is refused with the alert, the screen stays open and
        // the stored number is unchanged.
        number.setText("12a");
        save(screen);

        assertEquals(screen.getString(R.string.alert_message_inv_number), dialogMessage());
        assertFalse(screen.isFinishing());
        assertEquals(first, row().getNumberInvNo());

        // Without automatic numbering any text is the next number.
        ((Switch) screen.findViewById(R.id.switchAutoInc_set_inv_no)).setChecked(false);
        save(screen);
        assertTrue(screen.isFinishing());
        assertEquals("12a", row().getNumberInvNo());
        assertFalse(row().getIsInvNoAuto());
        assertFalse(GlobalVar.isInvNoAuto);
    }

    @Test
    public void dateFormatIsStoredAndShownAgain() throws Exception {
        Activity screen = open(R.id.setting_date_format);
        assertEquals("dd.MM.yyyy", text(screen, R.id.buttonDateFormat_set_date_format));
        screen.findViewById(R.id.buttonDateFormat_set_date_format).performClick();
        waitFor(() -> screen.findViewById(R.id.recycleview_sel_list) != null);
        // In the date format list the stored id equals the position: tapping 7 gives "yyyy-MM-dd"
        // with id 7.
        tapRow(screen, 7);
        assertEquals("yyyy-MM-dd", text(screen, R.id.buttonDateFormat_set_date_format));
        save(screen);

        assertTrue(screen.isFinishing());
        assertEquals("yyyy-MM-dd", row().getSettingDateFormat());
        assertEquals(7, row().getSettingDateFormatId());
        assertEquals("yyyy-MM-dd", GlobalVar.settingDateFormat);
        assertEquals(7, GlobalVar.settingDateFormatId);
        assertEquals("yyyy-MM-dd", text(open(R.id.setting_date_format), R.id.buttonDateFormat_set_date_format));
    }

    @Test
    public void pdfLanguageIsStoredAndShownAgain() throws Exception {
        Activity screen = open(R.id.setting_export_lan);
        assertEquals("Czech", text(screen, R.id.buttonPdfLan_set_pdf_lan));
        screen.findViewById(R.id.buttonPdfLan_set_pdf_lan).performClick();
        waitFor(() -> screen.findViewById(R.id.recycleview_sel_list) != null);
        // In the language list the stored id is position + 1: tapping 2 gives German with id 3.
        tapRow(screen, 2);
        assertEquals("German", text(screen, R.id.buttonPdfLan_set_pdf_lan));
        save(screen);

        assertTrue(screen.isFinishing());
        assertEquals(3, row().getSettingPdfLanguageId());
        assertEquals(3, GlobalVar.settingPdfLanguageId);
        assertEquals("German", text(open(R.id.setting_export_lan), R.id.buttonPdfLan_set_pdf_lan));
    }

    @Test
    public void pdfLanguageTheTemplateCannotPrintIsRefused() throws Exception {
        Activity screen = open(R.id.setting_export_lan);
        screen.findViewById(R.id.buttonPdfLan_set_pdf_lan).performClick();
        waitFor(() -> screen.findViewById(R.id.recycleview_sel_list) != null);
        // Template 1 prints neither Ukrainian (5) nor Russian (6).
        tapRow(screen, 4);

        assertEquals(screen.getString(R.string.alert_pdf_language), dialogMessage());
        assertNotNull(screen.findViewById(R.id.recycleview_sel_list));
        assertEquals(1, GlobalVar.settingPdfLanguageTemp);
    }

    @Test
    public void defaultCurrencyIsStoredAndShownAgain() throws Exception {
        Activity screen = open(R.id.setting_currencies);
        assertEquals("CZK", text(screen, R.id.buttonDefCur_set_def_cur));
        screen.findViewById(R.id.buttonDefCur_set_def_cur).performClick();
        waitFor(() -> screen.findViewById(R.id.recycleview_sel_list) != null);
        // Currency ids are also position + 1: tapping 1 gives EUR with id 2, and position 28 gives
        // id 29.
        tapRow(screen, 1);
        assertEquals("EUR", text(screen, R.id.buttonDefCur_set_def_cur));
        save(screen);

        assertTrue(screen.isFinishing());
        assertEquals(2, row().getSettingDefCurId());
        assertEquals("EUR", row().getSettingDefCurString());
        assertEquals(2, GlobalVar.settingDefCurId);
        assertEquals("EUR", GlobalVar.settingDefCurString);
        assertEquals("EUR", text(open(R.id.setting_currencies), R.id.buttonDefCur_set_def_cur));
    }

    @Test
    public void customCurrencyNeedsItsText() throws Exception {
        Activity screen = open(R.id.setting_currencies);
        screen.findViewById(R.id.buttonDefCur_set_def_cur).performClick();
        waitFor(() -> screen.findViewById(R.id.recycleview_sel_list) != null);
        tapRow(screen, 28);
        // Choosing the custom entry reveals the text field for the currency code.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutEditField_set_def_cur).getVisibility());
        EditText custom = screen.findViewById(R.id.editTextCustomCur_set_def_cur);
        custom.setText("");
        save(screen);

        // An empty custom code is refused and the stored currency id stays 1.
        assertEquals(screen.getString(R.string.custom_currecncy_empty), dialogMessage());
        assertFalse(screen.isFinishing());
        assertEquals(1, row().getSettingDefCurId());

        custom.setText("XBT");
        save(screen);
        // The custom code itself is stored as the currency string, and it is shown again in the
        // field when the screen reopens.
        assertEquals(29, row().getSettingDefCurId());
        assertEquals("XBT", row().getSettingDefCurString());
        assertEquals("XBT", GlobalVar.settingDefCurString);
        Activity again = open(R.id.setting_currencies);
        assertEquals("XBT", text(again, R.id.editTextCustomCur_set_def_cur));
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutEditField_set_def_cur).getVisibility());
    }

    @Test
    public void pdfTemplateIsStoredAndShownAgain() throws Exception {
        Activity screen = open(R.id.setting_pdf_template);
        screen.findViewById(R.id.pdf_template_card4).performClick();
        // Choosing template 4 also sets language 5, so the wait on the language is also a wait for
        // the template write.
        waitFor(() -> GlobalVar.settingPdfLanguageId == 5);

        assertEquals(4, GlobalVar.selectedPdfTemplateNo);
        // The template number is kept in SharedPreferences under "setting.pdf.template"; the 0
        // passed to getInt is only the value returned when the key is missing.
        assertEquals(4, screen.getSharedPreferences("Pref_eInvoicing", Context.MODE_PRIVATE)
                .getInt("setting.pdf.template", 0));
        Activity again = open(R.id.setting_pdf_template);
        // The selection is checked through the resource each card's background was made from:
        // selected for card 4, deselected for card 1.
        assertEquals(R.drawable.button_pdf_selected,
                shadowOf(again.findViewById(R.id.pdf_template_card4).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button_pdf_deselected,
                shadowOf(again.findViewById(R.id.pdf_template_card1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void templateChoiceChangesThePdfLanguage() throws Exception {
        Activity screen = open(R.id.setting_pdf_template);
        // Template 5 prints Russian only (language 6).
        screen.findViewById(R.id.pdf_template_card5).performClick();
        waitFor(() -> GlobalVar.settingPdfLanguageId == 6);
        assertEquals(6, row().getSettingPdfLanguageId());
        // The dialog reports the language the template switched to; its text is checked only by
        // its ending.
        assertTrue(dialogMessage().endsWith(" - Russian"));

        // Back to template 1, which cannot print it: language 1 again.
        screen.findViewById(R.id.pdf_template_card1).performClick();
        waitFor(() -> GlobalVar.settingPdfLanguageId == 1);
        assertEquals(1, row().getSettingPdfLanguageId());
        assertTrue(dialogMessage().endsWith(" - Czech"));

        // A screen left before the write finishes: the language is changed all the same.
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.setting_pdf_template));
        ActivityController<PdfTemplateActivity> left =
                Robolectric.buildActivity(PdfTemplateActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The background tasks queued by the click are held until the activity has been paused,
        // stopped and destroyed, and only then released. The language must still be written to
        // both GlobalVar and the row.
        List<Runnable> held = holdBackgroundTasks();
        left.get().findViewById(R.id.pdf_template_card5).performClick();
        left.pause().stop().destroy();
        release(held);
        assertEquals(6, GlobalVar.settingPdfLanguageId);
        assertEquals(6, row().getSettingPdfLanguageId());
    }

    @Test
    public void paidTemplatesNeedAPurchase() throws Exception {
        Activity screen = open(R.id.setting_pdf_template);
        // At userRight 0, template 7 shows its lock image, and a click on it gives the unlock
        // alert while the selected template stays 1.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_pdf_template7).getVisibility());
        screen.findViewById(R.id.pdf_template_card7).performClick();
        assertEquals(screen.getString(R.string.alert_unlock_more_feat), dialogMessage());
        assertEquals(1, GlobalVar.selectedPdfTemplateNo);

        // Paid level, set by this test only.
        MainActivity.userRight = 1;
        // The screen is opened again after raising userRight, because the lock image's visibility
        // is read from the new screen.
        Activity paid = open(R.id.setting_pdf_template);
        assertEquals(View.GONE, paid.findViewById(R.id.image_pdf_template7).getVisibility());
        paid.findViewById(R.id.pdf_template_card7).performClick();
        waitFor(() -> GlobalVar.settingPdfLanguageId == 5);
        assertEquals(7, GlobalVar.selectedPdfTemplateNo);
        assertEquals(5, row().getSettingPdfLanguageId());
    }

    @Test
    public void pdfCustomisationIsStoredAndShownAgain() throws Exception {
        Activity screen = open(R.id.setting_pdf_customisation);
        SwitchCompat icdph = screen.findViewById(R.id.switchShowICDPH);
        SwitchCompat registration = screen.findViewById(R.id.switchShowReg);
        SwitchCompat qr = screen.findViewById(R.id.switchShowQRPayment);
        // The screen is loaded once registration shows as checked. The ICDPH switch's starting
        // state is read rather than assumed, and each performClick toggles a switch, so the stored
        // values are the opposites of the starting ones.
        waitFor(registration::isChecked);
        boolean icdphBefore = icdph.isChecked();
        icdph.performClick();
        registration.performClick();
        qr.performClick();
        save(screen);

        assertTrue(screen.isFinishing());
        OtherSettingEntity row = row();
        assertEquals(!icdphBefore, row.getShowICDPH());
        assertFalse(row.getShowRegistration());
        assertTrue(row.getShowQRPayment());
        assertEquals(!icdphBefore, GlobalVar.showICDPH);
        assertFalse(GlobalVar.showRegistration);
        assertTrue(GlobalVar.showQRPayment);

        Activity again = open(R.id.setting_pdf_customisation);
        SwitchCompat qrAgain = again.findViewById(R.id.switchShowQRPayment);
        // Waits for the reopened screen to load its values before the switches are read.
        waitFor(qrAgain::isChecked);
        assertTrue(qrAgain.isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchShowReg)).isChecked());
    }
}
