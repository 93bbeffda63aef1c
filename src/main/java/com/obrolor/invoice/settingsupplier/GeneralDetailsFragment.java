/*
 * Shows the stored supplier settings as read-only text and offers a button that navigates to the
 * supplier details screen. Each time the view is created, a background task loads supplier record
 * 0, and on the main thread it fills the text views and copies the logo and signature flags into
 * GlobalVar. Logo and signature images are decoded from fixed file names in the app's internal
 * files directory when those files exist. The registration and ICDPH rows are hidden depending on
 * GlobalVar flags. A back press on this screen finishes the whole activity instead of popping a
 * fragment.
 */
package com.obrolor.invoice.settingsupplier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.Utils;

import java.io.File;

public class GeneralDetailsFragment extends Fragment {
    static final String TAG = "GeneralDetailsFragment";

    private AppDatabase database;

    private TextView mTextViewSupName;
    private TextView mTextViewSupStreet;
    private TextView mTextViewSupCity;
    private TextView mTextViewSupCountry;
    private TextView mTextViewIdentifierNo;
    private TextView mTextViewTaxIdentity;
    private TextView mTextViewRegistration;
    private TextView mTextViewICDPH;
    private TextView mTextViewLogo;
    private TextView mTextViewSignature;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        AppExecutors appExecutors = new AppExecutors();
        database = AppDatabase.getInstance(getActivity(), appExecutors);

        // The callback is enabled from the start and replaces the default back handling with
        // finishing the activity.
        final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                requireActivity().finish();
            }
        };

        // Registering with this fragment as the lifecycle owner keeps the callback active only
        // while the fragment is started, and it is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The activity's onBackPressed goes through the back dispatcher, so the callback above
            // runs and the home arrow also finishes the activity.
            requireActivity().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem!= null)
            menuItem.setVisible(false);

        MenuItem menuItemNew = menu.findItem(R.id.action_new);
        if (menuItemNew!= null)
            menuItemNew.setVisible(false);

    }

    @Override
    public void onResume() {
        super.onResume();


        if (getActivity()!=null) {
            getActivity().setTitle(getString(R.string.button_my_company));
        }

    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_setting_general, container,false);

        Button button = view.findViewById(R.id.buttonGeneral);
        mTextViewSupName = view.findViewById(R.id.textViewSupplierName_inv_main);
        mTextViewSupStreet = view.findViewById(R.id.textViewSupplierStreet_inv_main);
        mTextViewSupCity =  view.findViewById(R.id.textViewSupplierCity_inv_main);
        mTextViewSupCountry = view.findViewById(R.id.textViewSupplierCountry_inv_main);
        mTextViewIdentifierNo = view.findViewById(R.id.textViewIdfNo_inv_main);
        mTextViewTaxIdentity = view.findViewById(R.id.textViewTaxIdentity_inv_main);
        mTextViewRegistration = view.findViewById(R.id.textViewReg_inv_main);
        mTextViewICDPH = view.findViewById(R.id.textViewICDPH_inv_main);
        mTextViewLogo = view.findViewById(R.id.textViewLogo_inv_main);
        mTextViewSignature = view.findViewById(R.id.textViewSignature_inv_main);

        // When the flag is off, both the value view and its label view are removed from the
        // layout.
        if (!GlobalVar.showRegistration) {
            TextView textView14 = view.findViewById(R.id.textView14_inv_main);
            mTextViewRegistration.setVisibility(View.GONE);
            textView14.setVisibility(View.GONE);
        }

        if (!GlobalVar.showICDPH) {
            TextView textView15 = view.findViewById(R.id.textView15_inv_main);
            mTextViewICDPH.setVisibility(View.GONE);
            textView15.setVisibility(View.GONE);
        }

        ImageView imageLogo = view.findViewById(R.id.image_logo);
        ImageView imageSignature = view.findViewById(R.id.image_signature);

        // The file is looked up in internal storage; if it is missing or decodeFile returns null,
        // the ImageView keeps what the layout gives it.
        File imgFile= new  File(requireActivity().getFilesDir(), "logo_big.png");

        if(imgFile.exists()){
            Bitmap bm = BitmapFactory.decodeFile(imgFile.getPath());
            if (bm != null) {
                imageLogo.setImageBitmap(bm);
            }
        }

        // The same variable is reused for the signature file and follows the same rules as the
        // logo.
        imgFile= new  File(requireActivity().getFilesDir(), "signature_big.png");
        if(imgFile.exists()){
            Bitmap bm = BitmapFactory.decodeFile(imgFile.getPath());
            if (bm != null) {
                imageSignature.setImageBitmap(bm);
            }
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        Utils.hideKeyBoard( view );

        button.setOnClickListener(view1 -> {
            goToSupplierDetailFragment();
        });

        // The load starts on every view creation, so coming back from the details screen shows the
        // updated values.
        GeneralDetailsFragment.AsyncTaskRead taskRead = new GeneralDetailsFragment.AsyncTaskRead();
        taskRead.execute();

        return view;
    }

    private void goToSupplierDetailFragment() {
        Bundle bundle = new Bundle();

        // The bundle is empty, so the destination gets no arguments from here.
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(R.id.nav_supplier_details, bundle);

    }

    private void updateSupplierUI(SupplierSettingEntity supplierSettingEntity){
        if (supplierSettingEntity != null) {
            mTextViewSupName.setText(supplierSettingEntity.getName());

            // Street and house number share one line, for example "Main Street" and "5" give "Main
            // Street 5".
            String tempStr = supplierSettingEntity.getStreetName() + " " + supplierSettingEntity.getHouseNo();
            mTextViewSupStreet.setText(tempStr);

            // Postal code and city share one line, for example "10115" and "Berlin" give "10115
            // Berlin".
            tempStr = supplierSettingEntity.getPostalCode()+' '+ supplierSettingEntity.getCity();
            mTextViewSupCity.setText(tempStr);

            mTextViewSupCountry.setText(supplierSettingEntity.getCountry());

            mTextViewIdentifierNo.setText(supplierSettingEntity.getIdentifierNo());

            mTextViewTaxIdentity.setText(supplierSettingEntity.getTaxIdentity());

            mTextViewRegistration.setText(supplierSettingEntity.getRegistration());

            mTextViewICDPH.setText(supplierSettingEntity.getICDPH());

            // The boolean flags are shown as the localized on or off text, not as true or false.
            mTextViewLogo.setText(supplierSettingEntity.getLogoOn() ? getText(R.string.text_on):getText(R.string.text_off));

            mTextViewSignature.setText(supplierSettingEntity.getSignatureOn() ? getText(R.string.text_on):getText(R.string.text_off));
        }

    }

    private class AsyncTaskRead extends AsyncTask<Void, Void, SupplierSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SupplierSettingEntity doInBackground(Void ... param){
            // The supplier is always read as the row with id 0.
            return database.supplierSettingDao().loadSupplierSync(0);
        }

        @Override
        protected void onPostExecute(SupplierSettingEntity supplierSettingEntity){
            super.onPostExecute(supplierSettingEntity);

            // When no row exists, the views and the GlobalVar logo and signature flags all keep
            // their previous values.
            if (supplierSettingEntity != null) {
                updateSupplierUI(supplierSettingEntity);
                // The stored flags are copied into the shared GlobalVar fields, so other code
                // reading them sees the values last loaded here.
                GlobalVar.settingLogoOn = supplierSettingEntity.getLogoOn();
                GlobalVar.settingSignatureOn = supplierSettingEntity.getSignatureOn();
            }
        }
    }

}
