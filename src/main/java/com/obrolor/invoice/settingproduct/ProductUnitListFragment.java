/*
 * Shows a pickable list of units built from two string-array resources, one with the short unit
 * values and one with their full names. Tapping a row stores the chosen short value in the
 * SettingUnitViewModel, then pops the back stack. The view model is scoped to the activity, so
 * other fragments of that activity can read the unit once this screen closes. The fragment hides
 * the save, new and PDF menu items and sets the screen title each time it resumes.
 */
package com.obrolor.invoice.settingproduct;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.UnitSelListAdapter;
import com.obrolor.invoice.viewmodel.SettingUnitViewModel;

public class ProductUnitListFragment extends Fragment{
    static final String TAG = "ProductUnitListFragment";
    private SettingUnitViewModel modelUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The provider is keyed to the activity rather than the fragment, so the setUnit call
        // below reaches the same view model instance that other fragments of this activity get.
        modelUnit = new ViewModelProvider(getActivity()).get(SettingUnitViewModel.class);
    }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                // The toolbar home arrow acts like the system back button and returns without
                // choosing a unit.
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        @Override
        public void onPrepareOptionsMenu(final Menu menu) {
            // The menu is shared with the activity, and an item may not exist in every menu, so
            // each lookup is null-checked before it is hidden.
            MenuItem menuItem = menu.findItem(R.id.action_save);
            if (menuItem!= null)
                menuItem.setVisible(false);

            MenuItem menuItemNew = menu.findItem(R.id.action_new);
            if (menuItemNew!= null)
                menuItemNew.setVisible(false);

            MenuItem menuItemPDF = menu.findItem(R.id.action_gen_pdf);
            if (menuItemPDF!= null)
                menuItemPDF.setVisible(false);
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity activity = getActivity();
            if (activity!=null) {
                // The title is set on every resume, not only once, so it comes back when this
                // screen shows again after another screen changed it.
                activity.setTitle(R.string.text_select_unit);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.content_setting_unit_sel_list, container,false);
            String[] UnitList;
            String[] UnitListFullName;

            RecyclerView mRecyclerView = view.findViewById(R.id.recycleview_unit_sel_list);
            mRecyclerView.setHasFixedSize(true);

            Resources resources = getResources();
            UnitList = resources.getStringArray(R.array.unit_list);

            UnitListFullName = resources.getStringArray(R.array.unit_list_fullname);
            // The adapter receives both arrays, and its click callback receives the tapped row
            // position, which indexes only the short-value array.
            RecyclerView.Adapter mAdapter = new UnitSelListAdapter(UnitList, UnitListFullName, position -> {
                String UnitString = "";

                // A position past the end of the short-value array stores the literal "???"
                // instead of throwing; for example, with 5 units, position 5 gives "???".
                if (position < UnitList.length) {
                    UnitString = UnitList[position];
                    modelUnit.setUnit(UnitString);
                } else {
                    UnitString = "???";
                    modelUnit.setUnit(UnitString);
                }
                FragmentManager fm = getParentFragmentManager();
                //popup back stack
                if (fm.getBackStackEntryCount() > 0) {
                    // The unit is already stored before the pop, so the previous screen can read
                    // it from the view model; with an empty back stack this fragment stays on
                    // screen.
                    fm.popBackStack();
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            return view;
        }
}
