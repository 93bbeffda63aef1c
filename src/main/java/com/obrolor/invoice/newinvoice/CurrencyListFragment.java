/*
 * Shows the cur_list entries in a RecyclerView and stores the tapped one in the
 * NewInvCurrencyViewModel shared with the activity. A tap sets the id to the position plus one and
 * the custom text to either the currency name or an empty string, then returns to
 * CurrencyFragment. The return pops the back stack when it has entries and otherwise replaces the
 * container with a new CurrencyFragment; the up arrow takes the same route without touching the
 * model.
 */
package com.obrolor.invoice.newinvoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.SelListAdapter;
import com.obrolor.invoice.viewmodel.NewInvCurrencyViewModel;

/**
 * <p>This fragment displays a default currency list to ask user to select
 * one currency.</p>
 */
public class CurrencyListFragment extends Fragment {

    final static String TAG = "CurrencyListFragment";
    /**
     * Obtained from the activity scope so CurrencyFragment sees the values written here; stays
     * null when no activity is attached in onCreate.
     */
    private NewInvCurrencyViewModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if(activity != null) {
            //get model shared with the activity
            model = new ViewModelProvider(activity).get(
                    NewInvCurrencyViewModel.class);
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

            // Popping returns to the CurrencyFragment that pushed this list; with an empty back
            // stack a new CurrencyFragment is pushed in its place.
            FragmentManager fm = getParentFragmentManager();

            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack();

            else {

                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = new CurrencyFragment();
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(null);

                ft.commit();
            }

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
        View view = inflater.inflate(R.layout.content_setting_sel_list, container, false);

        RecyclerView recyclerViewCur = view.findViewById(R.id.recycleview_sel_list);

        // Tells RecyclerView that adapter content changes do not alter its size.
        recyclerViewCur.setHasFixedSize(true);

        //set adapter
        String[] data = getResources().getStringArray(R.array.cur_list);
        recyclerViewCur.setAdapter(new SelListAdapter(data, currentIndex -> {

            // Positions are zero-based while ids start at 1, matching CurrencyFragment's
            // curList[count - 1], e.g. position 4 gives id 5.
            model.setId(currentIndex + 1);

            // Id 29 clears the custom text so the user types it in CurrencyFragment; any other
            // position copies the currency name, e.g. position 4 stores data[4].
            if (currentIndex + 1 == 29) {
                model.setCustomText("");
            } else if (currentIndex >= 0 && currentIndex < data.length) {
                model.setCustomText(data[currentIndex]);
            }

            // The id and text are set before navigating, so the CurrencyFragment that comes back
            // reads the new values in its observer.
            FragmentManager fm = getParentFragmentManager();
            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack();

            else {

                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = new CurrencyFragment();
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        }));
        return view;
    }

}//end of the class
