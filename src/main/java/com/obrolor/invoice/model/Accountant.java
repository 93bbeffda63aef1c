/*
 * Getter-only contract for an accountant: numeric id plus three contact strings.
 */
package com.obrolor.invoice.model;

public interface Accountant {
    int getId();

    String getName();

    String getEmail();

    String getPhone();
}
