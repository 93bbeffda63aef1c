/*
 * Lets the user edit an invoice's numbers, payment means, invoice type, dates and terms of
 * payment, working on the invoice entity held by an activity-scoped NewInvInvDetailViewModel.
 * onCreate picks the payment texts for the invoice language from the arguments, sets defaults and
 * copies the entity's dates into int fields. onCreateView fills the widgets from the entity and
 * wires listeners that keep the chosen payment, type and dates in fields. Nothing reaches the view
 * model until the toolbar home button or the back key calls saveData, which builds a fresh entity
 * from the widgets and fields and stores it before leaving.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvInvDetailViewModel;

import java.util.Calendar;

/**
 * Relies on BaseEditInvFragment for goBackToEditInvFragment and isDateNotEarlier, and listens for
 * keys itself so that back saves first.
 */
public class InvoiceDetailFragment extends BaseEditInvFragment implements View.OnKeyListener {
    static final String TAG = "InvoiceDetailFragment";

    //UI references
    private EditText mEditTextInvNo, mEditTextVarSym, mEditTextConstCode, mEditTextOrderNo, mEditTextAddOrderNo;
    /**
     * Only shown when the selected PDF template is number 7; its text is still saved either way.
     */
    private EditText mEditTextTermsOfPayment;
    private TextView mTextViewInvDate, mTextViewSupDate, mTextViewDueDate;
    private Spinner spinnerPayment, spinnerInvType;

    /**
     * When checked the invoice number field is disabled and filled automatically; the model's
     * isAuto flag mirrors it.
     */
    private SwitchCompat switchAuto;

    /**
     * Dates are kept as separate day, month and year ints with months 1-based, unlike
     * DatePickerDialog's 0-based months, and 0 in any part means not set.
     */
    private int invDateYearDisplay, invDateMonthDisplay, invDateDayDisplay;
    private int taxSupDateYearDisplay, taxSupDateMonthDisplay, taxSupDateDayDisplay;
    private int dueDateYearDisplay, dueDateMonthDisplay, dueDateDayDisplay;
    /**
     * The current spinner choices live in these fields rather than in the entity, and saveData
     * copies them in.
     */
    private int paymentCode;
    /**
     * Read from the "invoice_id" argument, which getInt turns into 0 when absent; saveData passes
     * it as the new entity's id.
     */
    private int incomingInvoiceId;
    private int invTypeCode;
    private String paymentString;

    private NewInvInvDetailViewModel model;
    private ArrayAdapter<String> adapterSpinnerPayment;
    /**
     * Sized by the English list, so every language list copied into it in onCreate must hold at
     * least that many entries or arraycopy throws.
     */
    private final String[] mPaymentTextArray = new String[GlobalVar.PAYMENT_MEANS_EN.length];
    /**
     * One tooltip window shared by every tooltip button, so only one tooltip shows at a time.
     */
    private TooltipWindow tipWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        // Without an activity the method stops here and model stays null, which later code does
        // not check everywhere.
        if (activity == null) return;

        // Scoped to the activity, so it is the same instance the other invoice-editing fragments
        // use, and the invoice survives this fragment.
        model = new ViewModelProvider(activity).get(NewInvInvDetailViewModel.class);
        InvoiceEntity invoiceEntity = model.getInvoice().getValue();

        // Requires arguments to be set; getArguments() is dereferenced without a null check.
        incomingInvoiceId = getArguments().getInt("invoice_id");

