/*
 * Shared helpers for the invoice create and edit fragments: hiding the soft keyboard, passing a
 * generated PDF to other apps to view or send, a completion dialog that offers those two actions,
 * and turning day, month and year numbers into text. Both PDF helpers build a content URI through
 * FileProvider with the authority "<package name>.provider". FileProvider.getUriForFile throws
 * IllegalArgumentException unless a provider with that authority is declared and its paths cover
 * the file. popupAlertDialogFinishGenPdf checks the host activity and the file before it offers
 * buttons that call openPdfFile or ShareIntent. getDateString reads GlobalVar.settingDateFormatId
 * on each call, so its output follows the current setting.
 */
package com.obrolor.invoice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.util.GlobalVar;

import java.io.File;

public class BaseNewAndEditInvFragment extends Fragment {

    /**
     * Hide keyboards
     */
    protected void hideKeyboard(View view){
        // A null view is skipped, and any exception is swallowed, so hiding the keyboard is best
        // effort and never stops the caller.
        if (view != null) {
            // Get the reference of InputMethodManager
            try {
                // requireActivity throws IllegalStateException when the fragment is not attached;
                // the catch below turns that case into a no-op.
                InputMethodManager imm = (InputMethodManager) requireActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hide soft keyboard from window
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }catch (Exception ignored){
            }
        }
    }

    protected void openPdfFile(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = FileProvider.getUriForFile(
                requireActivity().getApplication(),
                requireContext().getPackageName()+".provider",
                file);

        intent.setDataAndType(uri,"application/pdf");
        // setFlags replaces the whole flag set, so it has to come before the addFlags calls, which
        // OR further flags in.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The chooser makes the system list the matching apps every time instead of using a
        // default.
        Intent shareIntent = Intent.createChooser(intent,getString(R.string.open_file));
        try {
            // If no app can take the intent, the ActivityNotFoundException is ignored and nothing
            // is shown.
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ignored) {
            //do nothing
        }
    }

    protected void ShareIntent(File shareFile) {
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");

        Uri uri = FileProvider.getUriForFile(
                requireActivity().getApplication(),
                requireContext().getPackageName()+".provider",
                shareFile);

        // EXTRA_STREAM carries the content URI, so the receiving app reads the file through the
        // provider and not through a file path.
        intent.putExtra(Intent.EXTRA_STREAM,uri);
        startActivity(Intent.createChooser(intent,getString(R.string.button_share)));
    }

    protected void popupAlertDialogFinishGenPdf(final File file){
        final FragmentActivity c = getActivity();


        // getActivity returns null once the fragment is detached, for example when generation ends
        // after the user has left; no dialog is built then.
        if (c == null) {
            return;
        }
        // The generator deletes a file it could not write: that is shown as an error, as in the
        // ISDOC export, and there is nothing to open or share.
        if (!file.exists()) {
            Toast.makeText(c, R.string.text_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Because the dialog cannot be cancelled, back and outside taps do nothing and the user
        // has to choose OK, open or share.
        AlertDialog alertDialog = new AlertDialog.Builder(c)
                .setMessage(R.string.gen_pdf_finish)
                .setCancelable(false)
                .setNegativeButton(R.string.alert_dialog_ok, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.alert_dialog_open_file, (dialog, which) -> {
                    // Open file when button clicked
                    openPdfFile(file);
                    dialog.dismiss();
                })
                .setNeutralButton(R.string.button_share, (dialog, which) -> {
                    ShareIntent(file);
                    dialog.dismiss();
                })
                .create();

        alertDialog.show();
    }


    /**
     * Numbers are not zero-padded, so day 5 and month 3 appear as 5 and 3, not 05 and 03.
     */
    protected String getDateString(int day, int month, int year) {
        // convert date to string
        String date_in_string;

        // A zero in any part counts as an unset date and gives an empty string rather than a
        // partial one.
        if((day ==0) || (month == 0) || (year ==0)) {
            return "";
        }

        // Ids 0 to 2 use "/", 3 to 5 use "." and 6 to 8 use "-"; within each group the order is
        // d-m-y, y-m-d, then m-d-y.
        switch (GlobalVar.settingDateFormatId) {
            case 0: {
                // date format d/m/y
                date_in_string = day + "/" + month + "/" + year;
                break;
            }
            case 1: {
                // date format y/m/d
                date_in_string = year + "/" + month + "/" + day;
                break;
            }
            case 2: {
                // date format m/d/y
                date_in_string = month + "/" + day + "/" + year;
                break;
            }
            case 3: {
                // date format d.m.y
                date_in_string = day + "." + month + "." + year;
                break;
            }
            // date format y.m.d
            case 4: {
                date_in_string = year + "." + month + "." + day;
                break;
            }
            // date format m.d.y
            case 5: {
                date_in_string = month + "." + day + "." + year;
                break;
            }
            case 6: {
                // date format d-m-y
                date_in_string = day + "-" + month + "-" + year;
                break;
            }
            // date format y-m-d
            case 7: {
                date_in_string = year + "-" + month + "-" + day;
                break;
            }
            // date format m-d-y
            case 8: {
                date_in_string = month + "-" + day + "-" + year;
                break;
            }
            // Any id outside 0 to 8 returns "???" instead of throwing, so a bad setting shows up
            // in the text.
            default:
                date_in_string = "???";
        }
        return date_in_string;
    }
}
