/*
 * Drives the company settings screen under Robolectric. There a Navigation host switches between a
 * summary and editors for company details, bank slots, the accountant and notices, with a bottom
 * navigation bar choosing the tab. Each test starts on emptied tables and opens the activity. It
 * moves by tapping views or tabs and waiting for the nav controller's current destination, fills
 * an editor and saves through the toolbar Save item. It then checks the stored row through the
 * DAOs and the summary text. Every helper reads the field a, which only open sets. The teardown
 * restores the static user level and logo flag that tests change.
 */
package com.obrolor.invoice.settingsupplier;

import static com.obrolor.invoice.TestSupport.onDisk;
import static com.obrolor.invoice.TestSupport.settle;
import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.TestSupport;
import com.obrolor.invoice.billing.MakePurchaseActivity;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Company settings as MainActivity's btnSetting_company opens them: summary, editor, banks, accountant, notices. */
@RunWith(RobolectricTestRunner.class)
public class SettingCompanyActivityTest {

    /**
     * Set by open and read by every helper that follows.
     */
    private SettingCompanyActivity a;

    /** The database is a singleton that outlives a test: each test starts with empty tables. */
    @Before
    public void emptyTables() throws Exception {
        TestSupport.emptyTables();
    }

    @After
    public void resetLevel() {
        // Tests raise userRight to 1 or 2, and saving company details with the logo on sets
        // settingLogoOn; both are statics that would otherwise leak into later tests.
        MainActivity.userRight = 0;
        GlobalVar.settingLogoOn = false;
    }

