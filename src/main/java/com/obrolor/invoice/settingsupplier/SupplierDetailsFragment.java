package com.obrolor.invoice.settingsupplier;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.BasicApp;
import com.obrolor.invoice.R;
import com.obrolor.invoice.datarepository.SupplierSettingDataRepository;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Edits the supplier settings, the single record with id 0, together with the logo and signature
 * images kept in the app's files directory. A picked image is only held in memory until Save, so
 * discarding the changes also leaves the stored images as they were. Back presses from the
 * keyboard and from the toolbar both ask before dropping unsaved edits.
 */
public class SupplierDetailsFragment extends Fragment implements View.OnKeyListener {
    static final String TAG = "SupplierDetailsFragment";

    /**
     * Request codes for the image picker, told apart in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGO = 1;
    private static final int REQUEST_CODE_SIGNATURE = 2;

    private AppDatabase database;

    private boolean isSaving;

    private EditText mEditTextName;
    private EditText mEditTextStreet;
    private EditText mEditTextHouseNo;
    private EditText mEditTextCity;
    private EditText mEditTextPostalCode;
    private EditText mEditTextCountry;
    private EditText mEditTextCountryCode;
    private EditText mEditTextIdentifierNo;
    private EditText mEditTextTaxIdentity;
    private EditText mEditTextRegistration;
    private EditText mEditTextICDPH;
    private SwitchCompat mSwitchLogo;
    private SwitchCompat mSwitchSignature;
    private ImageView mImageViewLogo;
    private ImageView mImageViewSignature;

    /**
     * Images picked since the screen opened. Null means no new image, so Save leaves that file
     * untouched.
     */
    private Bitmap mLogoBitmap;
    private Bitmap mSignatureBitmap;

    private SupplierSettingEntity supplierSettingEntityOri;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set while a save is running, so a second Save tap does not start another insert.
        isSaving = false;

        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            getActivity().setTitle(getString(R.string.button_supplier_details));

            database = AppDatabase.getInstance(activity, new AppExecutors());

