/*
 * Stores invoices in SQLite through Room, together with their supplier, bank, customer, accountant
 * and product rows. The constructor builds one object per SQL statement up front: insert and
 * update adapters for each of the six entity tables, and shared statements for deletes,
 * copy-by-select duplication and the invoice-number setting. Every single-statement method runs in
 * its own short transaction. The four methods ending in InTransaction run the superclass logic
 * inside one outer transaction, so any of these methods it calls become nested in that transaction
 * and commit or roll back together. The duplicate statements select supplier, bank, customer and
 * accountant rows by an invoice id and write them under the new invoice id, so those rows share
 * their invoice's id.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;

import java.util.Collections;
import java.util.List;

/**
 * Each method either binds values into a prepared statement or reads a cursor. All business
 * decisions are left to the superclass, which this class calls only from the InTransaction
 * wrappers.
 */
public final class InvoiceFullDao_Impl extends InvoiceFullDao {
  /**
   * The database that every adapter and statement below is attached to. It provides the begin/end
   * transaction calls and the query path used by the read methods.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapters, one per table. Each holds an INSERT OR ABORT statement and a bind method that
   * copies the entity's getters into the placeholders in column order.
   */
  private final EntityInsertionAdapter<SupplierEntity> __insertionAdapterOfSupplierEntity;

  private final EntityInsertionAdapter<BankEntity> __insertionAdapterOfBankEntity;

  private final EntityInsertionAdapter<CustomerEntity> __insertionAdapterOfCustomerEntity;

  private final EntityInsertionAdapter<AccountantEntity> __insertionAdapterOfAccountantEntity;

  private final EntityInsertionAdapter<ProductEntity> __insertionAdapterOfProductEntity;

  private final EntityInsertionAdapter<InvoiceEntity> __insertionAdapterOfInvoiceEntity;

  /**
   * Update adapters, one per table. Each rewrites every column of the row whose id equals the
   * entity's id, so the entity's id is bound twice.
   */
  private final EntityDeletionOrUpdateAdapter<SupplierEntity> __updateAdapterOfSupplierEntity;

  private final EntityDeletionOrUpdateAdapter<BankEntity> __updateAdapterOfBankEntity;

  private final EntityDeletionOrUpdateAdapter<CustomerEntity> __updateAdapterOfCustomerEntity;

  private final EntityDeletionOrUpdateAdapter<AccountantEntity> __updateAdapterOfAccountantEntity;

  private final EntityDeletionOrUpdateAdapter<ProductEntity> __updateAdapterOfProductEntity;

  private final EntityDeletionOrUpdateAdapter<InvoiceEntity> __updateAdapterOfInvoiceEntity;

  /**
   * Shared delete statements. A statement is borrowed with acquire and given back with release on
   * every call, so its compiled SQL is reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteInvoiceById;

  /**
   * The supplier, bank, customer and accountant deletes compare the table's own id with the value
   * they are given. Callers pass an invoice id here, following the shared-id layout used by the
   * duplicate statements.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSupplierById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBankById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCustomerById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAccountantById;

  /**
   * Deletes by the product's invoiceId column, not by the product's id, so one call removes every
   * line item of an invoice.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteProductsById;

  /**
   * Duplicate statements copy one existing row into a new one with a single INSERT ... SELECT. The
   * first placeholder is the new id and the last one selects the source row.
   */
  private final SharedSQLiteStatement __preparedStmtOfDuplicateSupplier;

  private final SharedSQLiteStatement __preparedStmtOfDuplicateCustomer;

  private final SharedSQLiteStatement __preparedStmtOfDuplicateBank;

  private final SharedSQLiteStatement __preparedStmtOfDuplicateAccountant;

  /**
   * Copies an invoice row under a new id and a new invoice number.
   */
  private final SharedSQLiteStatement __preparedStmtOfDuplicateInvoice;

  /**
   * Copies every product of one invoice and attaches the copies to another invoice.
   */
  private final SharedSQLiteStatement __preparedStmtOfDuplicateProducts;

