/*
 * Lists the date formats from the date_format_list string array and lets the user pick one. A tap
 * stores the chosen string and its row position into the GlobalVar Temp fields and then returns to
 * DateFormatFragment. The Save and New items are hidden, and Up goes back without touching the
 * Temp fields.
 */
package com.obrolor.invoice.settingother;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.SelListAdapter;

public class DateFormatListFragment extends Fragment {

    static final String TAG = "DateFormatFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Indicate the presence of MenuItem
        setHasOptionsMenu(true);

        // Get the activity related to this fragment
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // The title is set once in onCreate, not in onResume.
            activity.setTitle(getString(R.string.button_date_format));
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        menuItem = menu.findItem(R.id.action_new);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            requireActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_sel_list, container, false);

        // RecyclerView object
        RecyclerView currencyRecyclerView = rootView.findViewById(R.id.recycleview_sel_list);
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the
        // adapter's contents.
        currencyRecyclerView.setHasFixedSize(true);

        // Adapter and load the data source
        final String[] myDataset = getResources().getStringArray(R.array.date_format_list);
        // The click position the adapter reports is used as an index into myDataset, so both must
        // come from the same array.
        RecyclerView.Adapter currencyAdapter = new SelListAdapter(myDataset, new SelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The stored id is the row position. Example: tapping the third row stores
                // myDataset[2] and id 2, so saved ids depend on the order of entries in
                // date_format_list.
                GlobalVar.settingDateFormatTemp = myDataset[position];
                GlobalVar.settingDateFormatIdTemp = position;
                FragmentManager fragmentManager = getParentFragmentManager();
                // When DateFormatFragment pushed this list, popping returns to it and its rebuilt
                // view shows the new pick. With an empty back stack, a new DateFormatFragment is
                // pushed instead.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new DateFormatFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            }
        });
        currencyRecyclerView.setAdapter(currencyAdapter);

        return rootView;
    }

}