            // The stored record is read off the main thread. Its fields are filled in and kept as
            // the baseline in onPostExecute.
            SupplierDetailsFragment.AsyncTaskRead taskRead = new SupplierDetailsFragment.AsyncTaskRead();
            taskRead.execute();

        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        MenuItem menuItemNew = menu.findItem(R.id.action_new);
        if (menuItemNew!= null)
            menuItemNew.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        // Save is still consumed while a save is running; it just does nothing.
        if (id == R.id.action_save) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            if (!isSaving) {
                saveDataToDatabase();
            }
            return true;
        } else if (id == android.R.id.home) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            // Asks only when the fields, switches or images differ from what was loaded.
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                requireActivity().onBackPressed();
            }

            return true;
        }else {

            return super.onOptionsItemSelected(item);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.content_setting_supplier_details, container,false);
        mEditTextName = view.findViewById(R.id.editTextName_set_supplier);
        mEditTextStreet = view.findViewById(R.id.editTextStreet_set_supplier);
        mEditTextHouseNo =  view.findViewById(R.id.editTextHouseNo_set_supplier);
        mEditTextCity = view.findViewById(R.id.editTextCity_set_supplier);
        mEditTextPostalCode = view.findViewById(R.id.editTextPostalCode_set_supplier);
        mEditTextCountry = view.findViewById(R.id.editTextCountry_set_supplier);
        mEditTextCountryCode = view.findViewById(R.id.editTextCountryCode_set_supplier);
        mEditTextIdentifierNo = view.findViewById(R.id.editTextIdentifierNo_set_supplier);
        mEditTextTaxIdentity = view.findViewById(R.id.editTextTaxIdentity_set_supplier);
        mEditTextRegistration = view.findViewById(R.id.editTextRegistration_set_supplier);
        mEditTextICDPH = view.findViewById(R.id.editTextICDPH_set_supplier);
        mSwitchLogo = view.findViewById(R.id.switchLogo_set_supplier);
        mSwitchSignature = view.findViewById(R.id.switchSignature_set_supplier);
        mImageViewLogo = view.findViewById(R.id.imageViewLogo_set_supplier);
        mImageViewSignature = view.findViewById(R.id.imageViewSignature_set_supplier);
        Button buttonLogo = view.findViewById(R.id.buttonLogo_set_supplier);
        Button buttonSignature = view.findViewById(R.id.buttonSignature_set_supplier);

        // Hidden as on the summary screen. Hidden fields are still loaded and saved, so they keep
        // their stored text.
        if (!GlobalVar.showRegistration) {
            mEditTextRegistration.setVisibility(View.GONE);
        }

        if (!GlobalVar.showICDPH) {
            mEditTextICDPH.setVisibility(View.GONE);
        }

        // The root view takes focus so the back key reaches onKey when no field is focused. Each
        // field also gets the listener because a focused field receives key events first.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        Utils.hideKeyBoard( view );

        mEditTextName.setOnKeyListener(this);
        mEditTextStreet.setOnKeyListener(this);
        mEditTextHouseNo.setOnKeyListener(this);
        mEditTextCity.setOnKeyListener(this);
        mEditTextPostalCode.setOnKeyListener(this);
        mEditTextCountry.setOnKeyListener(this);
        mEditTextCountryCode.setOnKeyListener(this);
        mEditTextIdentifierNo.setOnKeyListener(this);
        mEditTextTaxIdentity.setOnKeyListener(this);
        mEditTextRegistration.setOnKeyListener(this);
        mEditTextICDPH.setOnKeyListener(this);

        // Shows the stored images, or a newly picked one that is still unsaved. If a file is
        // missing or cannot be decoded (null bitmap), the image view stays empty.
        if (mLogoBitmap != null) {
            mImageViewLogo.setImageBitmap(mLogoBitmap);
        } else {
            File imgFile = new File(requireActivity().getFilesDir(), GlobalVar.LOGO_PIC_NAME_BIG);
            if (imgFile.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(imgFile.getPath());
                if (bm != null) {
                    mImageViewLogo.setImageBitmap(bm);
                }
            }
        }

        if (mSignatureBitmap != null) {
            mImageViewSignature.setImageBitmap(mSignatureBitmap);
        } else {
            File imgFile = new File(requireActivity().getFilesDir(), GlobalVar.SIGNATURE_PIC_NAME_BIG);
            if (imgFile.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(imgFile.getPath());
                if (bm != null) {
                    mImageViewSignature.setImageBitmap(bm);
                }
            }
        }

        buttonLogo.setOnClickListener(view1 -> pickImage(REQUEST_CODE_LOGO));

        buttonSignature.setOnClickListener(view12 -> pickImage(REQUEST_CODE_SIGNATURE));

        return view;
    }

    /**
     * Opens the system picker for one image. The choice comes back in onActivityResult under the
     * given request code.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Only content that can be opened as a stream, as openInputStream needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No app on the device can pick an image.
            Utils.popupAlertDialog(getActivity(), getString(R.string.error_read_image));
        }
    }

    /**
     * A picked image is decoded and shown, but written to the files directory only on Save.
     * Cancelling the picker changes nothing; an image that cannot be decoded shows an error and
     * keeps the previous one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != REQUEST_CODE_LOGO && requestCode != REQUEST_CODE_SIGNATURE)
            return;

        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;

        Bitmap bitmap = readPicture(data.getData());
        if (bitmap == null) {
            Utils.popupAlertDialog(getActivity(), getString(R.string.error_read_image));
            return;
        }

        if (requestCode == REQUEST_CODE_LOGO) {
            mLogoBitmap = bitmap;
            mImageViewLogo.setImageBitmap(bitmap);
        } else {
            mSignatureBitmap = bitmap;
            mImageViewSignature.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns null when the content cannot be opened or is not an image BitmapFactory can decode.
     */
    private Bitmap readPicture(Uri uri) {
        try (InputStream inputStream = requireContext().getContentResolver().openInputStream(uri)) {
            if (inputStream == null)
                return null;
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The screen's record: the eleven text fields and the two switches, always with id 0, as the
     * supplier settings are kept as that single record.
     */
    private SupplierSettingEntity supplierFromFields() {
        return new SupplierSettingEntity(0, mEditTextName.getText().toString(),
                mEditTextStreet.getText().toString(), mEditTextHouseNo.getText().toString(),
                mEditTextCity.getText().toString(), mEditTextPostalCode.getText().toString(),
                mEditTextCountry.getText().toString(), mEditTextCountryCode.getText().toString(),
                mEditTextIdentifierNo.getText().toString(), mEditTextTaxIdentity.getText().toString(),
                mEditTextRegistration.getText().toString(), mEditTextICDPH.getText().toString(),
                mSwitchLogo.isChecked(), mSwitchSignature.isChecked());
    }

    /**
     * The eleven text fields, the two switches and any newly picked image count.
     */
    private boolean isSettingChanged(){
        SupplierSettingEntity s = supplierFromFields();

        // A picked image is not stored yet, whatever the other fields hold.
        if (mLogoBitmap != null || mSignatureBitmap != null)
            return true;

        // Nothing was loaded: any non-empty field or switched-on switch counts as a change.
        if (supplierSettingEntityOri == null) {
            return s.getName().length() > 0 || s.getStreetName().length() > 0 || s.getHouseNo().length() > 0 ||
                    s.getCity().length() > 0 || s.getPostalCode().length() > 0 || s.getCountry().length() > 0 ||
                    s.getCountryCode().length() > 0 || s.getIdentifierNo().length() > 0 ||
                    s.getTaxIdentity().length() > 0 || s.getRegistration().length() > 0 ||
                    s.getICDPH().length() > 0 || s.getLogoOn() || s.getSignatureOn();

        } else {
            // Changed if any field's text or switch differs from the loaded record.
            return !(s.getName().equals(supplierSettingEntityOri.getName()) && s.getStreetName().equals(supplierSettingEntityOri.getStreetName())
                    && s.getHouseNo().equals(supplierSettingEntityOri.getHouseNo()) && s.getCity().equals(supplierSettingEntityOri.getCity()) &&
                    s.getPostalCode().equals(supplierSettingEntityOri.getPostalCode()) && s.getCountry().equals(supplierSettingEntityOri.getCountry())
                    && s.getCountryCode().equals(supplierSettingEntityOri.getCountryCode()) &&
                    s.getIdentifierNo().equals(supplierSettingEntityOri.getIdentifierNo()) &&
                    s.getTaxIdentity().equals(supplierSettingEntityOri.getTaxIdentity()) &&
                    s.getRegistration().equals(supplierSettingEntityOri.getRegistration()) &&
                    s.getICDPH().equals(supplierSettingEntityOri.getICDPH()) &&
                    s.getLogoOn() == supplierSettingEntityOri.getLogoOn() &&
                    s.getSignatureOn() == supplierSettingEntityOri.getSignatureOn());
        }

    }

    private void saveDataToDatabase() {

        final SupplierSettingEntity supplierSettingEntity = supplierFromFields();

        // The same limit the invoice supplier screens apply, as this record is copied into new
        // invoices. The screen stays open so the user can shorten it.
        if (GlobalVar.showRegistration && supplierSettingEntity.getRegistration().split("\\n").length > GlobalVar.MAX_REG_LINES) {
            Utils.popupAlertDialog(getActivity(), getString(R.string.alert_dialog_max_reg_lines));
            return;
        }

        // Runs the insert and the image writes off the main thread, then leaves the screen.
        SupplierDetailsFragment.AsyncTaskSave taskSave = new SupplierDetailsFragment.AsyncTaskSave(
                ((BasicApp) requireActivity().getApplication()).getSupplierSettingRepository(),
                requireContext().getFilesDir(), mLogoBitmap, mSignatureBitmap);
        taskSave.execute(supplierSettingEntity);
    }

    private void updateUI(SupplierSettingEntity supplierSettingEntity) {
        // A null record leaves the fields as they are.
        if(supplierSettingEntity == null) return;
        mEditTextName.setText(supplierSettingEntity.getName());
        mEditTextStreet.setText(supplierSettingEntity.getStreetName());
        mEditTextHouseNo.setText(supplierSettingEntity.getHouseNo());
        mEditTextCity.setText(supplierSettingEntity.getCity());
        mEditTextPostalCode.setText(supplierSettingEntity.getPostalCode());
        mEditTextCountry.setText(supplierSettingEntity.getCountry());
        mEditTextCountryCode.setText(supplierSettingEntity.getCountryCode());
        mEditTextIdentifierNo.setText(supplierSettingEntity.getIdentifierNo());
        mEditTextTaxIdentity.setText(supplierSettingEntity.getTaxIdentity());
        mEditTextRegistration.setText(supplierSettingEntity.getRegistration());
        mEditTextICDPH.setText(supplierSettingEntity.getICDPH());
        mSwitchLogo.setChecked(supplierSettingEntity.getLogoOn());
        mSwitchSignature.setChecked(supplierSettingEntity.getSignatureOn());

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {

        // Acts only on key-up, so one press fires once even though down and up both arrive. The
        // key-down is not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&(keyevent.getAction() == KeyEvent.ACTION_UP)){
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                requireActivity().onBackPressed();
            }
            return true;
        }

        return false;
    }

    /**
     * The dialog cannot be cancelled: the user must choose to keep editing or to discard.
     */
    protected void popupAlertDialogToLeave()
    {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)
                .setNegativeButton(R.string.text_keep_editing, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.text_discard_changes, (dialog, which) -> {
                    dialog.dismiss();
                    // Leaves through the activity's back handling, which does not come through
                    // onKey, so the prompt is not shown again. Picked images are dropped unsaved.
                    requireActivity().onBackPressed();
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Writes a picture as PNG under the given name, replacing any earlier file. Returns false when
     * it could not be written.
     */
    private static boolean savePicture(File directory, String fileName, Bitmap bitmap) {
        try (FileOutputStream outputStream = new FileOutputStream(new File(directory, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The result is false when a picked image could not be written; the record itself is saved
     * either way.
     */
    private class AsyncTaskSave extends AsyncTask<SupplierSettingEntity, Void, Boolean> {

        private final SupplierSettingDataRepository repository;
        private final File filesDir;
        private final Bitmap logoBitmap;
        private final Bitmap signatureBitmap;
        private SupplierSettingEntity savedEntity;

        AsyncTaskSave(SupplierSettingDataRepository repository, File filesDir, Bitmap logoBitmap, Bitmap signatureBitmap) {
            this.repository = repository;
            this.filesDir = filesDir;
            this.logoBitmap = logoBitmap;
            this.signatureBitmap = signatureBitmap;
        }

        @Override
        protected void onPreExecute() {
            // Set before the background insert starts and cleared only in onPostExecute.
            isSaving = true;
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(SupplierSettingEntity... param){
            savedEntity = param[0];
            // The insert replaces row 0 when it exists.
            repository.insertSupplier(savedEntity);

            boolean picturesSaved = true;
            if (logoBitmap != null)
                picturesSaved = savePicture(filesDir, GlobalVar.LOGO_PIC_NAME_BIG, logoBitmap);
            if (signatureBitmap != null)
                picturesSaved = savePicture(filesDir, GlobalVar.SIGNATURE_PIC_NAME_BIG, signatureBitmap) && picturesSaved;
            return picturesSaved;
        }

        @Override
        protected void onPostExecute(Boolean picturesSaved){
            super.onPostExecute(picturesSaved);

            // Cleared before leaving, in case the fragment is shown again.
            isSaving = false;
            // Copies the saved switches into GlobalVar, as the other readers of row 0 do, so the
            // PDF generators use them at once.
            GlobalVar.settingLogoOn = savedEntity.getLogoOn();
            GlobalVar.settingSignatureOn = savedEntity.getSignatureOn();

            // The user may have left the screen while the save was running.
            if (!isAdded()) return;

            if (picturesSaved) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                // Leaves after the user has read the message.
                Utils.popupAlertDialogLeaveAfterSave(getString(R.string.error_save_image), getActivity());
            }
        }
    }

    private class AsyncTaskRead extends AsyncTask<Void, Void, SupplierSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SupplierSettingEntity doInBackground(Void ... param){
            // The supplier settings are kept as the single record with id 0. Returns null when it
            // does not exist yet; the fields then stay empty and no baseline is kept.
            return database.supplierSettingDao().loadSupplierSync(0);
        }

        @Override
        protected void onPostExecute(SupplierSettingEntity supplierSettingEntity){
            super.onPostExecute(supplierSettingEntity);


            if (supplierSettingEntity != null) {
                updateUI(supplierSettingEntity);
                // The baseline is kept only for a found record. Otherwise it stays null, and any
                // typed text or switched-on switch counts as a change.
                supplierSettingEntityOri = supplierSettingEntity;
            }
        }
    }
}
