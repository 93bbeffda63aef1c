/*
 * Tests composing and saving an invoice on NewInvActivity. @Before seeds the settings, each test
 * opens the screen through MainActivity, and NewInvRig drives the supplier, customer, product,
 * bank, currency, notice and detail sub-screens. The tests then check the totals shown and the
 * rows the save writes, read back through the DAOs inside onDisk. Because the tables are emptied
 * between tests, the tests read the first saved invoice under id 1. Other tests cover recreation,
 * the date rule between issue and due date, automatic numbering, the unsaved-invoice prompt, the
 * back key, and leaving while a background load is held.
 */
package com.obrolor.invoice.newinvoice;

import static com.obrolor.invoice.newinvoice.NewInvRig.alert;
import static com.obrolor.invoice.newinvoice.NewInvRig.message;
import static com.obrolor.invoice.TestSupport.holdBackgroundTasks;
import static com.obrolor.invoice.TestSupport.onDisk;
import static com.obrolor.invoice.TestSupport.release;
import static com.obrolor.invoice.newinvoice.NewInvRig.press;
import static com.obrolor.invoice.TestSupport.settle;
import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.NoticeSettingEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.util.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/**
 * New invoice (MainActivity's "new invoice" button): filled in on its sub-screens from the saved
 * settings and saved whole; then the rules the save rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class NewInvoiceTest {

    /**
     * Expected automatic numbers: the current year followed by a four-digit counter.
     */
    private static final String FIRST_NUMBER = Calendar.getInstance().get(Calendar.YEAR) + "0001";
    private static final String SECOND_NUMBER = Calendar.getInstance().get(Calendar.YEAR) + "0002";

    private final NewInvRig rig = new NewInvRig();

    @Before
    public void settings() throws Exception {
        // With null, the other-setting row is the one MainActivity writes on first start, and its
        // numbering gives FIRST_NUMBER.
        rig.seed(null);
    }

    @After
    public void reset() throws Exception {
        rig.reset();
    }

    @Test
    public void invoiceFromTheSettingsIsSavedWhole() throws Exception {
        rig.open();
        assertEquals("Acme s.r.o.", rig.text(R.id.textViewSupplierName_inv_main));
        assertEquals(FIRST_NUMBER, rig.text(R.id.textViewInvNo_inv_main));

        // Position 1 is the second seeded customer, checked by name after the save.
        rig.pickCustomer(1);
        rig.pickProduct(0, "2");
        // Apple 2 x 10 at 21 % is 24.20 and this item 100 at 21 % is 121.00, so the total asserted
        // below is 145.20.
        rig.typeProduct("Consulting", "100", "1", "21");

        rig.click(R.id.buttonBankDetails_inv_main);
        // The text typed here is overwritten by the import of bank slot 1, as the wait below
        // checks.
        rig.type(R.id.editTextBankName_new_bank_detail, "typed over");
        rig.click(R.id.linearLayout_importData);
        // Waits for the background load to show slot 1's name before it is clicked.
        waitFor(() -> rig.text(R.id.textView1_new_bank_name).length() > 0);
        rig.click(R.id.linearLayout_bank1);
        // Waits until the bank details screen is back and shows the imported name.
        waitFor(() -> rig.current() instanceof BankDetailsFragment
                && rig.text(R.id.editTextBankName_new_bank_detail).equals("First Bank"));
        rig.up();

        rig.click(R.id.linearLayoutCurrency);
        rig.click(R.id.buttonCur_new_cur);
        // Row 28 of the currency list takes the custom code typed next; the invoice stores it as
        // currency id 29 with XBT as custom currency.
        rig.tapRow(R.id.recycleview_sel_list, 28, 0);
        rig.type(R.id.editTextCustomCur_new_cur, "XBT");
        rig.up();

        rig.click(R.id.buttonNotice_inv_main2);
        rig.click(R.id.linearLayout_importData);
        // The notice import fills its buttons from a background load, hence the wait.
        waitFor(() -> rig.text(R.id.buttonNotice_1).equals("Thank you"));
        rig.click(R.id.buttonNotice_1);
        rig.up();
        assertEquals("145.20 XBT", rig.text(R.id.textViewTotal_inv_main2));

        rig.menu(R.id.action_save);
        // A successful save finishes the activity; the wait covers the asynchronous save.
        waitFor(() -> rig.screen.isFinishing());
        assertTrue(rig.screen.isFinishing());

        InvoiceEntity invoice = onDisk(() -> rig.db.invoiceDao().loadInvoiceSync(1));
        assertEquals(FIRST_NUMBER, invoice.getInvNo());
        assertEquals(29, invoice.getCurrencyId());
        assertEquals("XBT", invoice.getCustomCurrency());
        assertEquals("Thank you", invoice.getNotice());
        assertEquals(145.2, invoice.getInvoiceSum(), 0.001);
        // The invoice's own customer, supplier and bank tables, separate from the settings tables,
        // each get a row with id 1.
        assertEquals("Gamma GmbH", onDisk(() -> rig.db.customerDao().loadCustomer(1).getName()));
        assertEquals("Acme s.r.o.", onDisk(() -> rig.db.supplierDao().loadSupplierSync(1).getName()));
        assertEquals("First Bank", onDisk(() -> rig.db.bankDao().loadBankSync(1).getName()));
        List<ProductEntity> products = onDisk(() -> rig.db.productDao().loadProductsByInvId(1));
        assertEquals(2, products.size());
        // Products come back in the order they were added.
        assertEquals("Apple", products.get(0).getItemDescription());
        assertEquals("Consulting", products.get(1).getItemDescription());
    }

    @Test
    public void turningTheScreenKeepsTheInvoiceBeingComposed() throws Exception {
        rig.open();
        rig.pickCustomer(1);
        rig.pickProduct(0, "2");
        rig.click(R.id.linearLayoutCurrency);
        rig.click(R.id.buttonCur_new_cur);
        rig.tapRow(R.id.recycleview_sel_list, 2, 0);
        rig.up();
        // 2 x 10 + 21 % = 24.20, in the currency at row 2 of the list.
        assertEquals("24.20 USD", rig.text(R.id.textViewTotal_inv_main2));

        // recreate rebuilds the activity as a configuration change would, and the rig's screen is
        // switched to the new instance so the helpers read it.
        rig.screen = rig.controller.recreate().get();
        settle();
        assertEquals("Gamma GmbH", rig.text(R.id.textViewCustName_inv_main2));
        assertEquals("24.20 USD", rig.text(R.id.textViewTotal_inv_main2));
    }

    @Test
    public void totalsAndTaxSumsFollowEveryProductChange() throws Exception {
        rig.open();
        rig.pickProduct(0, "2");                          // Apple 2 x 10 at 21 %
        rig.pickProduct(2, "3");                          // Cherry 3 x 5, no tax
        rig.typeProduct("Service", "100", "1", "10");
        // Subtotal 20 + 15 + 100 = 135; tax 4.20 + 0 + 10 = 14.20; total 149.20.
        assertEquals("135.00 CZK", rig.text(R.id.textViewSubtotal_inv_main2));
        assertEquals("14.20 CZK", rig.text(R.id.textViewTaxAmount_inv_main2));
        assertEquals("149.20 CZK", rig.text(R.id.textViewTotal_inv_main2));

        // Edit Apple: quantity, unit from the unit list, tax.
        rig.tapRow(R.id.product_list_inv_main2, 0, R.id.tableLayoutItem);
        rig.type(R.id.editTextQuantity_new_product_detail, "4");
        rig.type(R.id.editTextTaxPerc_new_product_detail, "15");
        rig.click(R.id.buttonSelect_Unit);
        rig.tapRow(R.id.recycleview_unit_sel_list, 2, 0);
        // Row 2 of the unit list writes kg into the custom-unit field.
        assertEquals("kg", rig.text(R.id.editTextCustomUnit));
        rig.up();

        // A tax above 100 % is refused and the screen stays.
        rig.click(R.id.buttonProductDetails_inv_main2);
        rig.type(R.id.editTextItemDesc_new_product_detail, "Bad");
        rig.type(R.id.editTextTaxPerc_new_product_detail, "150");
        rig.up();
        assertEquals(rig.screen.getString(R.string.alert_dialog_tax_perc_error), message(alert()));
        assertTrue(rig.current() instanceof ProductDetailsFragment);
        alert().dismiss();
        // Clearing the form lets up leave without adding the refused product, as the two products
        // found after the save show.
        rig.click(R.id.linearLayout_clearData);
        rig.up();

        // Row 1 is Cherry. Delete opens a popup window, and its delete button confirms.
        rig.tapRow(R.id.product_list_inv_main2, 1, R.id.imageButtonDelete);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.buttonDelete).performClick();
        settle();
        // Apple is now 4 x 10 = 40 at 15 % = 6, plus the service 100 at 10 % = 10: subtotal 140,
        // tax 16, total 156.
        assertEquals("140.00 CZK", rig.text(R.id.textViewSubtotal_inv_main2));
        assertEquals("16.00 CZK", rig.text(R.id.textViewTaxAmount_inv_main2));
        assertEquals("156.00 CZK", rig.text(R.id.textViewTotal_inv_main2));

        rig.menu(R.id.action_save);
        waitFor(() -> rig.screen.isFinishing());
        InvoiceEntity invoice = onDisk(() -> rig.db.invoiceDao().loadInvoiceSync(1));
        assertEquals(140.0, invoice.getPriceSum(), 0.001);
        assertEquals(16.0, invoice.getTaxSum(), 0.001);
        assertEquals(156.0, invoice.getInvoiceSum(), 0.001);
        List<ProductEntity> products = onDisk(() -> rig.db.productDao().loadProductsByInvId(1));
        assertEquals(2, products.size());
        ProductEntity apple = products.get(0);
        assertEquals("Apple", apple.getItemDescription());
        assertEquals(4.0, apple.getQuantity(), 0.001);
        assertEquals("kg", apple.getUnit());
        assertEquals(6.0, apple.getTaxSum(), 0.001);
        assertEquals(10.0, products.get(1).getTaxSum(), 0.001);
    }

    @Test
    public void dueDateIsNeverBeforeTheIssueDate() throws Exception {
        rig.open();
        rig.click(R.id.buttonInvDetails_inv_main);
        Calendar day = Calendar.getInstance();
        // The issue date as shown before any change, for the check that a refused date leaves it
        // alone.
        String issued = rig.text(R.id.textViewInvDate_inv_detail);

        // Yesterday is refused, and the due date stays empty.
        day.add(Calendar.DAY_OF_MONTH, -1);
        rig.pickDate(R.id.textViewDueDate_inv_detail, day);
        assertEquals(rig.screen.getString(R.string.message_due_date_earlier), message(alert()));
        assertEquals("", rig.text(R.id.textViewDueDate_inv_detail));
        alert().dismiss();

        // -1 + 15 puts the due date 14 days from today, which is accepted.
        day.add(Calendar.DAY_OF_MONTH, 15);
        rig.pickDate(R.id.textViewDueDate_inv_detail, day);
        String due = rig.text(R.id.textViewDueDate_inv_detail);
        assertFalse(due.isEmpty());

        // Nor may the issue date move past the due date.
        day.add(Calendar.DAY_OF_MONTH, 1);
        // 15 days from today is one day past the due date, so the issue date is refused and keeps
        // its text.
        rig.pickDate(R.id.textViewInvDate_inv_detail, day);
        assertEquals(rig.screen.getString(R.string.message_due_date_earlier), message(alert()));
        assertEquals(issued, rig.text(R.id.textViewInvDate_inv_detail));
        alert().dismiss();

        rig.up();
        assertEquals(due, rig.text(R.id.textViewDueDate_inv_main));
        rig.menu(R.id.action_save);
        waitFor(() -> rig.screen.isFinishing());
        InvoiceEntity invoice = onDisk(() -> rig.db.invoiceDao().loadInvoiceSync(1));
        // Back to 14 days, the accepted due date. The entity stores months one-based, hence the +1
        // against Calendar's zero-based month.
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(day.get(Calendar.DAY_OF_MONTH), invoice.getDueDateDay());
        assertEquals(day.get(Calendar.MONTH) + 1, invoice.getDueDateMonth());
        assertEquals(day.get(Calendar.YEAR), invoice.getDueDateYear());
    }

    @Test
    public void automaticNumberingStoresTheNextNumber() throws Exception {
        rig.open();
        rig.menu(R.id.action_save);
        // Saving with the automatic number moves both GlobalVar.numberInvNo and the stored setting
        // to SECOND_NUMBER; the wait covers that asynchronous update.
        waitFor(() -> SECOND_NUMBER.equals(GlobalVar.numberInvNo));
        assertEquals(SECOND_NUMBER, onDisk(() -> rig.db.otherSettingDao().loadOtherSetting().getNumberInvNo()));

        // The next invoice gets it; a number typed by hand leaves the stored one as it is.
        rig.open();
        assertEquals(SECOND_NUMBER, rig.text(R.id.textViewInvNo_inv_main));
        rig.click(R.id.buttonInvDetails_inv_main);
        // switchAuto turns automatic numbering off, so the number field takes the typed value.
        rig.click(R.id.switchAuto);
        rig.type(R.id.editTextInvNr_inv_detail, "M-7");
        rig.up();
        rig.menu(R.id.action_save);
        waitFor(() -> rig.screen.isFinishing());
        assertEquals("M-7", onDisk(() -> rig.db.invoiceDao().loadInvoiceSync(2).getInvNo()));
        assertEquals(SECOND_NUMBER, onDisk(() -> rig.db.otherSettingDao().loadOtherSetting().getNumberInvNo()));
        // The number typed by hand changes neither the stored counter nor the global.
        assertEquals(SECOND_NUMBER, GlobalVar.numberInvNo);
    }

    @Test
    public void emptyNumberIsNotSavedAndLeavingAsks() throws Exception {
        rig.open();
        rig.click(R.id.buttonInvDetails_inv_main);
        rig.click(R.id.switchAuto);
        // An empty number with automatic numbering off.
        rig.type(R.id.editTextInvNr_inv_detail, "");
        rig.up();
        rig.menu(R.id.action_save);
        // Save refuses the empty number and shows this message instead of finishing.
        assertEquals(rig.screen.getString(R.string.empty_invoice_no), message(alert()));
        alert().dismiss();

        rig.up();
        // Up on the main screen with an unsaved invoice asks first; positive discards it and
        // finishes.
        assertEquals(rig.screen.getString(R.string.message_unsavedinv_dialog), message(alert()));
        assertFalse(rig.screen.isFinishing());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(rig.screen.isFinishing());
        assertNull(onDisk(() -> rig.db.invoiceDao().loadInvoiceSync(1)));
        // Nothing was saved, and the stored counter is still the first number.
        assertEquals(FIRST_NUMBER, onDisk(() -> rig.db.otherSettingDao().loadOtherSetting().getNumberInvNo()));
    }

    @Test
    public void theBackKeySavesWhatIsTypedOrStaysOnAnEmptyCustomCurrency() throws Exception {
        rig.open();
        rig.click(R.id.buttonSupplierDetails_inv_main);
        // For each field, text is typed, the field focused and the back key pressed; opening the
        // supplier screen again must show the kept value.
        for (int field : new int[]{R.id.editTextHouseNo_new_sup_detail, R.id.editTextPostalCode_new_sup_detail}) {
            rig.type(field, "77");
            // Focus goes to the field, so that the key event reaches it as the focused view, as
            // backKey describes.
            rig.screen.findViewById(field).requestFocus();
            rig.backKey();
            assertTrue(rig.current() instanceof NewInvFragment);
            rig.click(R.id.buttonSupplierDetails_inv_main);
            assertEquals("77", rig.text(field));
        }
        rig.up();

        rig.click(R.id.linearLayoutCurrency);
        rig.click(R.id.buttonCur_new_cur);
        rig.tapRow(R.id.recycleview_sel_list, 28, 0);
        // The custom currency row with an empty code: the back key shows a message and stays on
        // the currency screen.
        rig.type(R.id.editTextCustomCur_new_cur, "");
        rig.screen.findViewById(R.id.editTextCustomCur_new_cur).requestFocus();
        rig.backKey();
        assertEquals(rig.screen.getString(R.string.custom_currecncy_empty), message(alert()));
        assertTrue(rig.current() instanceof CurrencyFragment);
        alert().dismiss();
        rig.type(R.id.editTextCustomCur_new_cur, "XBT");
        rig.backKey();
        assertTrue(rig.current() instanceof NewInvFragment);
        // With XBT typed, the back key leaves; there are no products, so the total is 0.00 in the
        // custom currency.
        assertEquals("0.00 XBT", rig.text(R.id.textViewTotal_inv_main2));
    }

    @Test
    public void leavingBeforeALoadComesBackIsHarmless() throws Exception {
        onDisk(() -> {
            // An empty notice row saved before open, for the import below to load.
            rig.db.noticeSettingDao().insert(new NoticeSettingEntity(1, ""));
            return null;
        });
        rig.open();
        rig.click(R.id.buttonNotice_inv_main2);
        // From here, background tasks are held instead of run, so the import's load only finishes
        // after the test has left the import.
        List<Runnable> held = holdBackgroundTasks();
        rig.click(R.id.linearLayout_importData);
        rig.up();
        release(held);
        // The first up left only the import, so the notice screen is still showing after the held
        // load ran.
        assertTrue(rig.current() instanceof NoticeFragment);
        rig.up();

        // No company saved: the import has nothing to load.
        onDisk(() -> {
            // Raw SQL empties the supplier settings, so the import that follows has no row to
            // load.
            rig.db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM supplier_setting");
            return null;
        });
        rig.click(R.id.buttonSupplierDetails_inv_main);
        held = holdBackgroundTasks();
        rig.click(R.id.linearLayout_importData);
        rig.up();
        release(held);
        assertTrue(rig.current() instanceof NewInvFragment);
        // The main screen still shows the supplier loaded at open; the empty import changed
        // nothing.
        assertEquals("Acme s.r.o.", rig.text(R.id.textViewSupplierName_inv_main));
    }
}
