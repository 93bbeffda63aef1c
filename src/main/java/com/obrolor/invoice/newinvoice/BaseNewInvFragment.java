package com.obrolor.invoice.newinvoice;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrolor.invoice.R;

/**
 * <p>
 * This is the base class of fragment class,
 * it can go back to the main new inv fragment.
 * It can pop up the alert dialog when a text field
 * has been changed.
 */
abstract class BaseNewInvFragment extends Fragment {

    /**
     * <p>To go back to NewInvFragment.</p>
     */
    protected void goBackToNewInvFragment() {

        // With a back stack entry, popping returns to the previous screen. Otherwise a fresh
        // NewInvFragment replaces the container and is added to the back stack, so Back undoes the
        // replace.
        FragmentManager fm = getParentFragmentManager();

        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack();

        else {

            FragmentTransaction ft = fm.beginTransaction();

            Fragment fragment = new NewInvFragment();
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(null);

            ft.commit();
        }
    }

    /**
     * The dialog is not cancelable, so the user must choose. Only Leave navigates away; No just
     * dismisses and keeps the unsaved input.
     */
    protected void popupAlertDialogToLeave() {

        // remember in this fragment activity might be null
        FragmentActivity activity = getActivity();
        // When detached, no dialog is shown and nothing happens.
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setMessage(R.string.unsaved_changes_dialog_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goBackToNewInvFragment();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();   //just back
                    }
                })
                .create()
                .show();
    }

    /**
     * <p>Popup an alert dialog to leave when there is no invoice ID.</p>
     */
    protected void popupAlertDialogToLeaveNoInvId() {

        // remember in this fragment activity might be null
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // There is only one button and it is not cancelable, so the dialog can only end by
        // leaving. It leaves through the activity's back handling rather than
        // goBackToNewInvFragment.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.unsaved_changes_dialog_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_leave, (dialog, which) -> {
                    dialog.dismiss();
                    activity.onBackPressed();
                })
                .create()
                .show();
    }

     public void popupAlertDialog(String message) {

        // remember in this fragment activity might be null
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // The title is always the literal "Error"; only the message varies.
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();   //just back
                    }
                })
                .create()
                .show();
    }


    /**
     * <p>Check if old date is earlier or the same as the
     * new date. An all-zero new date counts as not earlier.</p>
     *
     * @return earlier or the same:true, otherwise:false
     */
    public boolean isDateNotEarlier(int oldYear, int oldMonth, int oldDate,
                                    int newYear, int newMonth, int newDay) {

        // A date of zero day, month and year counts as unset and always passes.
        if (newDay == 0 && newMonth == 0 && newYear == 0) return true;
        // Year, then month, then day are compared, and the first field that differs decides. Old
        // 3/7/15 against new 3/8/1 returns true at the month.
        if (newYear > oldYear) {
            return true;
        } else if (newYear < oldYear) {
            return false;
        }

        if (newMonth > oldMonth) {
            return true;
        } else if (newMonth < oldMonth) {
            return false;
        }

        if (newDay > oldDate) {
            return true;
        } else return newDay >= oldDate;
    }

}
