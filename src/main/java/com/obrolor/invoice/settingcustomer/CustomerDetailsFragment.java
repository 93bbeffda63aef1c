/*
 * Shows an editable form for one customer's address, tax identifiers and an optional consignee
 * address, and saves it through a CustomerSettingViewModel. onCreate reads a list position from
 * the arguments: a non-negative position picks an existing customer from the view model's loaded
 * list, and a negative one means a new customer. onCreateView binds the fields, fills them from
 * that customer, and only then attaches the listeners that set the unsaved-changes flag. The save
 * menu action builds a fresh entity from the fields, inserts or updates it on a disk executor, and
 * goes back at once. The home button or back key with unsaved changes opens a confirmation dialog
 * instead of leaving.
 */
package com.obrolor.invoice.settingcustomer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.CustomerSettingViewModel;

public class CustomerDetailsFragment extends Fragment implements View.OnKeyListener {
	static final String TAG = "CustomerDetailsFragment";

	private EditText mEditTextCustomerName;
	private EditText mEditTextCustomerStreet;
	private EditText mEditTextCustomerHouseNo;
	private EditText mEditTextCustomerCity;
	private EditText mEditTextCustomerPostalCode;
	private EditText mEditTextCustomerCountry;
	private EditText mEditTextCustomerCountryCode;
	private EditText mEditTextCustomerIdfNo;
	private EditText mEditTextCustomerVatNo;
	private SwitchCompat switchConsigneeEnable;
	private ConstraintLayout consigneeLayout;
	private EditText mEditTextConsigneeName;
	private EditText mEditTextConsigneeStreet;
	private EditText mEditTextConsigneeHouseNo;
	private EditText mEditTextConsigneeCity;
	private EditText mEditTextConsigneePostalCode;
	private EditText mEditTextConsigneeCountry;
	private EditText mEditTextConsigneeCountryCode;
	private EditText mEditTextICDPH;
	private EditText mEditTextUnifiedTaxNumber;

	/**
	 * Customer loaded from the view model's list when editing; stays null for a new customer, so
	 * UpdateUI leaves the form empty.
	 */
	private CustomerSettingEntity customerOri;
	private TooltipWindow tipWindow;
	private CustomerSettingViewModel model;
	/**
	 * isNewCustomer picks insert or update on save; isAnyChangesNotSaved is the dirty flag that
	 * decides whether leaving needs confirmation.
	 */
	private boolean isNewCustomer, isAnyChangesNotSaved;

