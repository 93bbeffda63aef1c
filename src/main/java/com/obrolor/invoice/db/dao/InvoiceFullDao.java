/*
 * Writes, deletes or copies an invoice together with its supplier, bank, customer, accountant and
 * product rows, all tied to the invoice id. Four public methods (insert-or-update, update, delete
 * and duplicate) are built from abstract single-table operations. A new invoice id is always the
 * current maximum plus one. The insert path also gives that id to the supplier, bank, customer and
 * accountant rows. Duplication can also advance the shared invoice-number counter held in
 * GlobalVar.
 */
package com.obrolor.invoice.db.dao;

import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.util.GlobalVar;

import java.util.List;

public abstract class InvoiceFullDao {

    abstract void insertSupplier(SupplierEntity supplier);

    abstract void updateSupplier(SupplierEntity supplier);

    abstract void deleteSupplierById(int invoice_id);

    abstract void duplicateSupplier(int invoice_id_old, int invoice_id_new);

    abstract void insertBank(BankEntity bank);

    abstract void updateBank(BankEntity bank);

    abstract void deleteBankById(int invoice_id);

    abstract void duplicateBank(int invoice_id_old, int invoice_id_new);

    abstract void insertCustomer(CustomerEntity customer);

    abstract void updateCustomer(CustomerEntity customer);

    abstract void deleteCustomerById(int invoice_id);

    abstract void duplicateCustomer(int invoice_id_old, int invoice_id_new);

    abstract void insertAccountant(AccountantEntity accountant);

    abstract void updateAccountant(AccountantEntity accountant);

    abstract void deleteAccountantById(int invoice_id);

    abstract void duplicateAccountant(int invoice_id_old, int invoice_id_new);

    abstract void insertInvoice(InvoiceEntity invoice);

    abstract void updateInvoice(InvoiceEntity invoice);

    abstract void deleteInvoiceById(int invoice_id);

    abstract InvoiceEntity getById(int invoice_old);

    abstract int getMaxInvoiceId();

    abstract void duplicateInvoice(int invoice_old, int invoice_id_new, String invoice_no_new);

    abstract void updateNumberInvNo(String numberInvNo);

    abstract void insertProduct(ProductEntity product);

    abstract void updateProduct(ProductEntity product);

    abstract void deleteProductsById(int invoice_id);

    abstract void duplicateProducts(int invoice_id_old, int invoice_id_new);

    /**
     * Returns the id under which the invoice ends up stored. That is the entity's own id when a
     * row with it already exists, otherwise a freshly derived one. On the insert path setId is
     * called on the supplier, bank, customer and accountant entities, so none of them may be null
     * there. A null product list is skipped on both paths.
     */
    public int insertOrUpdateFullInvoiceInTransaction(InvoiceEntity invoiceEntity, SupplierEntity supplierEntity, BankEntity bankEntity, CustomerEntity customerEntity, AccountantEntity accountantEntity, List<ProductEntity> productEntities) {
        int invoice_id = invoiceEntity.getId();
        InvoiceEntity invoiceEntityForUpdate = getById(invoice_id);

        if (invoiceEntityForUpdate != null) { //if data exists, then it should be updated
            invoice_id = invoiceEntity.getId();
            updateSupplier(supplierEntity);
            updateBank(bankEntity);
            updateCustomer(customerEntity);
            updateAccountant(accountantEntity);
            updateInvoice(invoiceEntity);

            if (productEntities != null) {
                for (int i = 0; i < productEntities.size(); i++) {
                    ProductEntity productEntity = productEntities.get(i);
                    // An id of 0 marks a product not yet stored, so it is tied to this invoice and
                    // inserted; any other id is updated as it stands.
                    if (productEntity.getId() == 0) {
                        productEntity.setInvoiceId(invoice_id);
                        insertProduct(productEntity);
                    } else {
                        updateProduct(productEntity);
                    }
                }
            }
        } else {

            // For example, with a highest stored id of 7 the new invoice and its four companion
            // rows all get id 8, and every product gets invoice id 8.
            int maxId = getMaxInvoiceId() + 1;
            customerEntity.setId(maxId);
            invoiceEntity.setId(maxId);
            bankEntity.setId(maxId);
            supplierEntity.setId(maxId);
            accountantEntity.setId(maxId);

            insertSupplier(supplierEntity);
            insertBank(bankEntity);
            insertCustomer(customerEntity);
            insertAccountant(accountantEntity);
            insertInvoice(invoiceEntity);

            invoice_id = maxId;

            if (productEntities != null) {
                for (int i = 0; i < productEntities.size(); i++) {
                    ProductEntity productEntity = productEntities.get(i);
                    // All products are inserted here, whatever their own id, after being pointed
                    // at the new invoice id.
                    productEntity.setInvoiceId(invoice_id);
                    insertProduct(productEntity);
                }
            }
        }

        return invoice_id;
    }

    /**
     * Updates all five rows without checking that the invoice exists. New products (id 0) are
     * inserted as given, without their invoice id being set here, so the caller must set it
     * beforehand for them to join this invoice.
     */
    public void updateFullInvoiceInTransaction(InvoiceEntity invoiceEntity, SupplierEntity supplierEntity, BankEntity bankEntity, CustomerEntity customerEntity, AccountantEntity accountantEntity, List<ProductEntity> productEntities) {
        updateSupplier(supplierEntity);
        updateBank(bankEntity);
        updateCustomer(customerEntity);
        updateAccountant(accountantEntity);
        updateInvoice(invoiceEntity);
        if (productEntities != null) {
            for (int i = 0; i < productEntities.size(); i++) {
                ProductEntity productEntity = productEntities.get(i);
                if (productEntity.getId() == 0) {
                    insertProduct(productEntity);
                } else {
                    updateProduct(productEntity);
                }
            }
        }
    }

    /**
     * Removes the invoice and each companion row by the one shared id, then its products. Nothing
     * is returned, so a missing id is not reported here.
     */
    public void deleteFullInvoiceInTransaction(int invoice_id) {
        deleteSupplierById(invoice_id);
        deleteBankById(invoice_id);
        deleteCustomerById(invoice_id);
        deleteAccountantById(invoice_id);
        deleteInvoiceById(invoice_id);
        deleteProductsById(invoice_id);
    }

    /**
     * Copies each table's rows from invoice_id to a new id (current maximum plus one) and passes
     * invoice_number along for the copied invoice row. The stored and in-memory counter change
     * only when GlobalVar.isInvNoAuto and plusNumberInvNo are both true. numberInvNo is written as
     * given, not incremented here.
     */
    public void duplicateFullInvoiceInTransaction(int invoice_id, String invoice_number, String numberInvNo, boolean plusNumberInvNo) {
        int invoice_id_new = getMaxInvoiceId() + 1;
        duplicateSupplier(invoice_id, invoice_id_new);
        duplicateBank(invoice_id, invoice_id_new);
        duplicateCustomer(invoice_id, invoice_id_new);
        duplicateAccountant(invoice_id, invoice_id_new);
        duplicateInvoice(invoice_id, invoice_id_new, invoice_number);
        duplicateProducts(invoice_id, invoice_id_new);
        if (GlobalVar.isInvNoAuto) {
            if (plusNumberInvNo) {
                updateNumberInvNo(numberInvNo);
                // Keeps the static field equal to the value just written to the database.
                GlobalVar.numberInvNo = numberInvNo;
            }
        }
    }
}
