/*
 * Edits the detail fields of an invoice held in an activity-scoped view model: invoice number,
 * symbols, order numbers, terms of payment, payment means, invoice type and three dates. onCreate
 * picks payment labels for the invoice language and seeds working values from the model's invoice.
 * onCreateView binds the widgets, fills them through updateUI and attaches listeners that change
 * only the working fields. Nothing from the screen reaches the model until saveData, which runs
 * when the back key is released or the home button is pressed, just before the fragment goes back
 * to the new invoice screen. Dates are kept as separate year, month and day ints with 1-based
 * months and 0 meaning unset.
 */
package com.obrolor.invoice.newinvoice;

import android.app.DatePickerDialog;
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
 * Also acts as the key listener for its root view and for each text field, so a back press can
 * save before leaving.
 */
public class InvoiceDetailFragment extends BaseNewInvFragment implements View.OnKeyListener {

    static final String TAG = "InvoiceDetailFragment";

    /**
     * Obtained from the activity's ViewModelProvider, so it holds the same invoice for every
     * fragment of that activity that asks for it; it stays null if onCreate ran without an
     * activity.
     */
    private NewInvInvDetailViewModel model;

    private EditText mEditTextInvNo;
    private EditText mEditTextVarSym;
    private EditText mEditTextConstCode;
    private EditText mEditTextOrderNo;
    private EditText mEditTextAddOrderNo;
    private EditText mEditTextTermsOfPayment;

    /**
     * Kept as a field so updateUI can look up the position of a payment label in the spinner's
     * list.
     */
    private ArrayAdapter<String> adapterSpinnerPayment;
    private Spinner spinnerPayment;
    private Spinner spinnerInvType;

    private SwitchCompat switchAuto;
    private TextView mTextViewInvDate;
    private TextView mTextViewSupDate;
    private TextView mTextViewDueDate;

    private TooltipWindow tipWindow;

    /**
     * Working payment code, payment text and invoice type code; set in onCreate, changed by the
     * spinner listeners and written to the entity only in saveData.
     */
    private int paymentCode;
    private String paymentString;
    private int invTypeCode;

    /**
     * Working dates in the same form as the entity: months run 1 to 12, and a 0 in any part means
     * the date is unset, which makes the picker open on today and getDateString show empty text.
     */
    private int invDateYearDisplay;
    private int invDateMonthDisplay;
    private int invDateDayDisplay;
    private int taxSupDateYearDisplay;
    private int taxSupDateMonthDisplay;
    private int taxSupDateDayDisplay;
    private int dueDateYearDisplay;
    private int dueDateMonthDisplay;
    private int dueDateDayDisplay;

    /**
     * Sized from the English list; onCreate copies that many entries from the list for the invoice
     * language, so each language list must be at least that long or System.arraycopy throws.
     */
    private final String[] mPaymentTextArray = new String[GlobalVar.PAYMENT_MEANS_EN.length];

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public InvoiceDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // Scoped to the activity, so this fragment reads and writes the same invoice as other
            // fragments asking that activity's provider.
            model = new ViewModelProvider(getActivity()).get(NewInvInvDetailViewModel.class);
            // Without arguments the id stays 0 and falls to the default English list; with
            // arguments but no INV_LAN_ID key it is 2, which is also English.
            int invLanId = 0;
            if (getArguments() != null) {
                invLanId = getArguments().getInt("INV_LAN_ID", 2);
            }

