/*
 * Room DAO declaring reads and writes on the customer_setting table; Room builds its
 * implementation from these annotations.
 */
package com.obrolor.invoice.db.dao;

import static androidx.room.OnConflictStrategy.IGNORE;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.obrolor.invoice.db.entity.CustomerSettingEntity;

import java.util.List;

@Dao
public interface CustomerSettingDao {

    /**
     * IGNORE drops an insert that clashes with a constraint, without error.
     */
    @Insert(onConflict = IGNORE)
    void insertCustomer(CustomerSettingEntity customer);

    /**
     * A clashing update is silently skipped.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    void updateCustomer(CustomerSettingEntity customer);

    @Query("DELETE FROM customer_setting WHERE id = :customer_id")
    void deleteCustomer (int customer_id);

    @Query("select * from customer_setting where id = :customer_id")
    CustomerSettingEntity loadCustomer(int customer_id);

    @Query("SELECT * FROM customer_setting ORDER BY name ASC")
    LiveData< List<CustomerSettingEntity> > loadAllCustomersASCName();

    /**
     * Newest, highest id first.
     */
    @Query("SELECT * FROM customer_setting  ORDER BY id DESC")
    LiveData< List<CustomerSettingEntity> > loadAllCustomersDESCId();

    /**
     * Highest stored id; an empty table yields NULL for MAX.
     */
    @Query("SELECT MAX(customer_setting.id)  FROM customer_setting")
    int getMaxCustomerId();

}