        // Language ids 1 to 4 pick Czech, English, German or Slovak payment texts; a missing
        // argument gives 2 and any other id falls back to English.
        int incomingInvoiceLanguageId = getArguments().getInt("INV_LAN_ID", 2);
        switch (incomingInvoiceLanguageId) {
            case 1: // CZECH
                System.arraycopy(GlobalVar.PAYMENT_MEANS_CZ, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                break;
            case 3: // GERMAN
                System.arraycopy(GlobalVar.PAYMENT_MEANS_DE, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                break;
            case 2: // ENGLISH
                System.arraycopy(GlobalVar.PAYMENT_MEANS_EN, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                break;
            case 4: // SLOVAK
                System.arraycopy(GlobalVar.PAYMENT_MEANS_SK, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                break;
            default: // ENGLISH
                System.arraycopy(GlobalVar.PAYMENT_MEANS_EN, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                break;
        }

        // An invoice that has no payment yet gets the first payment means written straight into
        // the view model's entity. Its stored invoice type is read back into invTypeCode.
        if (invoiceEntity != null && invoiceEntity.getPayment() == null) {
            paymentCode = GlobalVar.PAYMENT_MEANS_CODE[0];
            paymentString = mPaymentTextArray[0];
            invoiceEntity.setPayment(paymentString);
            invoiceEntity.setPaymentCode(paymentCode);
            invTypeCode = invoiceEntity.getInvType();

        } else if (invoiceEntity == null) {
            paymentCode = GlobalVar.PAYMENT_MEANS_CODE[0];
            paymentString = mPaymentTextArray[0];
            invTypeCode = GlobalVar.INV_TYPE_CODE[0];

        } else {
            paymentCode = invoiceEntity.getPaymentCode();
            paymentString = invoiceEntity.getPayment();
            invTypeCode = invoiceEntity.getInvType();
        }

        // Fills the date fields now so they hold the entity's values, or zeros, even before the
        // view exists.
        readDatesFromInvoice(invoiceEntity);
        tipWindow = new TooltipWindow(activity);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Both lookups may return null when the activity's menu lacks the item, so each one is
        // checked before hiding.
        MenuItem save = menu.findItem(R.id.action_save);
        if (save != null)
            save.setVisible(false);

        MenuItem genPDF = menu.findItem(R.id.action_gen_pdf);
        if (genPDF != null)
            genPDF.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Keyboard is hidden first, then saveData reads the fields while the views still exist,
        // and only then does the fragment navigate away.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            saveData();
            goBackToEditInvFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.button_inv_details));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_new_inv_details, container, false);

        LinearLayout linearLayoutTermsOfPayment = rootView.findViewById(R.id.linearLayoutTermOfPayment);
        mTextViewInvDate = rootView.findViewById(R.id.textViewInvDate_inv_detail);
        mTextViewSupDate = rootView.findViewById(R.id.textViewTaxSupDate_inv_detail);
        mTextViewDueDate = rootView.findViewById(R.id.textViewDueDate_inv_detail);
        mEditTextInvNo = rootView.findViewById(R.id.editTextInvNr_inv_detail);
        mEditTextVarSym = rootView.findViewById(R.id.editTextVarSym_inv_detail);
        mEditTextConstCode = rootView.findViewById(R.id.editTextConstCode_inv_detail);
        mEditTextOrderNo = rootView.findViewById(R.id.editTextOrderNo_inv_detail);
        mEditTextAddOrderNo = rootView.findViewById(R.id.editTextAddOrderNo_inv_detail);
        mEditTextTermsOfPayment = rootView.findViewById(R.id.editText_TermsOfPayment);
        spinnerPayment = rootView.findViewById(R.id.spinnerPayment_inv_detail);
        spinnerInvType = rootView.findViewById(R.id.spinnerInvType_inv_detail);
        // Spinner labels come from string resources, while the payment text saved is taken from
        // mPaymentTextArray by the same position.
        adapterSpinnerPayment = new ArrayAdapter<>(container.getContext(), R.layout.spinner_item_layout, R.id.text, getResources().getStringArray(R.array.payment_list));
        ArrayAdapter<String> adapterSpinnerInvType = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_layout, R.id.text, getResources().getStringArray(R.array.inv_type_list));
        spinnerPayment.setAdapter(adapterSpinnerPayment);
        spinnerInvType.setAdapter(adapterSpinnerInvType);

        // switch for auto/manual invoice number
        switchAuto = rootView.findViewById(R.id.switchAuto);

        // Making the root focusable and focused lets it receive the back key even when no edit
        // text holds focus.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        // Every text field also gets this fragment as key listener, so back pressed while typing
        // still saves first.
        Utils.hideKeyBoard(rootView);
        mEditTextInvNo.setOnKeyListener(this);
        mEditTextVarSym.setOnKeyListener(this);
        mEditTextConstCode.setOnKeyListener(this);
        mEditTextOrderNo.setOnKeyListener(this);
        mEditTextAddOrderNo.setOnKeyListener(this);
        mEditTextTermsOfPayment.setOnKeyListener(this);

        // Builds the widgets from the current entity; updateUI also reloads the date fields from
        // it.
        if (model != null) {
            InvoiceEntity invoiceEntity = model.getInvoice().getValue();
            updateUI(invoiceEntity);
        }

        // A null isAuto leaves the switch at its layout state and the number field enabled.
        boolean needsISwitchUpdate = model.getIsAuto().getValue() != null;
        if (needsISwitchUpdate) {
            boolean switchStatus = model.getIsAuto().getValue();
            switchAuto.setChecked(switchStatus);
            mEditTextInvNo.setEnabled(!switchStatus);
        }

        ImageButton buttonInvNoTooltip = rootView.findViewById(R.id.imageButtonInvNoTooltip_inv_detail);
        ImageButton buttonVarSymTooltip = rootView.findViewById(R.id.imageButtonVarSymTooltip_inv_detail);
        ImageButton buttonConstCodeTooltip = rootView.findViewById(R.id.imageButtonConstCodeTooltip_inv_detail);
        ImageButton buttonOrderNoTooltip = rootView.findViewById(R.id.imageButtonOrderNoTooltip_inv_detail);
        ImageButton buttonAddOrderNoTooltip = rootView.findViewById(R.id.imageButtonAddOrderNoTooltip_inv_detail);
        ImageButton buttonPaymentTooltip = rootView.findViewById(R.id.imageButtonPaymentTooltip_inv_detail);
        ImageButton buttonInvDateTooltip = rootView.findViewById(R.id.imageButtonInvDateTooltip_inv_detail);
        ImageButton buttonTaxSupDateTooltip = rootView.findViewById(R.id.imageButtonTaxSupDateTooltip_inv_detail);
        ImageButton buttonDueDateTooltip = rootView.findViewById(R.id.imageButtonDueDateTooltip_inv_detail);
        ImageButton buttonTermsOfPayment = rootView.findViewById(R.id.imageButton_TermsOfPayment);

        // Listener for true/false switch button
        switchAuto.setOnClickListener(view -> {
            if (switchAuto.isChecked()) {
                // Turning auto on asks for confirmation first; the dialog sets the model flag and
                // the number, or unchecks the switch.
                popupAlertDialogInvNoChange();

            } else {
                model.setIsAutoInc(false);
                mEditTextInvNo.setEnabled(true);
            }
        });

        // Each tooltip button opens the shared window anchored to itself, then sets its own text;
        // a tap while any tooltip shows does nothing.
        buttonInvNoTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_invoice_nr));
            }
        });

        buttonVarSymTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_variable_symbol));
            }
        });

        buttonConstCodeTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_constant_code));
            }
        });

        buttonOrderNoTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_order_nr));
            }
        });

        buttonAddOrderNoTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_addorder_nr));
            }
        });

        buttonPaymentTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_payment));
            }
        });

        buttonInvDateTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_invoice_date));
            }
        });

        buttonTaxSupDateTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_dateoftaxable_supply));
            }
        });

        buttonDueDateTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_due_date));
            }
        });

        buttonTermsOfPayment.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_termsOfPayment));
            }
        });

        // Spinner Payment
        spinnerPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@NonNull AdapterView<?> adapterView, View view, int position, long id) {
                // Positions outside PAYMENT_MEANS_CODE leave the previous code and text in place.
                // The text is the mPaymentTextArray entry in the invoice language.
                if (position >= 0 && position < GlobalVar.PAYMENT_MEANS_CODE.length) {
                    paymentCode = GlobalVar.PAYMENT_MEANS_CODE[position];
                    paymentString = mPaymentTextArray[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Spinner Invoice Type
        spinnerInvType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(@NonNull AdapterView<?> adapterView, View view, int position, long id) {
                // Position is mapped through INV_TYPE_CODE, so the field holds a type code and not
                // the spinner index.
                if ((position >= 0) && (position < 4)) invTypeCode = GlobalVar.INV_TYPE_CODE[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // DATE INVOICE
        mTextViewInvDate.setOnClickListener(view -> {
            // Unset parts of the stored date open the picker on today's day, month or year; a
            // stored month 3 opens it at picker month 2.
            Calendar cal = Calendar.getInstance();
            int dayOfMonth = invDateDayDisplay == 0? cal.get(Calendar.DAY_OF_MONTH) : invDateDayDisplay;
            int month = invDateMonthDisplay == 0? cal.get(Calendar.MONTH) : invDateMonthDisplay - 1;
            int year = invDateYearDisplay == 0? cal.get(Calendar.YEAR) : invDateYearDisplay;

            DatePickerDialog dialogInv = new DatePickerDialog(getActivity(), (view1, year1, month1, dayOfMonth1) -> {

                // The picker month is 0-based, so 2 becomes stored month 3 before the check and
                // before display.
                int monthToShow = month1 + 1;
                // The new invoice date goes first and the stored due date second; when the check
                // fails the stored date is left as it was and an alert is shown.
                boolean isDateNotEarlier = isDateNotEarlier(year1, monthToShow, dayOfMonth1, dueDateYearDisplay, dueDateMonthDisplay, dueDateDayDisplay);

                if (isDateNotEarlier) {
                    cal.set(year1, month1, dayOfMonth1);
                    invDateDayDisplay = dayOfMonth1;
                    invDateMonthDisplay = monthToShow;
                    invDateYearDisplay = year1;

                    mTextViewInvDate.setText(getDateString(dayOfMonth1, monthToShow, year1));
                } else {
                    Utils.popupAlertDialog(getActivity(), getString(R.string.message_due_date_earlier));
                }
            }, year, month, dayOfMonth);

            dialogInv.show();
        });


        // DATE TAX SUPPLY
        mTextViewSupDate.setOnClickListener(view -> {
            // The tax supply date is stored as picked, with no check against the other two dates.
            Calendar cal = Calendar.getInstance();
            int dayOfMonth = taxSupDateDayDisplay == 0? cal.get(Calendar.DAY_OF_MONTH) : taxSupDateDayDisplay;
            int month = taxSupDateMonthDisplay == 0? cal.get(Calendar.MONTH) : taxSupDateMonthDisplay - 1;
            int year = taxSupDateYearDisplay == 0? cal.get(Calendar.YEAR) : taxSupDateYearDisplay;

            DatePickerDialog dialogTax = new DatePickerDialog(getActivity(), (view12, year12, month12, dayOfMonth12) -> {

                cal.set(year12, month12, dayOfMonth12);
                taxSupDateDayDisplay = dayOfMonth12;
                taxSupDateMonthDisplay = month12 + 1;
                taxSupDateYearDisplay = year12;

                mTextViewSupDate.setText(getDateString(dayOfMonth12, month12 + 1, year12));

            }, year, month, dayOfMonth);

            dialogTax.show();

        });

        // DATE DUE
        mTextViewDueDate.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            int dayOfMonth = dueDateDayDisplay == 0? cal.get(Calendar.DAY_OF_MONTH) : dueDateDayDisplay;
            int month = dueDateMonthDisplay == 0? cal.get(Calendar.MONTH) : dueDateMonthDisplay - 1;
            int year = dueDateYearDisplay == 0? cal.get(Calendar.YEAR) : dueDateYearDisplay;

            DatePickerDialog dialogDue = new DatePickerDialog(getActivity(), (view13, year13, month13, dayOfMonth13) -> {

                // The stored invoice date goes first and the new due date second, the reverse of
                // the invoice-date check, so both pickers test the same ordering.
                boolean isDateNotEarlier = isDateNotEarlier(invDateYearDisplay, invDateMonthDisplay, invDateDayDisplay, year13, month13 + 1, dayOfMonth13);

                if (isDateNotEarlier) {
                    cal.set(year13, month13, dayOfMonth13);
                    dueDateDayDisplay = dayOfMonth13;
                    dueDateMonthDisplay = month13 + 1;
                    dueDateYearDisplay = year13;

                    mTextViewDueDate.setText(getDateString(dayOfMonth13, month13 + 1, year13));
                } else {
                    Utils.popupAlertDialog(getActivity(), getString(R.string.message_due_date_earlier));
                }

            }, year, month, dayOfMonth);

            dialogDue.show();
        });

        // Hides the terms of payment row unless PDF template 7 is selected, using GONE so it takes
        // no space.
        if (GlobalVar.selectedPdfTemplateNo == 7) {
            linearLayoutTermsOfPayment.setVisibility(View.VISIBLE);
        } else {
            linearLayoutTermsOfPayment.setVisibility(View.GONE);
        }

        return rootView;
    }

    // Switch button dialog
    public void popupAlertDialogInvNoChange() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.text_warning))
                .setMessage(getString(R.string.warning_inv_no_change))
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Yes sets the model flag, locks the number field and fills it with
                        // GlobalVar.prefixInvNo joined as text to GlobalVar.numberInvNo.
                        model.setIsAutoInc(true);
                        mEditTextInvNo.setEnabled(false);

                        String automaticInvNo = GlobalVar.prefixInvNo + GlobalVar.numberInvNo;
                        mEditTextInvNo.setText(automaticInvNo);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // No puts the switch back off, since the tap had already checked it; the
                        // model flag and the number field stay unchanged.
                        switchAuto.setChecked(false);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Copies the entity's values into the widgets, or with no entity selects the spinners from the
     * fields set in onCreate.
     */
    private void updateUI(InvoiceEntity invoiceEntity) {
        readDatesFromInvoice(invoiceEntity);

        if (invoiceEntity != null) {
            mEditTextInvNo.setText(invoiceEntity.getInvNo());
            mEditTextVarSym.setText(invoiceEntity.getVarSym());
            mEditTextConstCode.setText(invoiceEntity.getConstCode());
            mEditTextOrderNo.setText(invoiceEntity.getOrderNo());
            mEditTextAddOrderNo.setText(invoiceEntity.getAddOrderNo());
            mEditTextTermsOfPayment.setText(invoiceEntity.getTermsOfPayment());

            int paymentPosition;
            // Stored payment codes 20, 30, 42 and any unlisted code select position 0, 10 selects
            // 1 and 48 selects 2.
            switch (invoiceEntity.getPaymentCode()) {
                default:
                case 20:
                case 30:
                case 42:
                    paymentPosition = 0;
                    break;
                case 10:
                    paymentPosition = 1;
                    break;
                case 48:
                    paymentPosition = 2;
                    break;
            }

            int invTypePosition;
            // Stored invoice types 2 and 3 select positions 1 and 2; 1 and any other value select
            // position 0.
            switch (invoiceEntity.getInvType()) {
                default:
                case 1:
                    invTypePosition = 0;
                    break;
                case 2:
                    invTypePosition = 1;
                    break;
                case 3:
                    invTypePosition = 2;
                    break;
            }

            spinnerPayment.setSelection(paymentPosition);
            spinnerInvType.setSelection(invTypePosition);

            // Dates are given to getDateString day first, then month, then year; a zero part shows
            // as an empty field.
            mTextViewInvDate.setText(getDateString(invoiceEntity.getInvDateDay(), invoiceEntity.getInvDateMonth(), invoiceEntity.getInvDateYear()));
            mTextViewSupDate.setText(getDateString(invoiceEntity.getTaxSupDateDay(), invoiceEntity.getTaxSupDateMonth(), invoiceEntity.getTaxSupDateYear()));
            mTextViewDueDate.setText(getDateString(invoiceEntity.getDueDateDay(), invoiceEntity.getDueDateMonth(), invoiceEntity.getDueDateYear()));

        } else {
            // getPosition searches the adapter's resource labels for the stored text, giving -1
            // when it is not among them.
            int positionPayment = adapterSpinnerPayment.getPosition(paymentString);
            spinnerPayment.setSelection(positionPayment);
            spinnerInvType.setSelection(invTypeCode);
        }
    }

    /**
     * Builds a display date in the format chosen by GlobalVar.settingDateFormatId, with no zero
     * padding; day 5, month 3 in format 3 gives "5.3." followed by the year.
     */
    private String getDateString(int day, int month, int year) {

        String dateStringResult;

        // Any zero part means the date was never set, so an empty string is shown rather than a
        // partial date.
        if (day == 0 || month == 0 || year == 0) return "";

        switch (GlobalVar.settingDateFormatId) {
            case 0:
                dateStringResult = day + "/" + month + "/" + year;
                break;
            case 1:
                dateStringResult = year + "/" + month + "/" + day;
                break;
            case 2:
                dateStringResult = month + "/" + day + "/" + year;
                break;
            case 3:
                dateStringResult = day + "." + month + "." + year;
                break;
            case 4:
                dateStringResult = year + "." + month + "." + day;
                break;
            case 5:
                dateStringResult = month + "." + day + "." + year;
                break;
            case 6:
                dateStringResult = day + "-" + month + "-" + year;
                break;
            case 7:
                dateStringResult = year + "-" + month + "-" + day;
                break;
            case 8:
                dateStringResult = month + "-" + day + "-" + year;
                break;
            // Format ids outside 0 to 8 show "???" in place of a date.
            default:
                dateStringResult = "???";
                break;
        }
        return dateStringResult;
    }

    /**
     * With no entity every date field is zeroed, so the pickers open on today and the text views
     * stay empty.
     */
    private void readDatesFromInvoice(InvoiceEntity invoiceEntity) {
        if (invoiceEntity != null) {
            invDateYearDisplay = invoiceEntity.getInvDateYear();
            invDateMonthDisplay = invoiceEntity.getInvDateMonth();
            invDateDayDisplay = invoiceEntity.getInvDateDay();
            taxSupDateYearDisplay = invoiceEntity.getTaxSupDateYear();
            taxSupDateMonthDisplay = invoiceEntity.getTaxSupDateMonth();
            taxSupDateDayDisplay = invoiceEntity.getTaxSupDateDay();
            dueDateYearDisplay = invoiceEntity.getDueDateYear();
            dueDateMonthDisplay = invoiceEntity.getDueDateMonth();
            dueDateDayDisplay = invoiceEntity.getDueDateDay();

        } else {
            invDateYearDisplay = 0;
            invDateMonthDisplay = 0;
            invDateDayDisplay = 0;
            taxSupDateYearDisplay = 0;
            taxSupDateMonthDisplay = 0;
            taxSupDateDayDisplay = 0;
            dueDateYearDisplay = 0;
            dueDateMonthDisplay = 0;
            dueDateDayDisplay = 0;
        }
    }

    // Saves the entered data into the shared view model
    private void saveData() {

        // Text is taken as typed, so empty fields are saved as empty strings rather than null.
        String invoiceNumber = mEditTextInvNo.getText().toString();
        String varSym = mEditTextVarSym.getText().toString();
        String constSym = mEditTextConstCode.getText().toString();
        String orderNo = mEditTextOrderNo.getText().toString();
        String addOrderNo = mEditTextAddOrderNo.getText().toString();
        String termsOfPayment = mEditTextTermsOfPayment.getText().toString();

        // A new entity is built here rather than the existing one being edited. Currency,
        // language and notice get the fixed values passed below, which EditInvFragment replaces
        // from its own models when saving; the VAT summary flag and the payment status are kept.
        InvoiceEntity oldInvoice = model.getInvoice().getValue();
        // The stored dates are the fields changed by the pickers, so a rejected pick keeps the
        // earlier value; with no previous invoice the VAT summary flag becomes true and the status
        // 0.
        InvoiceEntity editedInvoiceEntity = new InvoiceEntity(incomingInvoiceId, invTypeCode, 0, 2, "",
                invoiceNumber, varSym, constSym,
                orderNo, addOrderNo, paymentString, paymentCode, invDateYearDisplay,
                invDateMonthDisplay, invDateDayDisplay, taxSupDateYearDisplay, taxSupDateMonthDisplay,
                taxSupDateDayDisplay, dueDateYearDisplay, dueDateMonthDisplay, dueDateDayDisplay,

                "", oldInvoice == null || oldInvoice.getVatSumEnable(),
                oldInvoice == null ? 0 : oldInvoice.getStatus(), termsOfPayment);
        // Replaces the view model's invoice, so other fragments sharing the model see the edit
        // right away.
        model.setInvoice(editedInvoiceEntity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP handles each back press once instead of on both key down and
        // key up.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {

            saveData();
            goBackToEditInvFragment();
            // Returning true consumes the key, so the activity does not also handle back.
            return true;
        }
        // Other keys are passed on so typing in the edit texts still works.
        return false;
    }
}
