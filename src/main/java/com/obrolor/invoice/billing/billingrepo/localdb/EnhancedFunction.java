package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Proof of the purchase that unlocks this level. A row is written only after a purchase has been
 * verified and acknowledged, so a new instance is entitled.
 */
@Entity(tableName = "enhanced_function")
public class EnhancedFunction {

    /**
     * Every instance has key 1, so REPLACE inserts keep at most one row in the table.
     */
    @PrimaryKey
    int id = 1;

    /**
     * Boxed, as stored: a row read back with a NULL flag gives null, which callers treat as not
     * entitled.
     */
    Boolean entitled = Boolean.TRUE;

    public Boolean isEntitled() {
        return entitled;
    }
}
