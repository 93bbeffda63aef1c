/*
 * Lists the files in an "Invoices" folder under the app's external files directory, shows them
 * newest first in a RecyclerView, and lets the user open, share, inspect, sort, search and delete
 * them. onCreateView builds the adapter around mClickCallback and then calls readAllFiles, which
 * reads the folder, orders it through Pair and hands mList to the adapter; each later sort or
 * deletion rewrites mList and hands it over again. A delete mode, entered from the menu and left
 * through back or after a bulk delete, changes what row taps do. In that mode taps and the
 * check-all box fill selectedFileList, which the delete button removes from disk on a background
 * thread before reloading.
 */
package com.obrolor.invoice.exportinvoice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.AppExecutors;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExportPdfFragment extends Fragment {

    static final String TAG = "ExportPdfFragment";

    /**
     * Current file list in display order; readAllFiles, both sorts and the single-file delete
     * rewrite it and then pass it to the adapter through setList.
     */
    private final List<File> mList = new ArrayList<>();
    /**
     * Files picked while in delete mode; filled by row taps or check-all, and emptied by
     * cancelDeleteMode.
     */
    private final ArrayList<File> selectedFileList = new ArrayList<>();
    private ExportFilesRecyclerViewAdapter mAdapter;
    private TextView textViewNote;
    private CheckBox checkAll;
    /**
     * Decides whether a row tap toggles selection or opens the file, and whether back leaves
     * delete mode or leaves the screen.
     */
    private boolean isInDeleteMode;

    private Button buttonSelDelete;

    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isInDeleteMode = false;

        // Back leaves delete mode first, otherwise returns to the previous screen
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isInDeleteMode) {
                    cancelDeleteMode();
                } else {
                    goBackToMainFragment();
                }
            }
        };
        // Registered with this fragment as lifecycle owner, so the callback only takes part in
        // back handling while the fragment's lifecycle allows it.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * The guard makes extra calls do nothing. It touches the views from onCreateView, so it must
     * only run after they exist. It hides the delete controls, clears the check-all box and the
     * selection, and redraws every row in normal mode.
     */
    private void cancelDeleteMode() {
        if (isInDeleteMode) {
            isInDeleteMode = false;
            buttonSelDelete.setVisibility(View.GONE);
            checkAll.setVisibility(View.GONE);

            mAdapter.updateDeleteMode(false);

            if (checkAll.isChecked()) checkAll.setChecked(false);
            selectedFileList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through the activity's back handling so the same callback decides between
            // leaving delete mode and leaving the screen.
            requireActivity().onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.action_sort_time) {
            sortFilesByTime();
            return true;
        }

        if (item.getItemId() == R.id.action_sort_name) {
            sortFilesByName();
            return true;
        }

        // Switches every row into selection mode; the selection is not cleared here but is emptied
        // when delete mode ends.
        if (item.getItemId() == R.id.action_delete) {
            buttonSelDelete.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            isInDeleteMode = true;

            mAdapter.updateDeleteMode(true);
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item = menu.findItem(R.id.action_sort_name);
        if (item != null) {
            item.setVisible(true);
            item.setTitle(getString(R.string.text_sort_file_name));
        }
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(true);
        }
        // The search item must be in the menu, since its result is used without a null check. The
        // search view and its listener are set up again each time the menu is prepared.
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the adapter and then takes focus off the search field; typing
                // filters on every change.
                mAdapter.getFilter().filter(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.button_folder_invoices));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.export_pdf, container, false);
        LinearLayout linearLayout = view.findViewById(R.id.linearLayoutRelocPdfInfo);
        checkAll = view.findViewById(R.id.checkAll);
        buttonSelDelete = view.findViewById(R.id.buttonSelDelete);

        RecyclerView recyclerView = view.findViewById(R.id.item_list);

        textViewNote = view.findViewById(R.id.textViewNote);

        mAdapter = new ExportFilesRecyclerViewAdapter(mClickCallback, 1);
        recyclerView.setAdapter(mAdapter);

        readAllFiles();

        // The banner opens a dialog that shows the storage path below; it is only visible when
        // that directory exists.
        linearLayout.setOnClickListener((View v) -> {
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/eInvoicing/Invoices/";
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.alert_pdf_file_location))
                    .setMessage(getString(R.string.file_location_message) + filePath)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_dialog_close, (DialogInterface dialog, int whichButton) -> dialog.dismiss()).create().show();
        });

        String path = Environment.getExternalStorageDirectory().getPath() + "/eInvoicing/Invoices/";
        File directory = new File(path);


        if (directory.exists()) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        // Reads the box state after the click has toggled it: 3 goes to the adapter when checked,
        // 1 when unchecked, and a checked box makes the selection a copy of every entry in mList.
        checkAll.setOnClickListener((View v) -> {
            mAdapter.updateSelectAllMode(checkAll.isChecked() ? 3 : 1);
            mAdapter.notifyDataSetChanged();
            if (!checkAll.isChecked()) {
                selectedFileList.clear();
            } else {
                selectedFileList.clear();
                selectedFileList.addAll(mList);
            }
        });

        buttonSelDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // With nothing selected only a toast is shown; otherwise deletion waits for
                // confirmation.
                if (selectedFileList.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.message_empty_selectedinv_list, Toast.LENGTH_LONG).show();
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.text_confirm)
                            .setMessage(getString(R.string.delete_message))
                            .setCancelable(false)
                            .setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    AppExecutors appExecutors = new AppExecutors();
                                    // The selection is copied before the background task starts,
                                    // so the loop works on a fixed list while the main thread can
                                    // still change selectedFileList.
                                    final List<File> filesToDelete = new ArrayList<>(selectedFileList);
                                    appExecutors.diskIO().execute(() -> {
                                        // The result of each delete is not checked; the reload
                                        // below shows whatever is still on disk.
                                        for (File file : filesToDelete) {
                                            file.delete();
                                        }

                                        // Back on the main thread the list is rebuilt from the
                                        // folder and delete mode ends, which also empties the
                                        // selection.
                                        appExecutors.mainThread().execute(() -> {
                                            readAllFiles();
                                            cancelDeleteMode();
                                        });


                                    });
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });

        return view;
    }

    /**
     * Receives row taps from the adapter together with the row's views, so selection styling is
     * changed on those views directly as well as in selectedFileList.
     */
    private final ExportFilesClickCallback mClickCallback = new ExportFilesClickCallback() {
        @Override
        public void onClick(File selectedFile,
                            View parent,
                            CheckBox selectedCheckbox,
                            ImageView moreButton) {
            if (searchView != null) {
                searchView.clearFocus();
            }
            if (isInDeleteMode) {

                // Unticking a row also unticks check-all and passes 1 to the adapter, so the whole
                // list no longer counts as selected; ticking only adds the file.
                if (selectedCheckbox.isChecked()) {
                    parent.setBackgroundColor(getResources().getColor(R.color.colorMainButton));
                    selectedCheckbox.setChecked(false);
                    moreButton.setImageResource(R.mipmap.ic_list_action_more);
                    moreButton.setBackgroundResource(R.drawable.button_long_background);
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);
                    selectedFileList.remove(selectedFile);
                } else {
                    parent.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground));
                    selectedCheckbox.setChecked(true);
                    moreButton.setImageResource(R.drawable.ic_selected);
                    moreButton.setBackgroundResource(R.drawable.button_more_background);

                    selectedFileList.add(selectedFile);
                }

            } else {


                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider", so getUriForFile needs a
                // FileProvider registered under that name that covers this file's folder.
                Uri apkURI = FileProvider.getUriForFile(requireActivity().getApplication(),
                        requireActivity().getApplicationContext()
                                .getPackageName() + ".provider", selectedFile);
                intent.setDataAndType(apkURI, "application/pdf");
                intent.setFlags(0x40000000);

                // Added after setFlags because setFlags replaces every flag set before it, while
                // addFlags keeps the existing ones.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent intent1 = Intent.createChooser(intent, getString(R.string.open_file));
                // If no activity can be started the exception is caught and nothing is shown.
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    //do nothing
                }
            }
        }

        // Same toggling as a tap while in delete mode; outside it a long press opens the action
        // popup for that row. Both branches return true.
        @Override
        public boolean onLongClick(int position, File selectedFile,
                                   View parent, CheckBox selectedCheckbox,
                                   ImageView moreButton) {
            if (isInDeleteMode) {
                if (selectedCheckbox.isChecked()) {
                    parent.setBackgroundColor(getResources().getColor(R.color.colorMainButton));
                    selectedCheckbox.setChecked(false);
                    moreButton.setImageResource(R.mipmap.ic_list_action_more);
                    moreButton.setBackgroundResource(R.drawable.button_long_background);
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);
                    selectedFileList.remove(selectedFile);
                } else {
                    parent.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground));
                    selectedCheckbox.setChecked(true);
                    moreButton.setImageResource(R.drawable.ic_selected);
                    moreButton.setBackgroundResource(R.drawable.button_more_background);

                    selectedFileList.add(selectedFile);
                }
            } else {
                popupWindow(position, selectedFile);
            }
            return true;
        }
    };

    /**
     * position is the adapter index of the long-pressed row and is only used to remove that row
     * after a delete; share and info look the file up in mList instead.
     */
    private void popupWindow(int position, final File file) {
        LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popwindow_delete_share_pdf, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView fileTextView = popupView.findViewById(R.id.textView3);
        Button deleteFileButton = popupView.findViewById(R.id.buttonDelete);
        Button shareFileButton = popupView.findViewById(R.id.buttonShare);
        Button fileInfoButton = popupView.findViewById(R.id.buttonDetails);
        ImageView cancelButton = popupView.findViewById(R.id.buttonCancel);

        fileTextView.setText(file.getName());
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // The view is not attached yet, so it is measured with unspecified bounds to learn its
        // natural height.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOffset = popupView.getMeasuredHeight();

        View parentView = requireActivity().getWindow().getDecorView();
        // Places the popup's top at the window height minus its own height so it sits at the
        // bottom edge; with a 2000 px window and a 600 px popup, y is 1400.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, requireActivity().getWindow().getDecorView().getHeight() - yOffset);

        // Only a successful delete removes the file from mList and the adapter and closes the
        // popup; if it fails the popup stays open. The empty-list note is updated in both cases.
        deleteFileButton.setOnClickListener((view) -> {
            boolean deleted = file.delete();
            if (deleted) {
                mList.remove(file);
                mAdapter.removeAt(position);
                popupWindow.dismiss();
            }
            if (mAdapter.getItemCount() == 0) {
                textViewNote.setVisibility(View.VISIBLE);
            } else
                textViewNote.setVisibility(View.GONE);
        });

        shareFileButton.setOnClickListener((view) -> {
            // indexOf matches by File equality, so this finds the file even if the list was
            // re-sorted after the popup opened.
            ShareIntent(mList.indexOf(file));
            popupWindow.dismiss();
        });

        fileInfoButton.setOnClickListener((view) -> {
            fileInfo(mList.indexOf(file));
            popupWindow.dismiss();
        });

        cancelButton.setOnClickListener((view) -> popupWindow.dismiss());
    }

    /**
     * Sends the file as a content URI in EXTRA_STREAM with a PDF type and lets the user pick the
     * receiving app from a chooser.
     */
    private void ShareIntent(int position) {
        String imagePath = mList.get(position).getPath();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        File fileWithinMyDir = new File(imagePath);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider
                .getUriForFile(requireActivity().getApplication(),
                        requireActivity()
                                .getApplicationContext()
                                .getPackageName() + ".provider",
                        fileWithinMyDir));

        startActivity(Intent.createChooser(sharingIntent,
                getString(R.string.button_share)));
    }

    /**
     * Reads name, last-modified time and length from the file at the given mList index and shows
     * them in a dialog, each as a heading line and value separated by blank lines.
     */
    private void fileInfo(int position) {
        String path = mList.get(position).getPath();
        File file = new File(path);
        String fileName = file.getName();
        long lastModified = file.lastModified();
        long size = file.length();
        Date date = new Date(lastModified);
        // Medium date style and short time style, in the device's default locale.
        DateFormat dateFormat = SimpleDateFormat
                .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                        Locale.getDefault());
        String dateAsText = dateFormat.format(date);

        String getTextFileName = getResources().getString(R.string.text_file_name);
        String getTextLastModified = getResources().getString(R.string.text_last_modified);
        String getTextFileSize = getResources().getString(R.string.text_file_size);
        String getTextFilePath = getResources().getString(R.string.text_file_path);

        String text = getTextFileName + "\n" + fileName + "\n\n" + getTextLastModified + "\n"
                + dateAsText + "\n\n" + getTextFileSize + "\n" + getFileSizeString(size) + "\n\n"
                + getTextFilePath + "\n" + path;

        showInfoDialog(text);
    }

    /**
     * Shows the text in a dialog whose only button closes it.
     */
    public void showInfoDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.text_file_info_title))
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @SuppressLint("DefaultLocale")
    private String getFileSizeString(long fileSize) {
        if (fileSize < 1024) return fileSize + " Bytes";
        if (fileSize < 1024 * 1024) {
            float sizeKB = fileSize / 1024.0f;
            return String.format(Locale.US, "%.2f KB", sizeKB);
        } else {
            float sizeMB = fileSize / (1024.0f * 1024.0f);
            return String.format(Locale.US, "%.2f MB", sizeMB);
        }
    }

    /**
     * Must run after mAdapter and textViewNote are set, since it uses both.
     */
    private void readAllFiles() {

        File rootFileDir = requireContext().getExternalFilesDir(null);
        File file = new File(rootFileDir, "Invoices");

        // If the folder is missing it is created. If creation fails, a toast is shown and the
        // method returns without touching the list or the empty note.
        if (!file.exists()) {

            if (!file.mkdirs()) {
                Toast.makeText(getContext(), getString(R.string.error_create_directory), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // listFiles returns null when the folder cannot be read; then a toast is shown and mList
        // keeps its previous contents.
        File[] fileList = file.listFiles();

        if (fileList != null) {
            // Files are wrapped in Pair so each last-modified time is read once and the sort
            // compares cached values.
            Pair[] pairs = new Pair[fileList.length];
            for (int i = 0; i < fileList.length; i++) {
                pairs[i] = new Pair(fileList[i]);
            }

            Arrays.sort(pairs);

            for (int i = 0; i < fileList.length; i++) {
                fileList[i] = pairs[i].file;
            }

            if (mList.size() > 0) {
                mList.clear();
            }

            // mList is refilled in the sorted order and handed to the adapter, which replaces what
            // it shows.
            mList.addAll(Arrays.asList(fileList));
            mAdapter.setList(mList);
        } else {
            Toast.makeText(getContext(), R.string.error_get_files, Toast.LENGTH_LONG).show();
        }
        // The empty-list note follows the adapter's item count.
        if (mAdapter.getItemCount() == 0) {
            textViewNote.setVisibility(View.VISIBLE);
        } else
            textViewNote.setVisibility(View.GONE);
    }

    /**
     * Sorts by name without regard to case, using lower-cased names. With "b.pdf" and "A.pdf",
     * "a.pdf" sorts before "b.pdf", so A comes first. Lists of 0 or 1 items are left alone and not
     * passed to the adapter.
     */
    private void sortFilesByName() {
        int length = mList.size();
        File[] fileArray = new File[length];
        for (int i = 0; i < mList.size(); i++)
            fileArray[i] = mList.get(i);

        if (length > 1) {
            Arrays.sort(fileArray, new Comparator<File>() {

                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                }
            });

            mList.clear();
            mList.addAll(Arrays.asList(fileArray));
            mAdapter.setList(mList);
        }
    }

    /**
     * Re-reads each file's last-modified time through Pair and sorts newest first; like the name
     * sort it only changes anything when there are at least two files.
     */
    private void sortFilesByTime() {
        int length = mList.size();
        Pair pair[] = new Pair[length];
        for (int i = 0; i < mList.size(); i++)
            pair[i] = new Pair(mList.get(i));

        if (mList.size() > 1) {

            Arrays.sort(pair);

            mList.clear();
            for (int i = 0; i < length; i++) {
                Pair p = pair[i];
                mList.add(p.file);
            }

            mAdapter.setList(mList);
        }
    }

    /**
     * Holds a file with its last-modified time read once at construction, so sorting uses a
     * snapshot even if the file changes during the sort.
     */
    class Pair implements Comparable {
        private File file;
        public long modifiedTime;

        private Pair(File file) {
            this.file = file;
            modifiedTime = file.lastModified();
        }

        // Newest files first
        @Override
        public int compareTo(Object o) {
            // The arguments are swapped to reverse the order: for times 200 and 100, comparing the
            // 200 pair to the 100 pair gives Long.compare(100, 200), which is negative, so 200
            // comes first. The cast assumes only Pair objects are compared.
            long u = ((Pair) o).modifiedTime;
            return Long.compare(u, modifiedTime);
        }
    }

    /**
     * Pops this screen off the parent back stack when there is an entry to return to; otherwise it
     * finishes the hosting activity.
     */
    protected void goBackToMainFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

}
