/*
 * Lets the user pick one of seven PDF invoice templates shown as cards. The chosen card is
 * highlighted, and its number is stored in a shared global and in shared preferences. The PDF
 * language is kept matched to the template: templates 4 and 7 move it to 5, templates 5 and 6 move
 * it to 6, and templates 1 to 3 move it back to 1 from 5 or 6. A language change is written to the
 * database by a background task, which then copies it to the global and reports it in a dialog.
 * Cards 2, 3, 6 and 7 are gated by the user's rights, and onCreate must run first because it opens
 * the preferences and database that the listeners and task use.
 */
package com.obrolor.invoice.settingother;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.Utils;

@SuppressWarnings("ConstantConditions")
public class PdfTemplateFragment extends Fragment {
    final static String TAG = "PdfTemplateFragment";
    /**
     * Set in onCreate only when the fragment has an activity; AsyncTaskSaveLan uses it to load and
     * save the other-setting row.
     */
    private AppDatabase database;
    /**
     * Private preferences file opened by name in onCreate; each card listener writes the chosen
     * template number into it under the key setting.pdf.template.
     */
    private SharedPreferences sharedpreferences;

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the host calls onPrepareOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        // Opened once here because every card listener writes to it; requireActivity throws if the
        // fragment is not attached at this point.
        sharedpreferences = requireActivity().getSharedPreferences("Pref_eInvoicing", Context.MODE_PRIVATE);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // One database handle is kept for the life of the fragment, and its DAO calls are made
            // only from the background task.
            database = AppDatabase.getInstance(activity, new AppExecutors());
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The host's menu may or may not contain these items, so each lookup is null-checked
        // before hiding. This screen stores the choice on every tap and has nothing to add.
        MenuItem item_save = menu.findItem(R.id.action_save);
        if (item_save != null) item_save.setVisible(false);
        MenuItem item_add = menu.findItem(R.id.action_new);
        if (item_add != null) item_add.setVisible(false);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key and pops this screen off the back
            // stack; returning true marks the item as handled.
            case android.R.id.home:
                requireActivity().onBackPressed();
                break;
            default:
                // Any other item goes to the default handling so the activity can process it.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Set on every resume, so the title comes back after a screen pushed on top of this one is
        // popped.
        if (activity != null) activity.setTitle(getString(R.string.button_pdf_template));
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.content_setting_pdf_template, container, false);

        // Cards 1 to 7 match the template numbers 1 to 7 kept in GlobalVar.selectedPdfTemplateNo
        // and in preferences.
        final CardView pdf_template_card1 = rootView.findViewById(R.id.pdf_template_card1);
        final CardView pdf_template_card2 = rootView.findViewById(R.id.pdf_template_card2);
        final CardView pdf_template_card3 = rootView.findViewById(R.id.pdf_template_card3);
        final CardView pdf_template_card4 = rootView.findViewById(R.id.pdf_template_card4);
        final CardView pdf_template_card5 = rootView.findViewById(R.id.pdf_template_card5);
        final CardView pdf_template_card6 = rootView.findViewById(R.id.pdf_template_card6);
        final CardView pdf_template_card7 = rootView.findViewById(R.id.pdf_template_card7);

        // Marker images for the four restricted templates (2, 3, 6 and 7); their visibility is set
        // at the end of this method.
        ImageView pdf_template_image2 = rootView.findViewById(R.id.image_pdf_template2);
        ImageView pdf_template_image3 = rootView.findViewById(R.id.image_pdf_template3);
        ImageView pdf_template_image6 = rootView.findViewById(R.id.image_pdf_template6);
        ImageView pdf_template_image7 = rootView.findViewById(R.id.image_pdf_template7);

        // Highlights the card of the template chosen earlier and clears the rest. A number outside
        // 1 to 7, for example 0, matches the default branch and leaves every card deselected.
        switch (GlobalVar.selectedPdfTemplateNo) {
            case 1:
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                break;
            case 2:
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                break;
            case 3:
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                break;
            case 4:
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                break;
            case 5:
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                break;
            case 6:
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                break;
            case 7:
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                break;
            default:
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
        }

        // Each listener first updates the global and then repaints all seven cards so that just
        // one looks selected. It then persists the number with apply, which updates the in-memory
        // preferences at once and writes to disk in the background. A tap on the card that is
        // already selected still repeats all of these steps.
        pdf_template_card1.setOnClickListener(v -> {
            GlobalVar.selectedPdfTemplateNo = 1;
            pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_selected);
            pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("setting.pdf.template", 1);
            editor.apply();
            // Leaving a template bound to language 5 or 6 resets the PDF language to 1
            if (GlobalVar.settingPdfLanguageId == 5 || GlobalVar.settingPdfLanguageId == 6) {
                // The language task and its dialog run only when a change is needed. For example,
                // with language 6 a tap here stores template 1 and starts the task with 1, while
                // with language 2 no task runs.
                new AsyncTaskSaveLan().execute(1);
            }
        });

        pdf_template_card2.setOnClickListener(v -> {
            // Templates 2, 3, 6 and 7 need a user right of at least 1 or the all-templates flag.
            // Without either, a no-rights dialog is shown and the selection, preferences and
            // language all stay as they were.
            if ((MainActivity.userRight < 1) && (!GlobalVar.isUserLevelAllTemplates)) {
                Utils.popupAlertDialogNoRight(requireActivity());
            } else {
                GlobalVar.selectedPdfTemplateNo = 2;
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("setting.pdf.template", 2);
                editor.apply();
                // Same rule as template 1: a template outside the language 5/6 group moves the
                // language back to 1.
                if (GlobalVar.settingPdfLanguageId == 5 || GlobalVar.settingPdfLanguageId == 6) {
                    new AsyncTaskSaveLan().execute(1);
                }
            }
        });

        pdf_template_card3.setOnClickListener(v -> {
            if ((MainActivity.userRight < 1) && (!GlobalVar.isUserLevelAllTemplates)) {
                Utils.popupAlertDialogNoRight(requireActivity());
            } else {
                GlobalVar.selectedPdfTemplateNo = 3;
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("setting.pdf.template", 3);
                editor.apply();
                if (GlobalVar.settingPdfLanguageId == 5 || GlobalVar.settingPdfLanguageId == 6) {
                    new AsyncTaskSaveLan().execute(1);
                }
            }
        });

        // Templates 4 and 5, like template 1, are open to every user and have no rights check.
        pdf_template_card4.setOnClickListener(v -> {
            GlobalVar.selectedPdfTemplateNo = 4;
            pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_selected);
            pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("setting.pdf.template", 4);
            editor.apply();
            // This template uses PDF language 5
            if (GlobalVar.settingPdfLanguageId != 5) {
                // Example: with language 1, a tap here stores template 4 and the task writes 5 to
                // the database. It then sets the global to 5 and shows the name at index 4 of
                // lan_list.
                new AsyncTaskSaveLan().execute(5);
            }
        });

        pdf_template_card5.setOnClickListener(v -> {
            GlobalVar.selectedPdfTemplateNo = 5;
            pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_selected);
            pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
            pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("setting.pdf.template", 5);
            editor.apply();
            // This template uses PDF language 6
            if (GlobalVar.settingPdfLanguageId != 6) {
                new AsyncTaskSaveLan().execute(6);
            }
        });

        pdf_template_card6.setOnClickListener(v -> {
            if ((MainActivity.userRight < 1) && (!GlobalVar.isUserLevelAllTemplates)) {
                Utils.popupAlertDialogNoRight(requireActivity());
            } else {
                GlobalVar.selectedPdfTemplateNo = 6;
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_deselected);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("setting.pdf.template", 6);
                editor.apply();
                // Template 6 pairs with language 6, the same as template 5.
                if (GlobalVar.settingPdfLanguageId != 6) {
                    new AsyncTaskSaveLan().execute(6);
                }
            }
        });

        pdf_template_card7.setOnClickListener(v -> {
            if ((MainActivity.userRight < 1) && (!GlobalVar.isUserLevelAllTemplates)) {
                Utils.popupAlertDialogNoRight(requireActivity());
            } else {
                GlobalVar.selectedPdfTemplateNo = 7;
                pdf_template_card7.setBackgroundResource(R.drawable.button_pdf_selected);
                pdf_template_card2.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card1.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card3.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card5.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card6.setBackgroundResource(R.drawable.button_pdf_deselected);
                pdf_template_card4.setBackgroundResource(R.drawable.button_pdf_deselected);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("setting.pdf.template", 7);
                editor.apply();
                // Template 7 pairs with language 5, the same as template 4.
                if (GlobalVar.settingPdfLanguageId != 5) {
                    new AsyncTaskSaveLan().execute(5);
                }
            }
        });

        // Mark the restricted templates when the user lacks the right to use them
        if ((MainActivity.userRight < 1) && (!GlobalVar.isUserLevelAllTemplates)) {
            // Evaluated once when the view is built, so a change of rights while this screen is
            // open shows only after the view is recreated.
            pdf_template_image2.setVisibility(View.VISIBLE);
            pdf_template_image3.setVisibility(View.VISIBLE);
            pdf_template_image6.setVisibility(View.VISIBLE);
            pdf_template_image7.setVisibility(View.VISIBLE);
        } else {
            pdf_template_image2.setVisibility(View.GONE);
            pdf_template_image3.setVisibility(View.GONE);
            pdf_template_image6.setVisibility(View.GONE);
            pdf_template_image7.setVisibility(View.GONE);
        }

        return rootView;
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @SuppressWarnings("SameParameterValue")
    private class AsyncTaskSaveLan extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Reads the single other-setting row. When none exists, a new entity carrying only the
            // language id is inserted; otherwise the existing row keeps its other fields and only
            // its language changes.
            OtherSettingEntity otherSetting = database.otherSettingDao().loadOtherSetting();
            if (otherSetting != null) {
                otherSetting.setSettingPdfLanguageId(params[0]);
                database.otherSettingDao().updateOtherSetting(otherSetting);
            } else {
                otherSetting = new OtherSettingEntity();
                otherSetting.setSettingPdfLanguageId(params[0]);
                database.otherSettingDao().insertOtherSetting(otherSetting);
            }
            // The id is handed back unchanged so onPostExecute can apply it to the global on the
            // main thread after the database write.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer id) {
            super.onPostExecute(id);

            // The global changes only here, after the write, so until the task finishes the card
            // listeners compare against the previously stored language.
            GlobalVar.settingPdfLanguageId = id;
            // A screen left before the write finished shows no dialog.
            if (getActivity() == null) return;

            // lan_list is read 1-based against language ids, so id 5 reads lanList[4]. An id above
            // the array length leaves the name empty, and the dialog still appears with an empty
            // name after the dash.
            final String[] lanList = getResources().getStringArray(R.array.lan_list);
            String lanName = "";
            if (id <= lanList.length) {
                lanName = lanList[id - 1];
            }

            popupAlertDialogChangeLanInfo(lanName);
        }
    }

    /**
     * Builds the message from the language-change text, then " - ", then the language name.
     * Because it is not cancelable, back and outside taps don't close it; only the close button
     * does. Returns without showing anything if the fragment has no activity.
     */
    public void popupAlertDialogChangeLanInfo(String languageStr) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        String message = getString(R.string.alert_def_lan_chg) + " - " + languageStr;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.text_warning)
                .setMessage(message)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, btn) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
    }

}