    private SettingCompanyActivity open() throws Exception {
        a = Robolectric.buildActivity(SettingCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCompanyActivity.class)).setup().get();
        settle();
        return a;
    }

    private int dest() {
        // Destinations are compared by id. tab waits for a destination equal to the item id, so
        // each bottom-navigation item id must match its destination id.
        return Navigation.findNavController(a, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Taps a view and waits until the screen named by destination shows. */
    private void go(int viewId, int destination) throws Exception {
        a.findViewById(viewId).performClick();
        waitFor(() -> dest() == destination);
        settle();
        // The assert repeats the check after settle, so a navigation that moves on again also
        // fails the test.
        assertEquals(destination, dest());
    }

    private void tab(int item) throws Exception {
        ((BottomNavigationView) a.findViewById(R.id.nav_view_company)).setSelectedItemId(item);
        waitFor(() -> dest() == item);
        settle();
    }

    /** The real Save item of the toolbar menu; waits until the editor has gone back to back. */
    private void save(int back) throws Exception {
        // The visibility check makes sure the test saves only through an item the user can
        // actually see in the menu.
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.action_save).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_save);
        // A successful save navigates back to the given destination; a refused save, as in the
        // registration test, stays on the editor instead.
        waitFor(() -> dest() == back);
        settle();
        assertEquals(back, dest());
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike the product test, a missing or closed dialog fails at once rather than returning
        // null.
        assertTrue(d != null && d.isShowing());
        return (AlertDialog) d;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private AppDatabase db() {
        // getInstance hands back the same database the activity uses, so reads see its writes.
        return AppDatabase.getInstance(a, new AppExecutors());
    }

    @Test
    public void companyDetailsWithLogoAreSavedAndShownInSummary() throws Exception {
        open();
        // The screen opens on the general summary.
        assertEquals(R.id.nav_general, dest());
        go(R.id.buttonGeneral, R.id.nav_supplier_details);
        type(R.id.editTextName_set_supplier, "Acme s.r.o.");
        type(R.id.editTextStreet_set_supplier, "Main St");
        type(R.id.editTextHouseNo_set_supplier, "5");
        type(R.id.editTextCity_set_supplier, "Town");
        type(R.id.editTextPostalCode_set_supplier, "12345");
        type(R.id.editTextCountry_set_supplier, "Slovakia");
        type(R.id.editTextIdentifierNo_set_supplier, "12345678");
        type(R.id.editTextTaxIdentity_set_supplier, "2020123456");
        ((SwitchCompat) a.findViewById(R.id.switchLogo_set_supplier)).setChecked(true);

        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 20 × 10 PNG is written to the cache directory; the summary later checks its width
            // of 20 to prove this exact image was stored and shown.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.buttonLogo_set_supplier).performClick();
        // The logo button asks for content with ACTION_GET_CONTENT. receiveResult returns the
        // file's Uri as if a picker had answered with RESULT_OK.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        save(R.id.nav_general);

        // The company row is stored under key 0. Only the logo switch was turned on, so the
        // signature flag stays false.
        SupplierSettingEntity row = onDisk(() -> db().supplierSettingDao().loadSupplierSync(0));
        assertEquals("Acme s.r.o.", row.getName());
        assertEquals("2020123456", row.getTaxIdentity());
        assertTrue(row.getLogoOn());
        assertFalse(row.getSignatureOn());
        assertTrue(GlobalVar.settingLogoOn);
        // Saving with the logo copies the picked image into the files directory; no signature file
        // is written because no signature was picked.
        assertTrue(new File(a.getFilesDir(), GlobalVar.LOGO_PIC_NAME_BIG).exists());
        assertFalse(new File(a.getFilesDir(), GlobalVar.SIGNATURE_PIC_NAME_BIG).exists());

        waitFor(() -> text(R.id.textViewSupplierName_inv_main).length() > 0);
        assertEquals("Acme s.r.o.", text(R.id.textViewSupplierName_inv_main));
        // The summary joins street and house number ("Main St 5") and postal code and city ("12345
        // Town").
        assertEquals("Main St 5", text(R.id.textViewSupplierStreet_inv_main));
        assertEquals("12345 Town", text(R.id.textViewSupplierCity_inv_main));
        assertEquals("12345678", text(R.id.textViewIdfNo_inv_main));
        assertEquals(a.getString(R.string.text_on), text(R.id.textViewLogo_inv_main));
        BitmapDrawable logo = (BitmapDrawable) ((ImageView) a.findViewById(R.id.image_logo)).getDrawable();
        assertEquals(20, logo.getBitmap().getWidth());
    }

    @Test
    public void bankSlot1IsSavedListedAndReopened() throws Exception {
        open();
        tab(R.id.nav_bank);
        // Bank slot 1 is stored under key 0.
        go(R.id.linearLayout_bank1, R.id.nav_bank_details);
        type(R.id.editTextBankName_set_bank_detail, "First Bank");
        type(R.id.editTextAccountNo_set_bank_detail, "123456");
        type(R.id.editTextBankCode_set_bank_detail, "0800");
        type(R.id.editTextIBAN_set_bank_detail, "SK3112000000198742637541");
        type(R.id.editTextAnnotation_set_bank_detail, "main account");
        save(R.id.nav_bank);

        assertEquals("First Bank", onDisk(() -> db().bankSettingDao().loadBankSync(0)).getName());
        waitFor(() -> text(R.id.textView1_set_bank_name).length() > 0);
        assertEquals("First Bank", text(R.id.textView1_set_bank_name));
        assertEquals("main account", text(R.id.textView1_set_bank_annotation));
        // The summary line joins account number and bank code with a slash: "123456/0800".
        assertEquals("123456/0800", text(R.id.textView1_set_bank_otherinfo));

        go(R.id.linearLayout_bank1, R.id.nav_bank_details);
        // Reopening the slot loads the stored IBAN back into the editor.
        waitFor(() -> text(R.id.editTextIBAN_set_bank_detail).length() > 0);
        assertEquals("SK3112000000198742637541", text(R.id.editTextIBAN_set_bank_detail));
    }

    @Test
    public void bankSlot2WithoutTheRightShowsDialogWhoseShopButtonOpensTheShop() throws Exception {
        open();
        tab(R.id.nav_bank);
        // At level 0, slot 2 is refused with the unlock dialog, and navigation stays on the bank
        // tab.
        a.findViewById(R.id.linearLayout_bank2).performClick();
        settle();
        AlertDialog noRight = dialog();
        assertEquals(a.getString(R.string.alert_unlock_more_feat), message(noRight));
        assertEquals(R.id.nav_bank, dest());

        // The negative button of that dialog opens MakePurchaseActivity and closes the dialog.
        noRight.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(MakePurchaseActivity.class.getName(), shop.getComponent().getClassName());
        assertFalse(noRight.isShowing());
    }

    @Test
    public void accountantIsSavedAndShownInSummary() throws Exception {
        open();
        tab(R.id.nav_accountant);
        go(R.id.button_accountant_main, R.id.nav_accountant_details);
        type(R.id.editTextAcntName_set_atnt, "Jane Doe");
        type(R.id.editTextAcntEmail_set_atnt, "jane@example.com");
        type(R.id.editTextAcntPhone_set_atnt, "+421 900 000 000");
        save(R.id.nav_accountant);

        // The accountant is stored in the single other-settings row, and saving also copies the
        // name into GlobalVar.
        OtherSettingEntity row = onDisk(() -> db().otherSettingDao().loadOtherSetting());
        assertEquals("jane@example.com", row.getAccountantEmail());
        assertEquals("Jane Doe", GlobalVar.settingAccountantName);
        waitFor(() -> text(R.id.textViewAtntName_inv_main2).length() > 0);
        assertEquals("Jane Doe", text(R.id.textViewAtntName_inv_main2));
        assertEquals("+421 900 000 000", text(R.id.textViewAtntPhone_inv_main2));
    }

    @Test
    public void notice1IsSavedShownOnItsButtonAndReopened() throws Exception {
        open();
        tab(R.id.nav_notice);
        go(R.id.buttonNotice_1, R.id.nav_notice_details);
        type(R.id.editTextNotice_set_notice, "Thank you for your business.");
        save(R.id.nav_notice);

        // Notice 1 is stored under key 0, and its summary button then shows the notice text as its
        // label.
        assertEquals("Thank you for your business.", onDisk(() -> db().noticeSettingDao().loadNoticeSync(0)).getNotice());
        waitFor(() -> text(R.id.buttonNotice_1).startsWith("Thank"));
        assertEquals("Thank you for your business.", text(R.id.buttonNotice_1));

        go(R.id.buttonNotice_1, R.id.nav_notice_details);
        waitFor(() -> text(R.id.editTextNotice_set_notice).length() > 0);
        assertEquals("Thank you for your business.", text(R.id.editTextNotice_set_notice));
    }

    @Test
    public void editorAsksBeforeDroppingUnsavedChangesAndDiscardKeepsTheStoredRow() throws Exception {
        open();
        go(R.id.buttonGeneral, R.id.nav_supplier_details);
        // With nothing typed, Up returns to the summary without asking.
        shadowOf(a).clickMenuItem(android.R.id.home);
        waitFor(() -> dest() == R.id.nav_general);
        assertEquals("unchanged: Up leaves at once", R.id.nav_general, dest());

        go(R.id.buttonGeneral, R.id.nav_supplier_details);
        type(R.id.editTextCity_set_supplier, "Town");
        // A down and up pair dispatched through the activity acts as one press of the back key.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = dialog();
        assertEquals(a.getString(R.string.message_unsavedinv_dialog), message(leave));
        // The negative button keeps the editor open with the typed city still in place.
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("keep editing stays", R.id.nav_supplier_details, dest());
        assertEquals("Town", text(R.id.editTextCity_set_supplier));

        shadowOf(a).clickMenuItem(android.R.id.home);
        // The positive button discards the edit; no company row was ever saved, so key 0 still
        // reads null.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dest() == R.id.nav_general);
        assertEquals(R.id.nav_general, dest());
        assertNull(onDisk(() -> db().supplierSettingDao().loadSupplierSync(0)));
    }

    @Test
    public void registrationOfMoreThanTwoLinesIsRefusedAndNothingIsSaved() throws Exception {
        open();
        go(R.id.buttonGeneral, R.id.nav_supplier_details);
        type(R.id.editTextName_set_supplier, "Acme");
        // The registration text has three lines. Save refuses it with the line-limit message,
        // stays on the editor and writes nothing.
        type(R.id.editTextRegistration_set_supplier, "Court A\nSection B\nFile C");
        shadowOf(a).clickMenuItem(R.id.action_save);
        settle();

        assertEquals(a.getString(R.string.alert_dialog_max_reg_lines), message(dialog()));
        assertEquals(R.id.nav_supplier_details, dest());
        assertNull(onDisk(() -> db().supplierSettingDao().loadSupplierSync(0)));
    }

    @Test
    public void slotsBeyondTheFirstOpenForTheAdvancedLevelOnly() throws Exception {
        open();
        // Level 1 still gets a refusal dialog for notice 5; its positive button closes that
        // dialog.
        MainActivity.userRight = 1;
        tab(R.id.nav_notice);
        a.findViewById(R.id.buttonNotice_5).performClick();
        settle();
        assertEquals("enhanced level is not enough", R.id.nav_notice, dest());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MainActivity.userRight = 2;
        go(R.id.buttonNotice_5, R.id.nav_notice_details);
        type(R.id.editTextNotice_set_notice, "Fifth");
        save(R.id.nav_notice);
        // At level 2, notice 5 is stored under key 4 and bank 4 under key 3. Slot 1 (key 0) stays
        // empty, so the keys follow the slot position, not the order of filling.
        assertEquals("Fifth", onDisk(() -> db().noticeSettingDao().loadNoticeSync(4)).getNotice());

        tab(R.id.nav_bank);
        go(R.id.linearLayout_bank4, R.id.nav_bank_details);
        type(R.id.editTextBankName_set_bank_detail, "Fourth Bank");
        save(R.id.nav_bank);
        BankSettingEntity slot4 = onDisk(() -> db().bankSettingDao().loadBankSync(3));
        assertEquals("Fourth Bank", slot4.getName());
        assertNull(onDisk(() -> db().bankSettingDao().loadBankSync(0)));
    }
}