  /**
   * Writes the invoice-number counter kept in the other_setting table.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNumberInvNo;

  /**
   * Wires SQL text and bind logic to the given database for every adapter and statement. All later
   * methods depend on these final fields being set here.
   */
  public InvoiceFullDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Supplier insert: twelve columns, bound 1 to 12 in the same order as the column list.
    this.__insertionAdapterOfSupplierEntity = new EntityInsertionAdapter<SupplierEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an existing id raise a constraint error instead of replacing the row.
        // Because the calling method never reaches setTransactionSuccessful, its transaction then
        // rolls back.
        return "INSERT OR ABORT INTO `supplier` (`id`,`name`,`streetName`,`houseNo`,`city`,`postalCode`,`country`,`countryCode`,`identifierNo`,`taxIdentity`,`registration`,`ICDPH`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplierEntity value) {
        // The id is bound exactly as given, with no nullif, so the caller must supply the key. A
        // supplier with id 0 is stored with id 0 rather than receiving a fresh key.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound as SQL NULL when it is null, because the framework's
        // bindString does not accept null. The same pattern repeats for every string column below.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getIdentifierNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIdentifierNo());
        }
        if (value.getTaxIdentity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTaxIdentity());
        }
        if (value.getRegistration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRegistration());
        }
        if (value.getICDPH() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getICDPH());
        }
      }
    };
    // Bank insert: twelve columns with the same address fields as supplier plus account, bank
    // code, IBAN and BIC. The id is bound as given.
    this.__insertionAdapterOfBankEntity = new EntityInsertionAdapter<BankEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bank` (`id`,`name`,`streetName`,`houseNo`,`city`,`postalCode`,`country`,`countryCode`,`accountNo`,`bankCode`,`IBAN`,`BIC`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BankEntity value) {
        // As with supplier, the bank id is the caller's value, and an existing id aborts the
        // insert.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getAccountNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccountNo());
        }
        if (value.getBankCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBankCode());
        }
        if (value.getIBAN() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIBAN());
        }
        if (value.getBIC() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBIC());
        }
      }
    };
    // Customer insert: twenty columns, including the second consignee address block.
    this.__insertionAdapterOfCustomerEntity = new EntityInsertionAdapter<CustomerEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `customer` (`id`,`name`,`streetName`,`houseNo`,`city`,`postalCode`,`country`,`countryCode`,`VATNo`,`identifNo`,`consigneeEnable`,`consigneeName`,`consigneeStreet`,`consigneeHouseNo`,`consigneeCity`,`consigneePostalCode`,`consigneeCountry`,`consigneeCountryCode`,`ICDPH`,`unifiedTaxNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerEntity value) {
        // The customer id is stored exactly as given, with no automatic key.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getVATNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVATNo());
        }
        if (value.getIdentifNo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIdentifNo());
        }
        // SQLite has no boolean type, so the consignee flag is stored as 1 for true and 0 for
        // false. Readers must compare it with 0.
        final int _tmp = value.getConsigneeEnable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getConsigneeName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getConsigneeName());
        }
        if (value.getConsigneeStreet() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getConsigneeStreet());
        }
        if (value.getConsigneeHouseNo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConsigneeHouseNo());
        }
        if (value.getConsigneeCity() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConsigneeCity());
        }
        if (value.getConsigneePostalCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConsigneePostalCode());
        }
        if (value.getConsigneeCountry() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getConsigneeCountry());
        }
        if (value.getConsigneeCountryCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getConsigneeCountryCode());
        }
        if (value.getICDPH() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getICDPH());
        }
        if (value.getUnifiedTaxNumber() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUnifiedTaxNumber());
        }
      }
    };
    // Accountant insert: id, name, email and phone, with the id bound as given.
    this.__insertionAdapterOfAccountantEntity = new EntityInsertionAdapter<AccountantEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `accountant` (`id`,`name`,`email`,`phone`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountantEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
      }
    };
    // Product insert: eleven columns. The VALUES list differs from the key-bound tables because
    // the id can be chosen by SQLite.
    this.__insertionAdapterOfProductEntity = new EntityInsertionAdapter<ProductEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite assigns a new row id. For
        // example, a new product with id 0 gets the next free id, while a product with id 12 is
        // inserted as 12 and aborts if 12 already exists.
        return "INSERT OR ABORT INTO `product` (`id`,`itemDescription`,`itemNo`,`unitPrice`,`quantity`,`priceSum`,`taxPercent`,`taxSum`,`taxEnable`,`invoiceId`,`unit`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getItemDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemDescription());
        }
        if (value.getItemNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemNo());
        }
        // Price, quantity, tax percent and the two sums are stored as REAL exactly as the entity
        // holds them. Nothing here recomputes priceSum or taxSum from the other fields.
        stmt.bindDouble(4, value.getUnitPrice());
        stmt.bindDouble(5, value.getQuantity());
        stmt.bindDouble(6, value.getPriceSum());
        stmt.bindDouble(7, value.getTaxPercent());
        stmt.bindDouble(8, value.getTaxSum());
        // The tax flag is stored as 0 or 1, like the other boolean columns.
        final int _tmp = value.getTaxEnable() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // invoiceId ties the product to its invoice. The product delete and duplicate statements
        // select rows by this column.
        stmt.bindLong(10, value.getInvoiceId());
        if (value.getUnit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUnit());
        }
      }
    };
    // Invoice insert: thirty columns, from invoice number through dates, sums, status and terms of
    // payment.
    this.__insertionAdapterOfInvoiceEntity = new EntityInsertionAdapter<InvoiceEntity>(__db) {
      @Override
      public String createQuery() {
        // As for products, an id of 0 becomes NULL through nullif, so an unsaved invoice gets a
        // new id from SQLite. A non-zero id is kept and aborts if it is already present.
        return "INSERT OR ABORT INTO `invoice` (`id`,`invNo`,`varSym`,`constCode`,`orderNo`,`addOrderNo`,`payment`,`paymentCode`,`invDateYear`,`invDateMonth`,`invDateDay`,`taxSupDateYear`,`taxSupDateMonth`,`taxSupDateDay`,`dueDateYear`,`dueDateMonth`,`dueDateDay`,`notice`,`currencyId`,`lanId`,`customCurrency`,`vatSumEnable`,`invoiceSum`,`priceSum`,`taxSum`,`status`,`recapitulationCurrency`,`recapitulationExchangeRate`,`invType`,`termsOfPayment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InvoiceEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getInvNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInvNo());
        }
        if (value.getVarSym() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVarSym());
        }
        if (value.getConstCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConstCode());
        }
        if (value.getOrderNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrderNo());
        }
        if (value.getAddOrderNo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddOrderNo());
        }
        if (value.getPayment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPayment());
        }
        // Payment code and each of the three dates are stored as plain integers. Each date is
        // split into separate year, month and day columns.
        stmt.bindLong(8, value.getPaymentCode());
        stmt.bindLong(9, value.getInvDateYear());
        stmt.bindLong(10, value.getInvDateMonth());
        stmt.bindLong(11, value.getInvDateDay());
        stmt.bindLong(12, value.getTaxSupDateYear());
        stmt.bindLong(13, value.getTaxSupDateMonth());
        stmt.bindLong(14, value.getTaxSupDateDay());
        stmt.bindLong(15, value.getDueDateYear());
        stmt.bindLong(16, value.getDueDateMonth());
        stmt.bindLong(17, value.getDueDateDay());
        if (value.getNotice() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotice());
        }
        // Currency and language are stored as integer ids. A custom currency string is stored in
        // its own column next to them.
        stmt.bindLong(19, value.getCurrencyId());
        stmt.bindLong(20, value.getLanId());
        if (value.getCustomCurrency() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCustomCurrency());
        }
        // vatSumEnable is stored as 0 or 1.
        final int _tmp = value.getVatSumEnable() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        stmt.bindDouble(23, value.getInvoiceSum());
        stmt.bindDouble(24, value.getPriceSum());
        stmt.bindDouble(25, value.getTaxSum());
        stmt.bindLong(26, value.getStatus());
        if (value.getRecapitulationCurrency() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRecapitulationCurrency());
        }
        // The exchange rate is a REAL value and is always bound, so a missing rate is stored as
        // whatever double the entity holds, never NULL.
        stmt.bindDouble(28, value.getRecapitulationExchangeRate());
        stmt.bindLong(29, value.getInvType());
        if (value.getTermsOfPayment() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTermsOfPayment());
        }
      }
    };
    // Supplier update: every column is set, then the row is chosen by WHERE id = ?. Both id
    // placeholders receive getId, so the key itself never changes, and an entity whose id matches
    // no row changes nothing and raises no error.
    this.__updateAdapterOfSupplierEntity = new EntityDeletionOrUpdateAdapter<SupplierEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT turns a constraint violation during the update into an exception. The calling
        // method's transaction is then rolled back.
        return "UPDATE OR ABORT `supplier` SET `id` = ?,`name` = ?,`streetName` = ?,`houseNo` = ?,`city` = ?,`postalCode` = ?,`country` = ?,`countryCode` = ?,`identifierNo` = ?,`taxIdentity` = ?,`registration` = ?,`ICDPH` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplierEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getIdentifierNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIdentifierNo());
        }
        if (value.getTaxIdentity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTaxIdentity());
        }
        if (value.getRegistration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRegistration());
        }
        if (value.getICDPH() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getICDPH());
        }
        // Placeholder 13 is the WHERE key. It must stay the last bind and equal the value in
        // placeholder 1.
        stmt.bindLong(13, value.getId());
      }
    };
    // Bank update: same shape as the supplier update, with the key repeated in placeholder 13.
    this.__updateAdapterOfBankEntity = new EntityDeletionOrUpdateAdapter<BankEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bank` SET `id` = ?,`name` = ?,`streetName` = ?,`houseNo` = ?,`city` = ?,`postalCode` = ?,`country` = ?,`countryCode` = ?,`accountNo` = ?,`bankCode` = ?,`IBAN` = ?,`BIC` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BankEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getAccountNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccountNo());
        }
        if (value.getBankCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBankCode());
        }
        if (value.getIBAN() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIBAN());
        }
        if (value.getBIC() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBIC());
        }
        // WHERE key for the bank row, identical to placeholder 1.
        stmt.bindLong(13, value.getId());
      }
    };
    // Customer update: twenty SET columns plus the key in placeholder 21.
    this.__updateAdapterOfCustomerEntity = new EntityDeletionOrUpdateAdapter<CustomerEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `customer` SET `id` = ?,`name` = ?,`streetName` = ?,`houseNo` = ?,`city` = ?,`postalCode` = ?,`country` = ?,`countryCode` = ?,`VATNo` = ?,`identifNo` = ?,`consigneeEnable` = ?,`consigneeName` = ?,`consigneeStreet` = ?,`consigneeHouseNo` = ?,`consigneeCity` = ?,`consigneePostalCode` = ?,`consigneeCountry` = ?,`consigneeCountryCode` = ?,`ICDPH` = ?,`unifiedTaxNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getVATNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVATNo());
        }
        if (value.getIdentifNo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIdentifNo());
        }
        // The consignee flag is written as 0 or 1, matching the insert.
        final int _tmp = value.getConsigneeEnable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getConsigneeName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getConsigneeName());
        }
        if (value.getConsigneeStreet() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getConsigneeStreet());
        }
        if (value.getConsigneeHouseNo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConsigneeHouseNo());
        }
        if (value.getConsigneeCity() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConsigneeCity());
        }
        if (value.getConsigneePostalCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConsigneePostalCode());
        }
        if (value.getConsigneeCountry() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getConsigneeCountry());
        }
        if (value.getConsigneeCountryCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getConsigneeCountryCode());
        }
        if (value.getICDPH() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getICDPH());
        }
        if (value.getUnifiedTaxNumber() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUnifiedTaxNumber());
        }
        // WHERE key for the customer row. Adding a column means renumbering this bind as well.
        stmt.bindLong(21, value.getId());
      }
    };
    // Accountant update: three data columns between the id in placeholder 1 and the WHERE key in
    // placeholder 5.
    this.__updateAdapterOfAccountantEntity = new EntityDeletionOrUpdateAdapter<AccountantEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `accountant` SET `id` = ?,`name` = ?,`email` = ?,`phone` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountantEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    // Product update: unlike the product insert, the id is bound without nullif. A product whose
    // id is still 0 would only match a row whose id is 0.
    this.__updateAdapterOfProductEntity = new EntityDeletionOrUpdateAdapter<ProductEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven SET columns, with the key repeated in placeholder 12.
        return "UPDATE OR ABORT `product` SET `id` = ?,`itemDescription` = ?,`itemNo` = ?,`unitPrice` = ?,`quantity` = ?,`priceSum` = ?,`taxPercent` = ?,`taxSum` = ?,`taxEnable` = ?,`invoiceId` = ?,`unit` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getItemDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemDescription());
        }
        if (value.getItemNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemNo());
        }
        stmt.bindDouble(4, value.getUnitPrice());
        stmt.bindDouble(5, value.getQuantity());
        stmt.bindDouble(6, value.getPriceSum());
        stmt.bindDouble(7, value.getTaxPercent());
        stmt.bindDouble(8, value.getTaxSum());
        final int _tmp = value.getTaxEnable() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // The invoiceId is rewritten too, so an update can move a product to another invoice if
        // the entity's invoiceId was changed.
        stmt.bindLong(10, value.getInvoiceId());
        if (value.getUnit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUnit());
        }
        // WHERE key for the product row.
        stmt.bindLong(12, value.getId());
      }
    };
    // Invoice update: thirty SET columns, with the key repeated in placeholder 31.
    this.__updateAdapterOfInvoiceEntity = new EntityDeletionOrUpdateAdapter<InvoiceEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `invoice` SET `id` = ?,`invNo` = ?,`varSym` = ?,`constCode` = ?,`orderNo` = ?,`addOrderNo` = ?,`payment` = ?,`paymentCode` = ?,`invDateYear` = ?,`invDateMonth` = ?,`invDateDay` = ?,`taxSupDateYear` = ?,`taxSupDateMonth` = ?,`taxSupDateDay` = ?,`dueDateYear` = ?,`dueDateMonth` = ?,`dueDateDay` = ?,`notice` = ?,`currencyId` = ?,`lanId` = ?,`customCurrency` = ?,`vatSumEnable` = ?,`invoiceSum` = ?,`priceSum` = ?,`taxSum` = ?,`status` = ?,`recapitulationCurrency` = ?,`recapitulationExchangeRate` = ?,`invType` = ?,`termsOfPayment` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InvoiceEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getInvNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInvNo());
        }
        if (value.getVarSym() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVarSym());
        }
        if (value.getConstCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConstCode());
        }
        if (value.getOrderNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrderNo());
        }
        if (value.getAddOrderNo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddOrderNo());
        }
        if (value.getPayment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPayment());
        }
        stmt.bindLong(8, value.getPaymentCode());
        stmt.bindLong(9, value.getInvDateYear());
        stmt.bindLong(10, value.getInvDateMonth());
        stmt.bindLong(11, value.getInvDateDay());
        stmt.bindLong(12, value.getTaxSupDateYear());
        stmt.bindLong(13, value.getTaxSupDateMonth());
        stmt.bindLong(14, value.getTaxSupDateDay());
        stmt.bindLong(15, value.getDueDateYear());
        stmt.bindLong(16, value.getDueDateMonth());
        stmt.bindLong(17, value.getDueDateDay());
        if (value.getNotice() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotice());
        }
        stmt.bindLong(19, value.getCurrencyId());
        stmt.bindLong(20, value.getLanId());
        if (value.getCustomCurrency() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCustomCurrency());
        }
        final int _tmp = value.getVatSumEnable() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        stmt.bindDouble(23, value.getInvoiceSum());
        stmt.bindDouble(24, value.getPriceSum());
        stmt.bindDouble(25, value.getTaxSum());
        // Status is written from the entity here. The duplicate statement, by contrast, forces it
        // to 0.
        stmt.bindLong(26, value.getStatus());
        if (value.getRecapitulationCurrency() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRecapitulationCurrency());
        }
        stmt.bindDouble(28, value.getRecapitulationExchangeRate());
        stmt.bindLong(29, value.getInvType());
        if (value.getTermsOfPayment() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTermsOfPayment());
        }
        // WHERE key for the invoice row. It must remain the final placeholder after the thirty
        // column binds.
        stmt.bindLong(31, value.getId());
      }
    };
    // Removes only the invoice row. Its products and parties are removed by the other delete
    // statements.
    this.__preparedStmtOfDeleteInvoiceById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM invoice WHERE id = ?";
        return _query;
      }
    };
    // Matches supplier.id against the bound value, which callers supply as an invoice id.
    this.__preparedStmtOfDeleteSupplierById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM supplier WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBankById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bank WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCustomerById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM customer WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAccountantById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM accountant WHERE id = ?";
        return _query;
      }
    };
    // Selects by invoiceId, so an invoice with three product lines loses all three in one
    // execution. An invoice with no products deletes nothing.
    this.__preparedStmtOfDeleteProductsById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product WHERE invoiceId = ?";
        return _query;
      }
    };
    // Copies one supplier row under a new id. Placeholder 1 is the new id and placeholder 2 is the
    // source id. If no source row exists, the SELECT returns nothing and no row is inserted. A
    // plain INSERT aborts with a constraint error if the new id is already taken.
    this.__preparedStmtOfDuplicateSupplier = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO supplier (id,name,streetName,houseNo,city,postalCode,country,identifierNo,taxIdentity,registration,ICDPH) SELECT ?, name,streetName,houseNo,city,postalCode,country,identifierNo,taxIdentity,registration,ICDPH FROM supplier WHERE id = ?";
        return _query;
      }
    };
    // Customer copy: the same new-id-then-source-id pattern, including the consignee columns and
    // flag.
    this.__preparedStmtOfDuplicateCustomer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO customer (id,name,streetName,houseNo,city,postalCode,country,VATNo,identifNo,consigneeEnable,consigneeName,consigneeStreet,consigneeHouseNo,consigneeCity,consigneePostalCode,consigneeCountry,ICDPH,unifiedTaxNumber) SELECT ?,name,streetName,houseNo,city,postalCode,country,VATNo,identifNo,consigneeEnable,consigneeName,consigneeStreet,consigneeHouseNo,consigneeCity,consigneePostalCode,consigneeCountry,ICDPH,unifiedTaxNumber FROM customer WHERE id = ?";
        return _query;
      }
    };
    // Bank copy: the new id comes first, then the source id in the WHERE clause.
    this.__preparedStmtOfDuplicateBank = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO bank (id,name,streetName,houseNo,city,postalCode,country,accountNo,bankCode,IBAN,BIC) SELECT ?, name,streetName,houseNo,city,postalCode,country,accountNo,bankCode,IBAN,BIC FROM bank WHERE id = ?";
        return _query;
      }
    };
    // Accountant copy: the new id and the three data columns taken from the source row.
    this.__preparedStmtOfDuplicateAccountant = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO accountant (id,name,email,phone) SELECT ?,name,email,phone FROM accountant WHERE id = ?";
        return _query;
      }
    };
    // Invoice copy with three placeholders in this order: new id, new invoice number (second in
    // the SELECT, after invType), and source id. The literal 0 in the status position resets the
    // copy's status instead of carrying it over.
    this.__preparedStmtOfDuplicateInvoice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO invoice (id,invType,invNo,varSym,constCode,orderNo,addOrderNo,payment,paymentCode,invDateYear,invDateMonth,invDateDay,taxSupDateYear,taxSupDateMonth,taxSupDateDay,dueDateYear,dueDateMonth,dueDateDay,notice,currencyId,lanId,customCurrency,vatSumEnable,invoiceSum,priceSum,taxSum,status,termsOfPayment) SELECT ?,invType, ?,varSym,constCode,orderNo,addOrderNo,payment,paymentCode,invDateYear,invDateMonth,invDateDay,taxSupDateYear,taxSupDateMonth,taxSupDateDay,dueDateYear,dueDateMonth,dueDateDay,notice,currencyId,lanId,customCurrency,vatSumEnable,invoiceSum,priceSum,taxSum,0,termsOfPayment FROM invoice WHERE id = ?";
        return _query;
      }
    };
    // Product copy: NULL for id lets SQLite give each copied row a new id, and placeholder 1
    // replaces invoiceId with the new invoice. For example, source invoice 4 with two products and
    // new invoice 9 produces two new rows with invoiceId 9 and fresh ids.
    this.__preparedStmtOfDuplicateProducts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO product (id, itemDescription,itemNo,unitPrice,unit,quantity,priceSum,taxPercent,taxSum,taxEnable,invoiceId) SELECT null,itemDescription,itemNo,unitPrice,unit,quantity,priceSum,taxPercent,taxSum,taxEnable,? FROM product WHERE invoiceId = ?";
        return _query;
      }
    };
    // Always targets the settings row with id 0. If that row does not exist, the update changes
    // nothing.
    this.__preparedStmtOfUpdateNumberInvNo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE other_setting SET numberInvNo = ? WHERE id = 0";
        return _query;
      }
    };
  }

  /**
   * Single insert in its own transaction. If the insert throws, for example on a duplicate id,
   * setTransactionSuccessful is skipped and the finally block's endTransaction rolls back. When
   * called inside an outer transaction, this becomes a nested one.
   */
  @Override
  void insertSupplier(final SupplierEntity supplier) {
    // Room check that this blocking call is not made from a coroutine-based transaction on a
    // thread that does not own it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSupplierEntity.insert(supplier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Bank insert wrapped in a transaction. A duplicate id aborts and rolls back.
   */
  @Override
  void insertBank(final BankEntity bank) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBankEntity.insert(bank);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Customer insert wrapped in a transaction. The id is caller-supplied, so it must not already
   * exist.
   */
  @Override
  void insertCustomer(final CustomerEntity customer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomerEntity.insert(customer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Accountant insert wrapped in a transaction. The rollback behaviour matches the other inserts.
   */
  @Override
  void insertAccountant(final AccountantEntity accountant) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountantEntity.insert(accountant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Product insert. An id of 0 gets a new key from SQLite, but the method returns nothing, so the
   * assigned id is not reported to the caller.
   */
  @Override
  void insertProduct(final ProductEntity product) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductEntity.insert(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Invoice insert. As with products, an id of 0 is replaced by a new key that this method does
   * not return.
   */
  @Override
  void insertInvoice(final InvoiceEntity invoice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInvoiceEntity.insert(invoice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Supplier update in its own transaction. handle returns the number of rows changed, which is
   * ignored, so a missing row goes unnoticed.
   */
  @Override
  void updateSupplier(final SupplierEntity supplier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSupplierEntity.handle(supplier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Bank update. A row count of 0 for an unknown id is silently ignored.
   */
  @Override
  void updateBank(final BankEntity bank) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBankEntity.handle(bank);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Customer update, matching on the customer id.
   */
  @Override
  void updateCustomer(final CustomerEntity customer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCustomerEntity.handle(customer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Accountant update, matching on the accountant id.
   */
  @Override
  void updateAccountant(final AccountantEntity accountant) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccountantEntity.handle(accountant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Product update. The ignored row count means an id of 0 simply changes nothing unless a row
   * with id 0 exists.
   */
  @Override
  void updateProduct(final ProductEntity product) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfProductEntity.handle(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Invoice update, rewriting all columns of the row with the same id.
   */
  @Override
  void updateInvoice(final InvoiceEntity invoice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInvoiceEntity.handle(invoice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass's full insert-or-update inside one outer transaction and passes its int
   * result through. The DAO methods it reaches open nested transactions, and on Android any nested
   * transaction that ends without being marked successful causes the whole outer transaction to
   * roll back. An exception skips both the return and the success mark.
   */
  @Override
  public int insertOrUpdateFullInvoiceInTransaction(final InvoiceEntity invoice,
      final SupplierEntity supplier, final BankEntity bank, final CustomerEntity customer,
      final AccountantEntity accountant, final List<ProductEntity> productEntityList) {
    __db.beginTransaction();
    try {
      int _result = InvoiceFullDao_Impl.super.insertOrUpdateFullInvoiceInTransaction(invoice, supplier, bank, customer, accountant, productEntityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Outer transaction around the superclass's full update, so its changes across invoice, parties
   * and products commit together or not at all.
   */
  @Override
  public void updateFullInvoiceInTransaction(final InvoiceEntity invoice,
      final SupplierEntity supplier, final BankEntity bank, final CustomerEntity customer,
      final AccountantEntity accountant, final List<ProductEntity> productEntityList) {
    __db.beginTransaction();
    try {
      InvoiceFullDao_Impl.super.updateFullInvoiceInTransaction(invoice, supplier, bank, customer, accountant, productEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Outer transaction around the superclass's full delete, so separate deletes by the same invoice
   * id cannot be left half done.
   */
  @Override
  public void deleteFullInvoiceInTransaction(final int invoice_id) {
    __db.beginTransaction();
    try {
      InvoiceFullDao_Impl.super.deleteFullInvoiceInTransaction(invoice_id);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Outer transaction around the superclass's duplication. The copy of invoice, parties, products
   * and the counter update is applied as a whole or rolled back as a whole.
   */
  @Override
  public void duplicateFullInvoiceInTransaction(final int oldInvoiceId, final String newInvoiceNo,
      final String numberInvNo, final boolean isNumber) {
    __db.beginTransaction();
    try {
      InvoiceFullDao_Impl.super.duplicateFullInvoiceInTransaction(oldInvoiceId, newInvoiceNo, numberInvNo, isNumber);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The id is bound before the transaction opens. The statement is released after endTransaction
   * in the finally block, so it goes back for reuse even when the delete throws.
   */
  @Override
  void deleteInvoiceById(final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvoiceById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, invoice_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInvoiceById.release(_stmt);
    }
  }

  /**
   * The parameter named invoice_id is matched against supplier.id, which relies on the supplier
   * row sharing its invoice's id.
   */
  @Override
  void deleteSupplierById(final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSupplierById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, invoice_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSupplierById.release(_stmt);
    }
  }

  /**
   * Bank delete, matched against bank.id with the same shared-id convention.
   */
  @Override
  void deleteBankById(final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBankById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, invoice_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBankById.release(_stmt);
    }
  }

  /**
   * Customer delete, matched against customer.id.
   */
  @Override
  void deleteCustomerById(final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCustomerById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, invoice_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCustomerById.release(_stmt);
    }
  }

  /**
   * Accountant delete, matched against accountant.id.
   */
  @Override
  void deleteAccountantById(final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAccountantById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, invoice_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAccountantById.release(_stmt);
    }
  }

  /**
   * Removes every product whose invoiceId equals the argument. The number of rows removed is not
   * returned.
   */
  @Override
  void deleteProductsById(final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProductsById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, invoice_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteProductsById.release(_stmt);
    }
  }

  /**
   * The binding order must follow the SQL: new id into placeholder 1, source id into placeholder
   * 2. Swapping them would look up the new id as the source, find nothing, and insert nothing.
   */
  @Override
  void duplicateSupplier(final int oldInvoiceId, final int newInvoiceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDuplicateSupplier.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newInvoiceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldInvoiceId);
    __db.beginTransaction();
    try {
      // executeInsert returns the last inserted row id, which is ignored here. A missing source
      // row therefore fails silently.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDuplicateSupplier.release(_stmt);
    }
  }

  /**
   * Customer copy with the same argument order as the supplier copy: new id first, old id second.
   */
  @Override
  void duplicateCustomer(final int oldInvoiceId, final int newInvoiceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDuplicateCustomer.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newInvoiceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldInvoiceId);
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDuplicateCustomer.release(_stmt);
    }
  }

  /**
   * Bank copy. A bank row absent for the old id yields no copy and no error.
   */
  @Override
  void duplicateBank(final int oldInvoiceId, final int newInvoiceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDuplicateBank.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newInvoiceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldInvoiceId);
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDuplicateBank.release(_stmt);
    }
  }

  /**
   * Accountant copy, keyed by the same invoice ids as the other parties.
   */
  @Override
  void duplicateAccountant(final int oldInvoiceId, final int newInvoiceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDuplicateAccountant.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newInvoiceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldInvoiceId);
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDuplicateAccountant.release(_stmt);
    }
  }

  /**
   * Binds three placeholders: new id, new invoice number, source id. A null invoice number is
   * stored as NULL in the copy's invNo.
   */
  @Override
  void duplicateInvoice(final int oldInvoiceId, final int newInvoiceId, final String newInvoiceNo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDuplicateInvoice.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newInvoiceId);
    _argIndex = 2;
    if (newInvoiceNo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newInvoiceNo);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, oldInvoiceId);
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDuplicateInvoice.release(_stmt);
    }
  }

  /**
   * A single execution copies all products of the old invoice. executeInsert reports only the last
   * new row id, which is discarded.
   */
  @Override
  void duplicateProducts(final int oldInvoiceId, final int newInvoiceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDuplicateProducts.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newInvoiceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldInvoiceId);
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDuplicateProducts.release(_stmt);
    }
  }

  /**
   * Writes the counter string into settings row 0, storing NULL when given null.
   */
  @Override
  void updateNumberInvNo(final String newNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNumberInvNo.acquire();
    int _argIndex = 1;
    if (newNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNumberInvNo.release(_stmt);
    }
  }

  /**
   * MAX over the invoice ids. On an empty table SQLite still returns one row holding NULL, which
   * Android's cursor reads as 0. With ids 3, 7 and 5 the result is 7. The else branch covers a
   * cursor with no rows at all.
   */
  @Override
  int getMaxInvoiceId() {
    final String _sql = "SELECT MAX(invoice.id) FROM invoice";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads one invoice by id. It returns null when no row matches and never returns an invoice with
   * partly filled fields.
   */
  @Override
  InvoiceEntity getById(final int inv_id) {
    final String _sql = "SELECT * FROM invoice WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inv_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name and throw if a column is missing, so the SELECT *
      // column order does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
      final int _cursorIndexOfVarSym = CursorUtil.getColumnIndexOrThrow(_cursor, "varSym");
      final int _cursorIndexOfConstCode = CursorUtil.getColumnIndexOrThrow(_cursor, "constCode");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfAddOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "addOrderNo");
      final int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
      final int _cursorIndexOfPaymentCode = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCode");
      final int _cursorIndexOfInvDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateYear");
      final int _cursorIndexOfInvDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateMonth");
      final int _cursorIndexOfInvDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateDay");
      final int _cursorIndexOfTaxSupDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateYear");
      final int _cursorIndexOfTaxSupDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateMonth");
      final int _cursorIndexOfTaxSupDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateDay");
      final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
      final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
      final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
      final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "notice");
      final int _cursorIndexOfCurrencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyId");
      final int _cursorIndexOfLanId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanId");
      final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
      final int _cursorIndexOfVatSumEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "vatSumEnable");
      final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
      final int _cursorIndexOfPriceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "priceSum");
      final int _cursorIndexOfTaxSum = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSum");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRecapitulationCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "recapitulationCurrency");
      final int _cursorIndexOfRecapitulationExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "recapitulationExchangeRate");
      final int _cursorIndexOfInvType = CursorUtil.getColumnIndexOrThrow(_cursor, "invType");
      final int _cursorIndexOfTermsOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "termsOfPayment");
      final InvoiceEntity _result;
      // Only the first row is read. Since id is the selecting key, at most one row is expected.
      if (_cursor.moveToFirst()) {
        final InvoiceEntity _tmp;
        _tmp = new InvoiceEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _tmp.setId(_tmpId);
        final String _tmpInvNo;
        // Each nullable text column is checked with isNull first, so NULL in the database becomes
        // null on the entity rather than a string.
        if (_cursor.isNull(_cursorIndexOfInvNo)) {
          _tmpInvNo = null;
        } else {
          _tmpInvNo = _cursor.getString(_cursorIndexOfInvNo);
        }
        _tmp.setInvNo(_tmpInvNo);
        final String _tmpVarSym;
        if (_cursor.isNull(_cursorIndexOfVarSym)) {
          _tmpVarSym = null;
        } else {
          _tmpVarSym = _cursor.getString(_cursorIndexOfVarSym);
        }
        _tmp.setVarSym(_tmpVarSym);
        final String _tmpConstCode;
        if (_cursor.isNull(_cursorIndexOfConstCode)) {
          _tmpConstCode = null;
        } else {
          _tmpConstCode = _cursor.getString(_cursorIndexOfConstCode);
        }
        _tmp.setConstCode(_tmpConstCode);
        final String _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
        }
        _tmp.setOrderNo(_tmpOrderNo);
        final String _tmpAddOrderNo;
        if (_cursor.isNull(_cursorIndexOfAddOrderNo)) {
          _tmpAddOrderNo = null;
        } else {
          _tmpAddOrderNo = _cursor.getString(_cursorIndexOfAddOrderNo);
        }
        _tmp.setAddOrderNo(_tmpAddOrderNo);
        final String _tmpPayment;
        if (_cursor.isNull(_cursorIndexOfPayment)) {
          _tmpPayment = null;
        } else {
          _tmpPayment = _cursor.getString(_cursorIndexOfPayment);
        }
        _tmp.setPayment(_tmpPayment);
        final int _tmpPaymentCode;
        // Integer columns such as paymentCode and the date parts are read straight into ints
        // without a null check.
        _tmpPaymentCode = _cursor.getInt(_cursorIndexOfPaymentCode);
        _tmp.setPaymentCode(_tmpPaymentCode);
        final int _tmpInvDateYear;
        _tmpInvDateYear = _cursor.getInt(_cursorIndexOfInvDateYear);
        _tmp.setInvDateYear(_tmpInvDateYear);
        final int _tmpInvDateMonth;
        _tmpInvDateMonth = _cursor.getInt(_cursorIndexOfInvDateMonth);
        _tmp.setInvDateMonth(_tmpInvDateMonth);
        final int _tmpInvDateDay;
        _tmpInvDateDay = _cursor.getInt(_cursorIndexOfInvDateDay);
        _tmp.setInvDateDay(_tmpInvDateDay);
        final int _tmpTaxSupDateYear;
        _tmpTaxSupDateYear = _cursor.getInt(_cursorIndexOfTaxSupDateYear);
        _tmp.setTaxSupDateYear(_tmpTaxSupDateYear);
        final int _tmpTaxSupDateMonth;
        _tmpTaxSupDateMonth = _cursor.getInt(_cursorIndexOfTaxSupDateMonth);
        _tmp.setTaxSupDateMonth(_tmpTaxSupDateMonth);
        final int _tmpTaxSupDateDay;
        _tmpTaxSupDateDay = _cursor.getInt(_cursorIndexOfTaxSupDateDay);
        _tmp.setTaxSupDateDay(_tmpTaxSupDateDay);
        final int _tmpDueDateYear;
        _tmpDueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
        _tmp.setDueDateYear(_tmpDueDateYear);
        final int _tmpDueDateMonth;
        _tmpDueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
        _tmp.setDueDateMonth(_tmpDueDateMonth);
        final int _tmpDueDateDay;
        _tmpDueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
        _tmp.setDueDateDay(_tmpDueDateDay);
        final String _tmpNotice;
        if (_cursor.isNull(_cursorIndexOfNotice)) {
          _tmpNotice = null;
        } else {
          _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
        }
        _tmp.setNotice(_tmpNotice);
        final int _tmpCurrencyId;
        _tmpCurrencyId = _cursor.getInt(_cursorIndexOfCurrencyId);
        _tmp.setCurrencyId(_tmpCurrencyId);
        final int _tmpLanId;
        _tmpLanId = _cursor.getInt(_cursorIndexOfLanId);
        _tmp.setLanId(_tmpLanId);
        final String _tmpCustomCurrency;
        if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
          _tmpCustomCurrency = null;
        } else {
          _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
        }
        _tmp.setCustomCurrency(_tmpCustomCurrency);
        final boolean _tmpVatSumEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVatSumEnable);
        // Any non-zero stored value counts as true. For example, 1 and 2 both become true and only
        // 0 becomes false.
        _tmpVatSumEnable = _tmp_1 != 0;
        _tmp.setVatSumEnable(_tmpVatSumEnable);
        final double _tmpInvoiceSum;
        _tmpInvoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
        _tmp.setInvoiceSum(_tmpInvoiceSum);
        final double _tmpPriceSum;
        _tmpPriceSum = _cursor.getDouble(_cursorIndexOfPriceSum);
        _tmp.setPriceSum(_tmpPriceSum);
        final double _tmpTaxSum;
        _tmpTaxSum = _cursor.getDouble(_cursorIndexOfTaxSum);
        _tmp.setTaxSum(_tmpTaxSum);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _tmp.setStatus(_tmpStatus);
        final String _tmpRecapitulationCurrency;
        if (_cursor.isNull(_cursorIndexOfRecapitulationCurrency)) {
          _tmpRecapitulationCurrency = null;
        } else {
          _tmpRecapitulationCurrency = _cursor.getString(_cursorIndexOfRecapitulationCurrency);
        }
        _tmp.setRecapitulationCurrency(_tmpRecapitulationCurrency);
        final double _tmpRecapitulationExchangeRate;
        // The exchange rate is read back as a double, symmetric with the bindDouble in the
        // adapters.
        _tmpRecapitulationExchangeRate = _cursor.getDouble(_cursorIndexOfRecapitulationExchangeRate);
        _tmp.setRecapitulationExchangeRate(_tmpRecapitulationExchangeRate);
        final int _tmpInvType;
        _tmpInvType = _cursor.getInt(_cursorIndexOfInvType);
        _tmp.setInvType(_tmpInvType);
        final String _tmpTermsOfPayment;
        if (_cursor.isNull(_cursorIndexOfTermsOfPayment)) {
          _tmpTermsOfPayment = null;
        } else {
          _tmpTermsOfPayment = _cursor.getString(_cursorIndexOfTermsOfPayment);
        }
        _tmp.setTermsOfPayment(_tmpTermsOfPayment);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column here maps directly to a string, number or boolean,
   * so no type converters are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