	/**
	 * One shared watcher for every text field; any edit sets the dirty flag, and nothing but
	 * onCreate clears it.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isAnyChangesNotSaved = true;
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		FragmentActivity activity = getActivity();
		if (activity != null) {
			tipWindow = new TooltipWindow(activity);

			// The arguments bundle must carry customer_pos_in_list; a negative value, for example
			// -1, marks a new customer.
			int customer_pos = getArguments().getInt("customer_pos_in_list");
			CustomerSettingViewModel.Factory factory = new CustomerSettingViewModel.Factory(getActivity().getApplication(), customer_pos);
			// Scoped to the activity, so other fragments in the same activity get this same view
			// model, and the factory is only used if none exists yet.
			model = new ViewModelProvider(activity, factory).get(CustomerSettingViewModel.class);
			if (customer_pos >= 0) {
				// Indexes the list's current value, so the list must already be loaded and the
				// position must be within its size.
				customerOri = model.getCustomerNameList().getValue().get(customer_pos);
				isNewCustomer = false;
			} else {
				isNewCustomer = true;
			}
		}
		isAnyChangesNotSaved = false;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		final int itemId = item.getItemId();

		// Saving is asynchronous, so navigation back happens without waiting for the database
		// write to finish.
		if(itemId == R.id.action_save) {
			Utils.hideSoftKeyboardFromHomeButton(requireActivity());
			saveDataToDatabase();
			requireActivity().onBackPressed();
		} else if(itemId == android.R.id.home) {
			Utils.hideSoftKeyboardFromHomeButton(requireActivity());
			// Without unsaved edits the home button leaves directly; with them the user must
			// confirm discarding.
			if(isAnyChangesNotSaved) {
				popupAlertDialogToLeave();
			} else {
				requireActivity().onBackPressed();
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.setTitle(getString(R.string.button_customer_details));
		}
	}

	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.content_setting_customer_details, container, false);
		final LinearLayout unfTaxNumberLayout = view.findViewById(R.id.linearLayoutUnifiedTaxNumberUKR_set_cust_info);

		switchConsigneeEnable = view.findViewById(R.id.switchConsignee_set_cust_detail);
		consigneeLayout = view.findViewById(R.id.layout_2);

		mEditTextCustomerName = view.findViewById(R.id.editTextCustomerName_set_cust_info);
		mEditTextCustomerStreet = view.findViewById(R.id.editTextStreet_set_cust_info);
		mEditTextCustomerHouseNo = view.findViewById(R.id.editTextHouseNo_set_cust_info);
		mEditTextCustomerCity = view.findViewById(R.id.editTextCity_set_cust_info);
		mEditTextCustomerPostalCode = view.findViewById(R.id.editTextPostalCode_set_cust_info);
		mEditTextCustomerCountry = view.findViewById(R.id.editTextCountry_set_cust_info);
		mEditTextCustomerCountryCode = view.findViewById(R.id.editTextCountryCode_set_cust_info);
		mEditTextCustomerIdfNo = view.findViewById(R.id.editTextIdentifierNo_set_cust_info);
		mEditTextCustomerVatNo = view.findViewById(R.id.editTextVATNr_set_cust_info);

		mEditTextConsigneeName = view.findViewById(R.id.editTextConsigneeName_set_consig_info);
		mEditTextConsigneeStreet = view.findViewById(R.id.editTextStreet_set_consig_info);
		mEditTextConsigneeHouseNo = view.findViewById(R.id.editTextHouseNo_set_consig_info);
		mEditTextConsigneeCity = view.findViewById(R.id.editTextCity_set_consig_info);
		mEditTextConsigneePostalCode = view.findViewById(R.id.editTextPostalCode_set_consig_info);
		mEditTextConsigneeCountry = view.findViewById(R.id.editTextCountry_set_consig_info);
		mEditTextConsigneeCountryCode = view.findViewById(R.id.editTextCountryCode_set_consig_info);

		mEditTextICDPH = view.findViewById(R.id.editTextICDPH_set_cust_info);
		mEditTextUnifiedTaxNumber = view.findViewById(R.id.editTextUnfTaxNumber_set_cust_info);

		// The root view takes focus and the key listener so the back key reaches onKey even when
		// no text field is focused; each text field gets the same listener below because a focused
		// field receives key events first.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);
		Utils.hideKeyBoard(view);

		mEditTextCustomerName.setOnKeyListener(this);
		mEditTextCustomerStreet.setOnKeyListener(this);
		mEditTextCustomerHouseNo.setOnKeyListener(this);
		mEditTextCustomerCity.setOnKeyListener(this);
		mEditTextCustomerPostalCode.setOnKeyListener(this);
		mEditTextCustomerCountry.setOnKeyListener(this);
		mEditTextCustomerCountryCode.setOnKeyListener(this);
		mEditTextCustomerIdfNo.setOnKeyListener(this);
		mEditTextCustomerVatNo.setOnKeyListener(this);

		mEditTextConsigneeName.setOnKeyListener(this);
		mEditTextConsigneeStreet.setOnKeyListener(this);
		mEditTextConsigneeHouseNo.setOnKeyListener(this);
		mEditTextConsigneeCity.setOnKeyListener(this);
		mEditTextConsigneePostalCode.setOnKeyListener(this);
		mEditTextConsigneeCountry.setOnKeyListener(this);
		mEditTextConsigneeCountryCode.setOnKeyListener(this);

		mEditTextICDPH.setOnKeyListener(this);
		mEditTextUnifiedTaxNumber.setOnKeyListener(this);

		// New customers start with the consignee switch on; for an existing customer UpdateUI
		// overrides this from the stored value.
		switchConsigneeEnable.setChecked(true);
		UpdateUI(customerOri);

		// Watchers are attached after UpdateUI so that filling the fields from the stored customer
		// does not mark the form as changed.
		mEditTextCustomerName.addTextChangedListener(textWatcher);
		mEditTextCustomerStreet.addTextChangedListener(textWatcher);
		mEditTextCustomerHouseNo.addTextChangedListener(textWatcher);
		mEditTextCustomerCity.addTextChangedListener(textWatcher);
		mEditTextCustomerPostalCode.addTextChangedListener(textWatcher);
		mEditTextCustomerCountry.addTextChangedListener(textWatcher);
		mEditTextCustomerCountryCode.addTextChangedListener(textWatcher);
		mEditTextCustomerIdfNo.addTextChangedListener(textWatcher);
		mEditTextCustomerVatNo.addTextChangedListener(textWatcher);

		mEditTextConsigneeName.addTextChangedListener(textWatcher);
		mEditTextConsigneeStreet.addTextChangedListener(textWatcher);
		mEditTextConsigneeHouseNo.addTextChangedListener(textWatcher);
		mEditTextConsigneeCity.addTextChangedListener(textWatcher);
		mEditTextConsigneePostalCode.addTextChangedListener(textWatcher);
		mEditTextConsigneeCountry.addTextChangedListener(textWatcher);
		mEditTextConsigneeCountryCode.addTextChangedListener(textWatcher);

		mEditTextICDPH.addTextChangedListener(textWatcher);
		mEditTextUnifiedTaxNumber.addTextChangedListener(textWatcher);

		ImageButton idfNoTooltip = view.findViewById(R.id.imageButtonIdfNo_set_cust_info);
		ImageButton vatNrTooltip = view.findViewById(R.id.imageButtonVATNrTooltip_set_cust_info);
		ImageButton consigneeNameTooltip = view.findViewById(R.id.imageButtonConsigneeName_set_consig_info);
		ImageButton consigneeAddrTooltip = view.findViewById(R.id.imageButtonAddressTooltip_set_consig_info);
		ImageButton idChTooltip = view.findViewById(R.id.imageButtonICDPHTooltip_set_cust_info);
		ImageButton unfTaxNoTooltip = view.findViewById(R.id.imageButtonUnfTaxNumber_set_cust_info);
		// When GlobalVar.showICDPH is false, the IC DPH field, its tooltip button and its label
		// are hidden together.
		if (!GlobalVar.showICDPH) {
			TextView view12 = view.findViewById(R.id.textView12_set_cust_info);

			mEditTextICDPH.setVisibility(View.GONE);
			idChTooltip.setVisibility(View.GONE);
			view12.setVisibility(View.GONE);
		}

		// Each tooltip opens only when none is currently shown; the text is set right after the
		// window is shown.
		idfNoTooltip.setOnClickListener(v -> {
			if (!tipWindow.isTooltipShown()) {
				tipWindow.showToolTip(v);
				tipWindow.setTooltipText(getString(R.string.tooltip_identifier_no_customer));
			}
		});

		vatNrTooltip.setOnClickListener(v -> {
			if (!tipWindow.isTooltipShown()) {
				tipWindow.showToolTip(v);
				tipWindow.setTooltipText(getString(R.string.tooltip_vatnr));
			}
		});

		consigneeNameTooltip.setOnClickListener(v -> {
			if (!tipWindow.isTooltipShown()) {
				tipWindow.showToolTip(v);
				tipWindow.setTooltipText(getString(R.string.tooltip_consignee_name));
			}
		});

		consigneeAddrTooltip.setOnClickListener(v -> {
			if (!tipWindow.isTooltipShown()) {
				tipWindow.showToolTip(v);
				tipWindow.setTooltipText(getString(R.string.tooltip_consignee_address));
			}
		});

		idChTooltip.setOnClickListener(v -> {
			if (!tipWindow.isTooltipShown()) {
				tipWindow.showToolTip(v);
				tipWindow.setTooltipText(getString(R.string.tooltip_ic_dph));
			}
		});

		unfTaxNoTooltip.setOnClickListener(v -> {
			if (!tipWindow.isTooltipShown()) {
				tipWindow.showToolTip(v);
				tipWindow.setTooltipText(getString(R.string.tooltip_ic_dph));
			}
		});

		// Attached after UpdateUI, so its earlier setChecked calls do not fire this listener or
		// mark the form dirty; a user toggle updates the label, shows or hides the consignee block
		// and sets the dirty flag.
		switchConsigneeEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				buttonView.setText(getString(R.string.text_enable_consignee));
				consigneeLayout.setVisibility(View.VISIBLE);
			} else {
				buttonView.setText(getString(R.string.text_disable_consignee));
				consigneeLayout.setVisibility(View.GONE);
			}
			isAnyChangesNotSaved = true;
		});

		// The unified tax number row is shown only when the selected PDF template number is 7; for
		// any other value it is hidden.
		if (GlobalVar.selectedPdfTemplateNo == 7) {
			unfTaxNumberLayout.setVisibility(View.VISIBLE);
		} else {
			unfTaxNumberLayout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Hides the new and delete actions, which do not apply on this details screen.
	 */
	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu) {
		MenuItem item = menu.findItem(R.id.action_new);
		if (item != null) {
			item.setVisible(false);
		}

		item = menu.findItem(R.id.action_delete);
		if (item != null) {
			item.setVisible(false);
		}
	}

	/**
	 * Reads every field on the UI thread, then hands the built entity to a background task, so the
	 * task never touches views.
	 */
	private void saveDataToDatabase() {
		String name = mEditTextCustomerName.getText().toString();
		String street = mEditTextCustomerStreet.getText().toString();
		String houseNo = mEditTextCustomerHouseNo.getText().toString();
		String city = mEditTextCustomerCity.getText().toString();
		String postalCode = mEditTextCustomerPostalCode.getText().toString();
		String country = mEditTextCustomerCountry.getText().toString();
		String countryCode = mEditTextCustomerCountryCode.getText().toString();
		String idfNo = mEditTextCustomerIdfNo.getText().toString();
		String vatNo = mEditTextCustomerVatNo.getText().toString();

		// Consignee fields below are saved whatever the switch state; the switch value is stored
		// alongside them.
		boolean consigneeEnable = switchConsigneeEnable.isChecked();

		String consigneeName = mEditTextConsigneeName.getText().toString();
		String consigneeStreet = mEditTextConsigneeStreet.getText().toString();
		String consigneeHouseNo = mEditTextConsigneeHouseNo.getText().toString();
		String consigneeCity = mEditTextConsigneeCity.getText().toString();
		String consigneePostalCode = mEditTextConsigneePostalCode.getText().toString();
		String consigneeCountry = mEditTextConsigneeCountry.getText().toString();
		String consigneeCountryCode = mEditTextConsigneeCountryCode.getText().toString();

		String icdph = mEditTextICDPH.getText().toString();
		String unifiedTaxNumber = mEditTextUnifiedTaxNumber.getText().toString();

		// The constructor takes vatNo before idfNo, the reverse of the order the fields are read
		// above.
		CustomerSettingEntity updatedCustomer = new CustomerSettingEntity(name, street, houseNo, city, postalCode, country,
				countryCode, vatNo, idfNo, consigneeEnable, consigneeName, consigneeStreet, consigneeHouseNo, consigneeCity,
				consigneePostalCode, consigneeCountry, consigneeCountryCode, icdph, unifiedTaxNumber);

		// The write runs on the disk IO executor, off the UI thread; the fragment may already be
		// leaving when it runs.
		new AppExecutors().diskIO().execute(() -> {
			if (isNewCustomer) {
				model.insertCustomer(updatedCustomer);
			} else {
				// The fresh entity carries no id, so the original customer's id is copied to make
				// the update target the existing row.
				updatedCustomer.setId(customerOri.getId());
				model.updateCustomer(updatedCustomer);
			}
		});
	}

	/**
	 * Does nothing for null, which keeps a new customer's form empty with the switch left on.
	 */
	private void UpdateUI(CustomerSettingEntity customer) {
		if (customer != null) {
			mEditTextCustomerName.setText(customer.getName());
			mEditTextCustomerStreet.setText(customer.getStreetName());
			mEditTextCustomerHouseNo.setText(customer.getHouseNo());
			mEditTextCustomerCity.setText(customer.getCity());
			mEditTextCustomerPostalCode.setText(customer.getPostalCode());
			mEditTextCustomerCountry.setText(customer.getCountry());
			mEditTextCustomerCountryCode.setText(customer.getCountryCode());
			mEditTextCustomerIdfNo.setText(customer.getIdentifNo());
			mEditTextCustomerVatNo.setText(customer.getVATNo());

			mEditTextConsigneeName.setText(customer.getConsigneeName());
			mEditTextConsigneeStreet.setText(customer.getConsigneeStreet());
			mEditTextConsigneeHouseNo.setText(customer.getConsigneeHouseNo());
			mEditTextConsigneeCity.setText(customer.getConsigneeCity());
			mEditTextConsigneePostalCode.setText(customer.getConsigneePostalCode());
			mEditTextConsigneeCountry.setText(customer.getConsigneeCountry());
			mEditTextConsigneeCountryCode.setText(customer.getConsigneeCountryCode());

			mEditTextICDPH.setText(customer.getICDPH());
			mEditTextUnifiedTaxNumber.setText(customer.getUnifiedTaxNumber());

			// The label and visibility are set here explicitly because the switch listener is not
			// attached yet when this runs.
			if (customer.getConsigneeEnable()) {
				switchConsigneeEnable.setChecked(true);
				switchConsigneeEnable.setText(getString(R.string.text_enable_consignee));
				consigneeLayout.setVisibility(View.VISIBLE);
			} else {
				switchConsigneeEnable.setChecked(false);
				switchConsigneeEnable.setText(getString(R.string.text_disable_consignee));
				consigneeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Consumes only key-up of back while changes are unsaved, so the dialog opens once per press
	 * and not for both down and up; every other key returns false and keeps its normal handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, @NonNull KeyEvent event) {
		// back button should also behave as cancel
		if (isAnyChangesNotSaved && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			popupAlertDialogToLeave();
			return true;
		}
		return false;
	}

	/**
	 * Returns quietly if the fragment is no longer attached to an activity.
	 */
	protected void popupAlertDialogToLeave() {
		FragmentActivity activity = getActivity();
		if(activity == null) {
			return;
		}

		// Not cancelable, so the user must pick keep editing, which just closes the dialog, or
		// discard, which leaves the screen.
		new AlertDialog.Builder(activity)
			.setMessage(R.string.message_unsavedinv_dialog)
			.setCancelable(false)
			.setNegativeButton(R.string.text_keep_editing, (dialog, id) -> dialog.dismiss())
			.setPositiveButton(R.string.text_discard_changes, (dialog, id) -> {
				dialog.dismiss();
				// Calls the activity's onBackPressed directly, so the back key listener in onKey
				// is not triggered again.
				getActivity().onBackPressed();
			})
			.create()
			.show();
	}
}
