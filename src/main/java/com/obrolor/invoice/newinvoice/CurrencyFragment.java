/*
 * Edits the invoice currency held in a NewInvCurrencyViewModel shared with the activity. The
 * button shows the chosen entry of cur_list and opens CurrencyListFragment, which writes the id
 * and custom text back into the same model. An observer on the id re-renders the button and the
 * custom field whenever the id changes, including when this screen returns from the list. Leaving
 * through the up arrow or the back key first saves the custom text and stays on this screen while
 * that text is empty.
 */
package com.obrolor.invoice.newinvoice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvCurrencyViewModel;

/**
 * <p>This fragment is a view to handle custom currency inputting
 * and linking to select a default currency from fragment.</p>
 */
public class CurrencyFragment extends BaseNewInvFragment implements View.OnKeyListener {

    final static String TAG = "CurrencyFragment";
    /**
     * Stays null when no activity is attached during onCreate; saveData and the observer both read
     * it.
     */
    private NewInvCurrencyViewModel model;
    private TooltipWindow tipWindow;
    private EditText editTextCustomCur;
    private Button buttonCur;

    private ConstraintLayout customLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Using the activity as the ViewModelProvider owner makes this fragment and
        // CurrencyListFragment get the same model instance.
        FragmentActivity activity = getActivity();
        if(activity != null) {
            //get model shared with the activity
            model = new ViewModelProvider(activity).get(
                    NewInvCurrencyViewModel.class);

            tipWindow = new TooltipWindow(activity);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_gen_pdf);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Navigation waits on saveData, so an empty custom text keeps the user here with an
            // error dialog.
            if (saveData())
                goBackToNewInvFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity != null) activity.setTitle(getString(R.string.text_cur_sel));
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_new_currency,
                container, false);

        editTextCustomCur = view.findViewById(R.id.editTextCustomCur_new_cur);
        customLayout = view.findViewById(R.id.layoutEditField_new_cur);
        buttonCur = view.findViewById(R.id.buttonCur_new_cur);
        ImageButton imageButtonDefTooltip = view.findViewById(R.id.imageButtonDefCurTooltip_new_cur);
        ImageButton imageButtonCustomTooltip = view.findViewById(R.id.imageButtonCustomCurTooltip_new_cur);

        //to receive the back key for saving data
        view.setFocusableInTouchMode(true);
        // The root view needs focus for its key listener to receive the back key; the edit text
        // gets the same listener because it holds focus while typing.
        view.requestFocus();
        view.setOnKeyListener(this);

        Utils.hideKeyBoard(view);

        editTextCustomCur.setOnKeyListener(this);

        //Instructions
        imageButtonDefTooltip.setOnClickListener(v -> {
            // Checked so a second tap does not open another tooltip while one is showing; the text
            // is set once the window is shown.
            if(!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_select_currency));
            }
        });
        imageButtonCustomTooltip.setOnClickListener(v -> {
            if(!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_custom_currency));
            }
        });

        //To go next page
        buttonCur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Added to the back stack so the list can pop back to this fragment after a pick.
                FragmentManager fm = getParentFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                ft.replace(R.id.fragment_container, new CurrencyListFragment());
                ft.addToBackStack(null);

                ft.commit();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Tied to the view lifecycle, so the observer stops with the view and, on return from the
        // list, receives the latest id and refreshes the UI.
        if(model != null) {
            // Observer for the currency ID, triggered
            // when the data is changed.
            model.getId().observe(getViewLifecycleOwner(),
                    new Observer<Integer>() {
                        @Override
                        public void onChanged(@Nullable final Integer count) {

                            // The custom text is read when the id changes, so it reflects what the
                            // list wrote together with that id.
                            String cur_custom = model.getCustomText().getValue();
                            updateUI(count, cur_custom);
                        }
                    });
        }


    }

    private void updateUI(int count, String cur_custom) {

        String[] curList = getResources().getStringArray(R.array.cur_list);

        editTextCustomCur.setText(cur_custom);

        // Id 29 is the only case that shows the custom field: id 29 shows curList[28] on the
        // button and makes the edit field visible.
        if (count == 29) {
            buttonCur.setText(curList[count - 1]);
            customLayout.setVisibility(View.VISIBLE);
        } else {
            // Other ids map to curList[count - 1], e.g. id 3 shows the third entry; an id outside
            // 1 to curList.length leaves the button text unchanged, and the custom field is hidden
            // either way.
            if(count > 0 && count < curList.length+1)
                buttonCur.setText(curList[count - 1]);
            customLayout.setVisibility(View.GONE);
        }
    }

    private boolean saveData() {

        // The field is checked even when hidden; after a standard pick the list stores the
        // currency name as custom text, so updateUI has put that name in the field and the check
        // passes.
        String cur_custom = editTextCustomCur.getText().toString();
        if (cur_custom.length() == 0) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(getString(R.string.text_error))
                    .setMessage(R.string.custom_currecncy_empty)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
            return false;
        }
        model.setCustomText(cur_custom);

        return true;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the key release is handled, so one press of back saves and navigates once, not on
        // both the down and up events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            // Consumed either way: an empty custom text keeps the screen open under its error.
            if (saveData()) {
                goBackToNewInvFragment();
            }
            return true;
        }
        return false;
    }


}//end of the class