            // Ids 1 to 4 each copy the list named in their case; any other id uses the English
            // list.
            switch (invLanId) {
                case 1:
                    System.arraycopy(GlobalVar.PAYMENT_MEANS_CZ, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                    break;
                case 2:
                    System.arraycopy(GlobalVar.PAYMENT_MEANS_EN, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                    break;
                case 3:
                    System.arraycopy(GlobalVar.PAYMENT_MEANS_DE, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                    break;
                case 4:
                    System.arraycopy(GlobalVar.PAYMENT_MEANS_SK, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
                    break;
                default:
                    System.arraycopy(GlobalVar.PAYMENT_MEANS_EN, 0, mPaymentTextArray, 0, mPaymentTextArray.length);
            }

            // The invoice is read once here; the three branches below decide where the working
            // payment and type values come from.
            InvoiceEntity invoiceEntity = model.getInvoice().getValue();
            // The invoice exists but its payment was never set, so defaults from the first entries
            // are written into the entity itself. Its invoice type is read back into invTypeCode.
            if (invoiceEntity != null && invoiceEntity.getPayment() == null) {
                // invoice entity exists, but some values are not initialized, yet
                // TODO: set depending on Invoice Language
                paymentCode = GlobalVar.PAYMENT_MEANS_CODE[0];
                paymentString = mPaymentTextArray[0];
                invoiceEntity.setPayment(paymentString);
                invoiceEntity.setPaymentCode(paymentCode);
                // TODO: init from some global default setting!!!!!
                invTypeCode = invoiceEntity.getInvType();
            } else if (invoiceEntity == null) {
                // No invoice yet: the working values take the first entry of each code table and
                // nothing is written to the model.
                paymentCode = GlobalVar.PAYMENT_MEANS_CODE[0];
                paymentString = mPaymentTextArray[0];
                invTypeCode = GlobalVar.INV_TYPE_CODE[0];
            } else { // invoiceEntity != null
                // The invoice already has a payment, so all three working values are taken from it
                // unchanged.
                paymentCode = invoiceEntity.getPaymentCode();
                paymentString = invoiceEntity.getPayment();
                invTypeCode = invoiceEntity.getInvType();
            }

            // Runs for every branch; a null invoice sets all nine date fields to 0.
            readDatesFromInvoice(invoiceEntity);

            // One tooltip window is shared by all the help buttons of this screen.
            tipWindow = new TooltipWindow(fragmentActivity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The save and PDF actions are hidden while this screen is shown; each lookup is
        // null-checked because the menu may not hold that item.
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_gen_pdf);
        if (item != null) {
            item.setVisible(false);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button does what the back key does in onKey: the keyboard is hidden, the edits
        // are saved into the model, and only then does the fragment go back, so the model holds
        // the edits before leaving.
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.hideSoftKeyboardFromHomeButton(requireActivity());
                saveData();
                goBackToNewInvFragment();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Set on every resume, so the title is restored when the user comes back to this
            // screen.
            getActivity().setTitle(getString(R.string.button_inv_details));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_new_inv_details, container, false);

        // Terms-of-payment row, shown or hidden at the end of this method depending on the
        // selected PDF template.
        LinearLayout mLinearLayoutTermOfPayment = rootView.findViewById(R.id.linearLayoutTermOfPayment);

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

        // The spinner labels come from resource arrays, while the stored paymentString comes from
        // the language list chosen in onCreate, so the shown label and the saved text are taken
        // from different arrays.
        adapterSpinnerPayment = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_layout, R.id.text,
                getResources().getStringArray(R.array.payment_list));
        ArrayAdapter<String> adapterSpinnerInvType = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_layout, R.id.text,
                getResources().getStringArray(R.array.inv_type_list));
        spinnerPayment.setAdapter(adapterSpinnerPayment);
        spinnerInvType.setAdapter(adapterSpinnerInvType);

        switchAuto = rootView.findViewById(R.id.switchAuto);

        // catch back key presses to save the data and return
        rootView.setFocusableInTouchMode(true);
        // The root view must be focusable and focused to receive key events at all; each text
        // field gets the same listener too, because a focused field receives the keys instead of
        // the root.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);
        Utils.hideKeyBoard(rootView);
        mEditTextInvNo.setOnKeyListener(this);
        mEditTextVarSym.setOnKeyListener(this);
        mEditTextConstCode.setOnKeyListener(this);
        mEditTextOrderNo.setOnKeyListener(this);
        mEditTextAddOrderNo.setOnKeyListener(this);
        mEditTextTermsOfPayment.setOnKeyListener(this);

        // updateUI fills every widget from the model's invoice, or only the spinners when there is
        // none; it also rereads the dates, so picks that were never saved are replaced by the
        // model's values.
        if (model != null) {
            updateUI(model.getInvoice().getValue());
        }

        // The auto-number flag is applied only when it has a value: the switch follows it and the
        // number field is editable only while auto numbering is off.
        if (model.getIsAuto().getValue() != null) {
            boolean autoIncrement = model.getIsAuto().getValue();
            switchAuto.setChecked(autoIncrement);
            mEditTextInvNo.setEnabled(!autoIncrement);
        }

        ImageButton tooltipButtonInvNo = rootView.findViewById(R.id.imageButtonInvNoTooltip_inv_detail);
        ImageButton tooltipButtonVarSym = rootView.findViewById(R.id.imageButtonVarSymTooltip_inv_detail);
        ImageButton tooltipButtonConstCode = rootView.findViewById(R.id.imageButtonConstCodeTooltip_inv_detail);
        ImageButton tooltipButtonOrderNo = rootView.findViewById(R.id.imageButtonOrderNoTooltip_inv_detail);
        ImageButton tooltipButtonAddOrderNo = rootView.findViewById(R.id.imageButtonAddOrderNoTooltip_inv_detail);
        ImageButton tooltipButtonPayment = rootView.findViewById(R.id.imageButtonPaymentTooltip_inv_detail);
        ImageButton tooltipButtonInvDate = rootView.findViewById(R.id.imageButtonInvDateTooltip_inv_detail);
        ImageButton tooltipButtonTaxSupDate = rootView.findViewById(R.id.imageButtonTaxSupDateTooltip_inv_detail);
        ImageButton tooltipButtonDueDate = rootView.findViewById(R.id.imageButtonDueDateTooltip_inv_detail);
        ImageButton tooltipButtonTermsOfPayment = rootView.findViewById(R.id.imageButton_TermsOfPayment);

        // Turning auto numbering on disables the number field and fills it with the global prefix
        // and number joined as text; turning it off re-enables the field but leaves its text as it
        // is.
        switchAuto.setOnClickListener(v -> {
            if (switchAuto.isChecked()) {
                model.setIsAutoInc(true);
                mEditTextInvNo.setEnabled(false);
                String invNo = GlobalVar.prefixInvNo + GlobalVar.numberInvNo;
                mEditTextInvNo.setText(invNo);
            } else {
                model.setIsAutoInc(false);
                mEditTextInvNo.setEnabled(true);
            }
        });

        // Each help button shows its own text in the shared tooltip window; a click while any
        // tooltip is already shown does nothing.
        tooltipButtonInvNo.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_invoice_nr));
            }
        });

        tooltipButtonVarSym.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_variable_symbol));
            }
        });

        tooltipButtonConstCode.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_constant_code));
            }
        });

        tooltipButtonOrderNo.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_order_nr));
            }
        });

        tooltipButtonAddOrderNo.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_addorder_nr));
            }
        });

        tooltipButtonPayment.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_payment));
            }
        });

        tooltipButtonInvDate.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_invoice_date));
            }
        });

        tooltipButtonTaxSupDate.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_dateoftaxable_supply));
            }
        });

        tooltipButtonDueDate.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_due_date));
            }
        });

        tooltipButtonTermsOfPayment.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_termsOfPayment));
            }
        });


        spinnerPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position is bounds-checked because the spinner entries come from
                // R.array.payment_list, not from the code table; a position past the end of
                // PAYMENT_MEANS_CODE keeps the previous code and text. The stored text is the
                // mPaymentTextArray entry in the invoice language picked in onCreate.
                if (pos >= 0 && pos < GlobalVar.PAYMENT_MEANS_CODE.length) {
                    paymentCode = GlobalVar.PAYMENT_MEANS_CODE[pos];
                    paymentString = mPaymentTextArray[pos];
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Positions 0 to 3 select the matching entry of INV_TYPE_CODE; any other position leaves
        // invTypeCode as it was.
        spinnerInvType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos) {
                    case 0:
                        invTypeCode = GlobalVar.INV_TYPE_CODE[0];
                        break;
                    case 1:
                        invTypeCode = GlobalVar.INV_TYPE_CODE[1];
                        break;
                    case 2:
                        invTypeCode = GlobalVar.INV_TYPE_CODE[2];
                        break;
                    case 3:
                        invTypeCode = GlobalVar.INV_TYPE_CODE[3];
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        mTextViewInvDate.setOnClickListener(v -> {
            // Use the current date as the default date in the picker
            Calendar cldr = Calendar.getInstance();
            // Stored months are 1-based but Calendar and DatePickerDialog use 0-based months, so a
            // stored month 3 opens the picker on index 2; the month taken from Calendar for an
            // unset date is already 0-based.
            int day = (invDateDayDisplay == 0) ? cldr.get(Calendar.DAY_OF_MONTH) : invDateDayDisplay;
            int month = (invDateMonthDisplay == 0) ? cldr.get(Calendar.MONTH) : invDateMonthDisplay - 1;
            int year = (invDateYearDisplay == 0) ? cldr.get(Calendar.YEAR) : invDateYearDisplay;
            // Create the DatePickerDialog instance
            DatePickerDialog picker = new DatePickerDialog(getActivity(),
                    (datePicker, year12, monthOfYear, dayOfMonth) -> {
                        // The picked invoice date is passed as the first date and the stored due
                        // date as the second, with zeros when the due date is unset; only when the
                        // check returns true is the date shown and stored, otherwise an alert
                        // appears and the old value stays.
                        int oneBasedMonth = monthOfYear + 1;
                        boolean isCorrectDate = isDateNotEarlier(year12, oneBasedMonth, dayOfMonth,
                                dueDateYearDisplay, dueDateMonthDisplay, dueDateDayDisplay);
                        if (isCorrectDate) {
                            cldr.set(year12, monthOfYear, dayOfMonth);
                            mTextViewInvDate.setText(getDateString(dayOfMonth, oneBasedMonth, year12));
                            invDateDayDisplay = dayOfMonth;
                            invDateMonthDisplay = oneBasedMonth;
                            invDateYearDisplay = year12;
                        } else {
                            popupAlertDialog(getString(R.string.message_due_date_earlier));
                        }
                    }, year, month, day);
            // Show the DatePickerDialog
            picker.show();
        });

        // The tax supply date is kept exactly as picked, with no comparison against the other two
        // dates.
        mTextViewSupDate.setOnClickListener(v -> {
            Calendar cldr = Calendar.getInstance();
            int day = (taxSupDateDayDisplay == 0) ? cldr.get(Calendar.DAY_OF_MONTH) : taxSupDateDayDisplay;
            int month = (taxSupDateMonthDisplay == 0) ? cldr.get(Calendar.MONTH) : taxSupDateMonthDisplay - 1;
            int year = (taxSupDateYearDisplay == 0) ? cldr.get(Calendar.YEAR) : taxSupDateYearDisplay;
            // Create the DatePickerDialog instance
            DatePickerDialog picker = new DatePickerDialog(getActivity(),
                    (datePicker, year1, monthOfYear, dayOfMonth) -> {
                        cldr.set(year1, monthOfYear, dayOfMonth);
                        // Both the shown text and the stored month use monthOfYear + 1, so picker
                        // index 0 becomes month 1 and index 11 becomes month 12.
                        mTextViewSupDate.setText(getDateString(dayOfMonth, monthOfYear + 1, year1));
                        taxSupDateDayDisplay = dayOfMonth;
                        taxSupDateMonthDisplay = monthOfYear + 1;
                        taxSupDateYearDisplay = year1;
                    }, year, month, day);
            // Show the DatePickerDialog
            picker.show();
        });

        mTextViewDueDate.setOnClickListener(v -> {
            // Use the current date as the default date in the picker
            Calendar cldr = Calendar.getInstance();
            int day = (dueDateDayDisplay == 0) ? cldr.get(Calendar.DAY_OF_MONTH) : dueDateDayDisplay;
            int month = (dueDateMonthDisplay == 0) ? cldr.get(Calendar.MONTH) : dueDateMonthDisplay - 1;
            int year = (dueDateYearDisplay == 0) ? cldr.get(Calendar.YEAR) : dueDateYearDisplay;
            // Create the DatePickerDialog instance
            DatePickerDialog picker = new DatePickerDialog(getActivity(),
                    (datePicker, year12, monthOfYear, dayOfMonth) -> {
                        // Mirrors the invoice date check with the roles swapped: the stored
                        // invoice date goes first and the picked due date second, and the same
                        // alert text is shown when the check fails.
                        boolean isCorrectDate = isDateNotEarlier(invDateYearDisplay, invDateMonthDisplay, invDateDayDisplay,
                                year12, monthOfYear + 1, dayOfMonth);
                        if (isCorrectDate) {
                            cldr.set(year12, monthOfYear, dayOfMonth);
                            mTextViewDueDate.setText(getDateString(dayOfMonth, monthOfYear + 1, year12));
                            dueDateDayDisplay = dayOfMonth;
                            dueDateMonthDisplay = monthOfYear + 1;
                            dueDateYearDisplay = year12;
                        } else {
                            popupAlertDialog(getString(R.string.message_due_date_earlier));
                        }
                    }, year, month, day);
            // Show the DatePickerDialog
            picker.show();
        });

        // The terms-of-payment row is visible only for PDF template 7; the field is still read and
        // saved by saveData for every template.
        if (GlobalVar.selectedPdfTemplateNo == 7) {
            mLinearLayoutTermOfPayment.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutTermOfPayment.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Fills the widgets from an invoice after copying its dates into the working fields; with no
     * invoice it sets only the spinner positions from the working values chosen in onCreate.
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
            int paymentPos;

            // Maps the stored payment code to a spinner row: code 10 selects row 1, code 48 row 2
            // and any other code row 0.
            switch (invoiceEntity.getPaymentCode()) {
                case 10:
                    paymentPos = 1;
                    break;
                case 48:
                    paymentPos = 2;
                    break;
                default:
                    paymentPos = 0;
            }
            // Maps the stored invoice type to a spinner row: type 2 selects row 1, type 3 row 2
            // and any other type row 0.
            int POSITION_FT = 0;
            int POSITION_PF = 1;
            int POSITION_ZF = 2;
            int invTypePos;
            switch (invoiceEntity.getInvType()) {
                case 2:
                    invTypePos = POSITION_PF;
                    break;
                case 3:
                    invTypePos = POSITION_ZF;
                    break;
                default:
                    invTypePos = POSITION_FT;
            }

            spinnerPayment.setSelection(paymentPos);
            spinnerInvType.setSelection(invTypePos);
            // The dates are shown from the entity's own values; a date with any part 0 shows as
            // empty text.
            mTextViewInvDate.setText(getDateString(invoiceEntity.getInvDateDay(),
                    invoiceEntity.getInvDateMonth(), invoiceEntity.getInvDateYear()));
            mTextViewSupDate.setText(getDateString(invoiceEntity.getTaxSupDateDay(),
                    invoiceEntity.getTaxSupDateMonth(), invoiceEntity.getTaxSupDateYear()));
            mTextViewDueDate.setText(getDateString(invoiceEntity.getDueDateDay(),
                    invoiceEntity.getDueDateMonth(), invoiceEntity.getDueDateYear()));

        } else {
            // for freshly created invoice set only the spinner selections
            int pos = adapterSpinnerPayment.getPosition(paymentString);
            spinnerPayment.setSelection(pos);
            spinnerInvType.setSelection(invTypeCode);
        }
    }

    /**
     * Formats a date by the global format id without zero padding: day 9 and month 4 start as 9.4.
     * with id 3 and as 9/4/ with id 0, followed by the year, while ids 1, 4 and 7 put the year
     * first. Any part 0 gives an empty string and an unknown id gives ???.
     */
    private String getDateString(int day, int month, int year) {
        String dateString = "";

        if ((day != 0) && (month != 0) && (year != 0)) {
            switch (GlobalVar.settingDateFormatId) {
                case 0:
                    dateString = day + "/" + month + "/" + year;
                    break;
                case 1:
                    dateString = year + "/" + month + "/" + day;
                    break;
                case 2:
                    dateString = month + "/" + day + "/" + year;
                    break;
                case 3:
                    dateString = day + "." + month + "." + year;
                    break;
                case 4:
                    dateString = year + "." + month + "." + day;
                    break;
                case 5:
                    dateString = month + "." + day + "." + year;
                    break;
                case 6:
                    dateString = day + "-" + month + "-" + year;
                    break;
                case 7:
                    dateString = year + "-" + month + "-" + day;
                    break;
                case 8:
                    dateString = month + "-" + day + "-" + year;
                    break;
                default:
                    dateString = "???";
            }
        }

        return dateString;
    }

    /**
     * Copies every field of this screen into the model's invoice, or into a new initialised entity
     * when the model has none, then sets it on the model. All values are overwritten, dates left
     * at 0 included, and the payment and type come from the working fields rather than from
     * reading the spinners.
     */
    private void saveData() {

        String invNo = mEditTextInvNo.getText().toString();
        String varSym = mEditTextVarSym.getText().toString();
        String constCode = mEditTextConstCode.getText().toString();
        String orderNo = mEditTextOrderNo.getText().toString();
        String addOrderNo = mEditTextAddOrderNo.getText().toString();
        String termsOfPayment = mEditTextTermsOfPayment.getText().toString();
        InvoiceEntity invoiceEntity;
        if (null != model.getInvoice().getValue()) {
            invoiceEntity = model.getInvoice().getValue();
        } else {
            invoiceEntity = new InvoiceEntity();
            invoiceEntity.init();
        }

        invoiceEntity.setInvNo(invNo);
        invoiceEntity.setVarSym(varSym);
        invoiceEntity.setConstCode(constCode);
        invoiceEntity.setOrderNo(orderNo);
        invoiceEntity.setAddOrderNo(addOrderNo);
        invoiceEntity.setPayment(paymentString);
        invoiceEntity.setPaymentCode(paymentCode);
        invoiceEntity.setInvType(invTypeCode);
        invoiceEntity.setInvDateYear(invDateYearDisplay);
        invoiceEntity.setInvDateMonth(invDateMonthDisplay);
        invoiceEntity.setInvDateDay(invDateDayDisplay);
        invoiceEntity.setTaxSupDateYear(taxSupDateYearDisplay);
        invoiceEntity.setTaxSupDateMonth(taxSupDateMonthDisplay);
        invoiceEntity.setTaxSupDateDay(taxSupDateDayDisplay);
        invoiceEntity.setDueDateYear(dueDateYearDisplay);
        invoiceEntity.setDueDateMonth(dueDateMonthDisplay);
        invoiceEntity.setDueDateDay(dueDateDayDisplay);
        invoiceEntity.setTermsOfPayment(termsOfPayment);

        // This is where edits to the text fields, spinners and dates reach the model.
        model.setInvoice(invoiceEntity);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the back key saves and leaves; returning true consumes it, and every
        // other key returns false so the text fields keep their normal input.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            saveData();
            goBackToNewInvFragment();
            return true;
        }

        return false;
    }

    /**
     * A null entity marks every date as unset: year, month and day become 0.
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
}
