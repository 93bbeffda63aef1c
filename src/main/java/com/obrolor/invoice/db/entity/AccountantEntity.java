package com.obrolor.invoice.db.entity;

import com.obrolor.invoice.model.Accountant;

/**
 * Accountant contact data saved with an invoice. Its id is the invoice id, like the supplier,
 * bank and customer rows of the same invoice.
 */
public class AccountantEntity implements Accountant {

    private int id;
    private String name;
    private String email;
    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public AccountantEntity(int id, String name, String email, String phone) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    /**
     * Copy constructor. A null source gives id 0 and empty strings instead of an exception, as the
     * copy constructors of the other invoice parts do.
     */
    public AccountantEntity(AccountantEntity accountant) {
        if (accountant != null) {
            this.id = accountant.getId();
            this.name = accountant.getName();
            this.email = accountant.getEmail();
            this.phone = accountant.getPhone();
        } else {
            this.id = 0;
            this.name = "";
            this.email = "";
            this.phone = "";
        }
    }
}
