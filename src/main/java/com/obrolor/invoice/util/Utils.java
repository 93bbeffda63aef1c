/*
 * Static helpers for screens: modal alert dialogs that do nothing when given a null activity, ways
 * to hide the soft keyboard, and building a payment QR text together with checks on its inputs.
 * verifyForPaymentQRCode collects localized error messages. getQRCodePaymentString turns cleaned
 * account, amount, currency, date and symbol values into an asterisk-separated key:value string.
 */
package com.obrolor.invoice.util;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.R;
import com.obrolor.invoice.billing.MakePurchaseActivity;

import java.util.Locale;

public class Utils {
    /**
     * Not cancelable, so only the close button dismisses it.
     */
    public static void popupAlertDialog(FragmentActivity activity, String msg) {
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.text_error)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, id) -> dialog.dismiss()).create().show();
    }

    /**
     * Besides closing, it offers a shop button that dismisses the dialog and starts
     * MakePurchaseActivity.
     */
    public static void popupAlertDialogNoRight(FragmentActivity activity) {
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_no_user_right)
                .setMessage(activity.getResources().getString(R.string.alert_unlock_more_feat))
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, id) -> dialog.dismiss())
                .setNegativeButton(R.string.button_shop, (dialog, id) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, MakePurchaseActivity.class);
                    activity.startActivity(intent);
                }).create().show();
    }

    /**
     * Acts only on views that are not EditText: a touch-down hides the keyboard, and returning
     * false still lets the view handle the touch. setOnTouchListener replaces any listener already
     * on the view.
     */
    public static void hideKeyBoard(View phoneNoEdt) {
        if (!(phoneNoEdt instanceof EditText)) {
            phoneNoEdt.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) phoneNoEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            });
        }
    }

    /**
     * Hides any open keyboard using the decor view's window token, then sets the soft input mode
     * so the keyboard stays hidden.
     */
    public static void hideSoftKeyboardFromHomeButton(FragmentActivity context) {
        if (context == null)
            return;
        // Hide keyboard if it was left open from pressing Home button
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getApplicationWindowToken(), 0);
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static String getQRCodePaymentString(String iban, String swiftCode, double amount, String currency, String varSym, String constantSym, int year, int month, int day, String msgForRecipient) {
        // All whitespace is removed from the account, SWIFT code and both symbols, so "CZ12 34"
        // becomes "CZ1234".
        iban = iban.replaceAll("\\s+","");
        swiftCode = swiftCode.replaceAll("\\s+","");
        varSym = varSym.replaceAll("\\s+","");
        constantSym = constantSym.replaceAll("\\s+","");
        // Locale.US forces a dot separator with two decimals: 5 becomes 5.00 and 1234.567 becomes
        // 1234.57.
        String amountStr = String.format(Locale.US, "%.2f", amount);
        String dueDateStr = "";
        // The due date is the year followed by a zero-padded month and day; if any part is not
        // positive it stays empty, but the DT key is still written.
        if (year>0 && month>0 && day>0){
            String yearStr = year + String.format(Locale.US, "%02d", month) + String.format(Locale.US, "%02d", day);
            dueDateStr = yearStr;
        }
        String currencyStr = currency;
        // Each listed symbol becomes the three-letter code shown; any other text, such as EUR,
        // passes through unchanged.
        switch (currency) {
            case "Br":
                currencyStr = "BYN";
                break;
            case "z\u0142":
                currencyStr = "PLN";
                break;
            case "$":
                currencyStr = "USD";
                break;
            case "\u20ac":
                currencyStr = "EUR";
                break;
            case "Ft":
                currencyStr = "HUF";
                break;
            case "K\u010d":
                currencyStr = "CZK";
                break;
            case "\u0441\u045e\u043c":
                currencyStr = "UZS";
                break;
            case "\u20b4":
                currencyStr = "UAH";
                break;
            case "\u20bd":
                currencyStr = "RUB";
                break;
            case "\u00A3":
                currencyStr = "GBP";
                break;
            case "\u043b\u0432.":
                currencyStr = "BGN";
                break;
        }
        // Example: account "CZ12 34", no SWIFT, amount 5, currency EUR, a zero date, variable
        // symbol "12 3" and an empty message and constant symbol give
        // SPD*1.0*ACC:CZ1234*AM:5.00*CC:EUR*DT:*X-VS:123*. Optional fields are added only when
        // non-empty, and each one ends with an asterisk.
        String qrStr = "SPD*1.0*ACC:" + iban;
        if (swiftCode.length()>0) qrStr += "+" + swiftCode;
        qrStr += "*AM:" + amountStr + "*CC:" + currencyStr +  "*DT:" + dueDateStr + "*";
        if (msgForRecipient.length()>0) qrStr += "MSG:" + msgForRecipient + "*";
        if (varSym.length()>0) qrStr += "X-VS:" + varSym + "*";
        if (constantSym.length()>0) qrStr += "X-KS:" + constantSym + "*";
        return qrStr;
    };

    /**
     * Appends the message of each failing check in order; an empty result means every check
     * passed.
     */
    public static String verifyForPaymentQRCode(@NonNull Context context, int languageIndex, String currencySelected, String iban, int year, int month, int day, String varSymbol, String constSymbol){
        String areErrors = "";
        // Only language indexes 1 and 4 are accepted.
        if (languageIndex != 1 && languageIndex != 4)
            areErrors += context.getResources().getString(R.string.error_qr_payment_language);
        if (iban.length() > 34)
            areErrors += context.getResources().getString(R.string.error_qr_payment_iban_long);
        else if (iban.isEmpty())
            areErrors += context.getResources().getString(R.string.error_qr_payment_iban_empty);
        if (!verifyPdfCurrency(currencySelected))
            areErrors += context.getResources().getString(R.string.error_qr_payment_currency);
        // A date error is reported only when all three parts are below their limits at once.
        if (year < 1900 && month < 1 && day < 1)
            areErrors += context.getResources().getString(R.string.error_qr_payment_due_date);
        // Each symbol may be empty, since notOnlyDigits returns false for an empty string;
        // otherwise it must be at most 10 ASCII digits.
        if (varSymbol.length() > 10 || notOnlyDigits(varSymbol))
            areErrors += context.getResources().getString(R.string.error_qr_payment_var_sym);
        if (constSymbol.length() > 10 || notOnlyDigits(constSymbol))
            areErrors += context.getResources().getString(R.string.error_qr_payment_const_code);
        return areErrors;
    }

    /**
     * Accepts the CZK and EUR codes and the two symbols that getQRCodePaymentString maps to them.
     */
    private static boolean verifyPdfCurrency(String currency) {
        switch(currency) {
            case "CZK" :
            case "K\u010d" :
            case "EUR":
            case "\u20ac" : return true;
            default: return false;
        }
    }

    public static boolean notOnlyDigits(String str) {
        for(int i=0;i<str.length();i++){
            // Any character outside ASCII 0 to 9 counts, so "12a" and "-5" return true.
            if (str.charAt(i) < '0' || str.charAt(i) > '9') return true;
        }
        return false;
    }

    /**
     * Accepts the symbols mapped in getQRCodePaymentString, the code CZK, or any other string of
     * exactly three letters. Character.isLetter also accepts lower-case and non-Latin letters, so
     * "usd" passes and "US1" does not.
     */
    private static boolean verifyCurrency(String currencyStr){
        boolean currencySupported;
        switch(currencyStr) {
            case "CZK" :
            case "K\u010d" :
            case "z\u0142" :
            case "Br" :
            case "\u0441\u045e\u043c" :
            case "\u20bd" :
            case "\u00A3" :
            case "\u20ac" :
            case "\u043b\u0432." :
            case "Ft" :
            case "$" :
            case "\u20b4" : currencySupported = true;
                break;
            default: {
                if (currencyStr.length() != 3)
                    currencySupported = false;
                else {
                    char cur0 = currencyStr.charAt(0);
                    char cur1 = currencyStr.charAt(1);
                    char cur2 = currencyStr.charAt(2);
                    boolean isC0 = Character.isLetter(cur0);
                    boolean isC1 = Character.isLetter(cur1);
                    boolean isC2 = Character.isLetter(cur2);
                    currencySupported = isC0 & isC1 & isC2;
                }
            }
        }
        return currencySupported;
    }

    public static void popupAlertDialogLeaveAfterSave(String message, FragmentActivity activity){
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, (dialog, id) -> {
                    // Dismisses first, then goes back through the activity once the user
                    // acknowledges the message.
                    dialog.dismiss();
                    activity.onBackPressed();
                }).create().show();
    }

    public static void popupAlertDialogToLeave(FragmentActivity activity){
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)
                .setNegativeButton(R.string.text_keep_editing,
                        (dialog, id) -> dialog.dismiss()
                )
                .setPositiveButton(R.string.text_discard_changes, (dialog, id) -> {
                    // Discard leaves through the activity's back handling; keep editing only
                    // closes the dialog.
                    activity.onBackPressed();
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * Same as the error dialog but with no title and an OK button; its argument order is the
     * reverse of the other popupAlertDialog.
     */
    public static void popupAlertDialog(String msg, FragmentActivity activity){
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, (dialog, id) -> dialog.dismiss()).create().show();
    }
}
