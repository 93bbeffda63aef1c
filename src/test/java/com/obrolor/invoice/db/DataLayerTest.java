/*
 * Tests the Room database, the invoice repository and the billing repository that BasicApp hands
 * out, on the same singleton database the app uses. Each test starts on emptied tables with the
 * row ids reset, so the first inserted invoice gets id 1. Database calls go through onDisk because
 * Room rejects the main thread. LiveData results are read with value(), which polls the main
 * looper until something is emitted.
 */
package com.obrolor.invoice.db;

import static com.obrolor.invoice.TestSupport.onDisk;
import static com.obrolor.invoice.TestSupport.settle;
import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.BasicApp;
import com.obrolor.invoice.TestSupport;
import com.obrolor.invoice.billing.billingrepo.BillingRepository;
import com.obrolor.invoice.datarepository.GenInvDataRepository;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.InvoiceGenSummaryEntity;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.util.AppExecutors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data and billing layers as BasicApp wires them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The Robolectric application is the app's own BasicApp, so its wired database and
     * repositories are the ones under test.
     */
    private final BasicApp app = (BasicApp) RuntimeEnvironment.getApplication();

    @Before
    public void emptyTables() throws Exception {
        TestSupport.emptyTables();
    }

    /**
     * Observes forever and polls until the first emission, then returns the latest value seen. A
     * LiveData that never emits leaves seen empty, and get then throws IndexOutOfBoundsException.
     */
    static <T> T value(LiveData<T> live) throws Exception {
        List<T> seen = new ArrayList<>();
        live.observeForever(seen::add);
        waitFor(() -> !seen.isEmpty());
        return seen.get(seen.size() - 1);
    }

    @Test
    public void fullInvoiceIsSavedReadBackSearchedAndDuplicated() throws Exception {
        AppDatabase db = app.getDatabase();
        // The app's database and AppDatabase.getInstance return the same object, so writes made
        // here are visible to the repository.
        assertSame(db, AppDatabase.getInstance(app, new AppExecutors()));
        GenInvDataRepository repository = app.getGenInvRepository();

        InvoiceEntity invoice = new InvoiceEntity();
        invoice.init();
        invoice.setInvNo("20260001");
        SupplierEntity supplier = new SupplierEntity();
        supplier.init();
        supplier.setName("Supplier Ltd");
        BankEntity bank = new BankEntity();
        bank.init();
        CustomerEntity customer = new CustomerEntity();
        customer.setName("ACME");
        AccountantEntity accountant = new AccountantEntity(0, "Ann", "ann@example.com", "123");
        List<ProductEntity> products = Arrays.asList(
                new ProductEntity(0, 0, "Desk", "D1", 100, "pcs", 2, true, 21),
                new ProductEntity(0, 0, "Chair", "C1", 50, "pcs", 4, true, 21),
                new ProductEntity(0, 0, "Lamp", "L1", 10, "pcs", 1, false, 0));

        // Invoice, supplier, bank, customer, accountant and products are written in one
        // transaction. The returned invoice id is also the key each related row is loaded by
        // below.
        int id = onDisk(() -> db.invoiceFullDao().insertOrUpdateFullInvoiceInTransaction(
                invoice, supplier, bank, customer, accountant, new ArrayList<>(products)));

        assertEquals("20260001", onDisk(() -> db.invoiceDao().loadInvoiceSync(id)).getInvNo());
        assertEquals("ACME", onDisk(() -> db.customerDao().loadCustomer(id)).getName());
        assertEquals("Supplier Ltd", onDisk(() -> db.supplierDao().loadSupplierSync(id)).getName());
        assertEquals("Ann", onDisk(() -> db.accountantDao().loadAccountantSync(id)).getName());
        assertEquals(3, onDisk(() -> db.productDao().loadProductsByInvId(id)).size());

        // The last two arguments are SQL LIKE patterns: "%ACM%" matches the customer name ACME,
        // while "%nobody%" below matches nothing.
        List<InvoiceGenSummaryEntity> found = value(repository.loadAllSummaryInvoicesLimit(2, 100, "%ACM%", "%ACM%"));
        assertEquals(1, found.size());
        assertEquals("ACME", found.get(0).customerName);
        assertEquals(0, value(repository.loadAllSummaryInvoicesLimit(2, 100, "%nobody%", "%nobody%")).size());

        // Duplicates invoice id under the new number 20260002; the copy must carry the customer
        // and all three products.
        onDisk(() -> { repository.duplicateFullInvoice(id, "20260002", "20260003", false); return null; });
        // "%%" matches every row, and the copy is listed first, ahead of the original.
        List<InvoiceGenSummaryEntity> all = value(repository.loadAllSummaryInvoicesLimit(2, 100, "%%", "%%"));
        assertEquals(2, all.size());
        assertEquals("20260002", all.get(0).invNo);
        assertEquals("ACME", all.get(0).customerName);
        assertEquals(3, onDisk(() -> db.productDao().loadProductsByInvId(all.get(0).id)).size());
    }

    @Test
    public void settingsRowAndBankSlotAreOverwritten() throws Exception {
        AppDatabase db = app.getDatabase();
        // Inserts the single settings row; updateOtherSetting must then replace its stored number
        // in place.
        OtherSettingEntity row = new OtherSettingEntity(0, "", "", "", "dd.MM.yyyy", 3, 1, 1, "CZK", "", "20260001", true, true, false, false);
        onDisk(() -> { db.otherSettingDao().insertOtherSetting(row); return null; });
        row.setNumberInvNo("20260002");
        onDisk(() -> { db.otherSettingDao().updateOtherSetting(row); return null; });
        assertEquals("20260002", onDisk(() -> db.otherSettingDao().loadOtherSetting()).getNumberInvNo());

        for (String name : new String[]{"First Bank", "Second Bank"}) {
            // Both banks are inserted with id 0.
            onDisk(() -> { db.bankSettingDao().insert(new BankSettingEntity(0, name, "", "", "", "", "", "", "1", "0100", "CZ01", "KOMBCZPP", "")); return null; });
        }
        // The second insert replaced the first in slot 0 rather than adding a row, so slot 1 stays
        // empty.
        assertEquals("Second Bank", onDisk(() -> db.bankSettingDao().loadBankSync(0)).getName());
        assertNull(onDisk(() -> db.bankSettingDao().loadBankSync(1)));
    }

    @Test
    public void billingStartedLeavesEveryEntitlementEmpty() throws Exception {
        BillingRepository billing = app.getBillingRepository();
        // With no billing service on the device, starting the connections fills nothing.
        billing.startDataSourceConnections();
        settle();
        // Each entitlement LiveData emits null, and the augmented SKU list is empty.
        assertNull(value(billing.getEnhancedFunctionLiveData()));
        assertNull(value(billing.getAdvencedFunctionLiveData()));
        assertNull(value(billing.getAllTemplatesFunctionLiveData()));
        assertNull(value(billing.getRemoveAdsFunctionLiveData()));
        assertEquals(0, value(billing.getAugmentedSkuList()).size());
    }
}
