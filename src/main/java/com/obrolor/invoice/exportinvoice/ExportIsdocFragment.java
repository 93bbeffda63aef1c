/*
 * Lists the files in the app's ISDOC folder on external storage, newest first, and lets the user
 * sort, search, share, inspect and delete them. readAllFiles fills mList from disk and passes it
 * to the adapter. The two sort methods reorder mList in place and pass it again, while the search
 * box filters through the adapter. Row taps and long taps come back through mClickCallback, which
 * either toggles the row in selectedFileList while isInDeleteMode is set, or opens a message
 * dialog or an action popup. The delete menu item enters delete mode, and cancelDeleteMode, called
 * from back handling and after a bulk delete, leaves it.
 */
package com.obrolor.invoice.exportinvoice;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.AppExecutors;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExportIsdocFragment extends Fragment {
    static final String TAG = ExportIsdocFragment.class.getSimpleName();

    private ExportFilesRecyclerViewAdapter mAdapter;

    private Button buttonSelDelete;
    private CheckBox checkAll;
    private TextView textViewNote;
    /**
     * Stays null until onPrepareOptionsMenu runs, which is why the click callback checks it before
     * clearing focus.
     */
    private SearchView searchView;

    /**
     * Holds the files in their current display order and is handed to the adapter by setList.
     * readAllFiles and both sorts clear and refill this same object rather than replacing it.
     */
    private List<File> mList = new ArrayList<>();
    /**
     * Files ticked while in delete mode. It is filled by row taps or the check-all box and emptied
     * by cancelDeleteMode.
     */
    private ArrayList<File> selectedFileList = new ArrayList<>();

    // Flag for delete activation mode
    private boolean isInDeleteMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        isInDeleteMode = false;

        // Handle back button to exit delete mode
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isInDeleteMode) {
                    cancelDeleteMode(); // Exit delete mode
                } else {
                    goBackToMainFragment(); // Go back to main fragment
                }
            }
        };
        // With this fragment as lifecycle owner, the callback only intercepts back while the
        // fragment is started, and it is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * Does nothing unless delete mode is on. It touches views created in onCreateView, so it must
     * not run before that. setChecked does not fire the check-all click listener, so the selection
     * is cleared explicitly below.
     */
    private void cancelDeleteMode() {
        if (isInDeleteMode) {
            isInDeleteMode = false;
            buttonSelDelete.setVisibility(View.GONE);
            checkAll.setVisibility(View.GONE);
            mAdapter.updateDeleteMode(false);
            if (checkAll.isChecked()) {
                checkAll.setChecked(false);
            }
            selectedFileList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home goes through the back dispatcher, so it reaches the callback from onCreate
                // and leaves delete mode first instead of leaving the screen.
                getActivity().onBackPressed();
                return true;
            }
            case R.id.action_delete:
                // Shows the bulk-delete controls. Any earlier selection was already emptied by
                // cancelDeleteMode on the last exit.
                buttonSelDelete.setVisibility(View.VISIBLE);
                checkAll.setVisibility(View.VISIBLE);
                isInDeleteMode = true;
                mAdapter.updateDeleteMode(true);
                mAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_sort_name:
                sortFilesByName();
                return true;
            case R.id.action_sort_time:
                sortFilesByTime();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.button_folder_isdoc));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.export_isdoc, container, false);

        LinearLayout linearLayoutIsdoc = view.findViewById(R.id.linearLayoutRelocIsdocInfo);
        checkAll = view.findViewById(R.id.checkAll);
        buttonSelDelete = view.findViewById(R.id.buttonSelDelete);

        RecyclerView recyclerView = view.findViewById(R.id.item_list);
        textViewNote = view.findViewById(R.id.textViewNote);
        mAdapter = new ExportFilesRecyclerViewAdapter(mClickCallback, 2);
        recyclerView.setAdapter(mAdapter);

        // Must come after mAdapter and textViewNote are assigned, because readAllFiles calls
        // setList and sets the note's visibility.
        readAllFiles();

        linearLayoutIsdoc.setOnClickListener(v -> {
            // The path shown is built from the shared external storage root, not from the
            // app-specific folder that readAllFiles lists.
            String newDirLocation = Environment.getExternalStorageDirectory().getPath() + "/eInvoicing/ISDOC/";
            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.alert_isdoc_file_location))
                    .setMessage(getString(R.string.file_location_message) + newDirLocation)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create().show();
        });

        // Check if the directory exists before showing the message
        String newDirLocation = Environment.getExternalStorageDirectory().getPath() + "/eInvoicing/ISDOC/";
        File isdocDir = new File(newDirLocation);
        // Checked once when the view is created, so the info row does not appear or disappear
        // later while the screen is open.
        if (isdocDir.exists()) {
            linearLayoutIsdoc.setVisibility(View.VISIBLE);
        } else {
            linearLayoutIsdoc.setVisibility(View.GONE);
        }

        checkAll.setOnClickListener(v -> {
            // The adapter gets 3 when the box is ticked and 1 when it is cleared. The value 1 is
            // also sent when a single row is deselected.
            int selectAllMode = checkAll.isChecked() ? 3 : 1;
            mAdapter.updateSelectAllMode(selectAllMode);
            mAdapter.notifyDataSetChanged();

            if (!checkAll.isChecked()) {
                selectedFileList.clear();
            } else {
                if (mList != null) {
                    selectedFileList.clear();
                    // Selects every file in mList, replacing what was picked by hand.
                    selectedFileList.addAll(mList);
                }
            }
        });

        buttonSelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // With nothing selected, a toast is shown and no confirmation dialog opens.
                if (selectedFileList.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.message_empty_selectedinv_list, Toast.LENGTH_LONG).show();
                    return;
                }

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.text_confirm)
                        .setMessage(getString(R.string.delete_message))
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ArrayList<File> failedToDelete = new ArrayList<>();
                                AppExecutors mExecutors = new AppExecutors();
                                // This snapshot is what the disk thread loops over, so later
                                // changes to selectedFileList on the main thread cannot disturb
                                // the loop.
                                final List<File> filesToDelete = new ArrayList<>(selectedFileList);
                                mExecutors.diskIO().execute(() -> {
                                    for (File file : filesToDelete) {
                                        // File.delete returns false on failure. The file is
                                        // recorded and the loop continues with the rest.
                                        if (!file.delete()) {
                                            failedToDelete.add(file);
                                        }
                                    }

                                    // The UI work is posted back to the main thread after the
                                    // loop. Reloading first rebuilds mList from disk before delete
                                    // mode is reset and the selection cleared.
                                    mExecutors.mainThread().execute(() -> {
                                        if (!failedToDelete.isEmpty()) {
                                        }
                                        readAllFiles();
                                        cancelDeleteMode();
                                    });
                                });

                                // The dialog closes at once, while deletion and the reload
                                // continue on the executors.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The sort-by-name item is shown and given the file-name title.
        MenuItem searchFiles = menu.findItem(R.id.action_sort_name);
        if (searchFiles != null) {
            searchFiles.setVisible(true);
            searchFiles.setTitle(getString(R.string.text_sort_file_name));
        }

        MenuItem deleteFile = menu.findItem(R.id.action_delete);
        if (deleteFile != null) {
            deleteFile.setVisible(true);
        }

        // SEARCH function in ActionBar menu
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // This expects the menu to contain action_search. The view is kept in a field so the click
        // callback can clear its focus.
        searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting filters, drops focus from the search box, and returns true to mark
                // the submit as handled.
                mAdapter.getFilter().filter(s);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters again on every keystroke. Returning false leaves the default SearchView
                // handling in place.
                mAdapter.getFilter().filter(s);
                return false;
            }
        });
    }

    /**
     * position is the adapter row captured at the long tap and is used only by delete. Share and
     * details look the file up in mList instead.
     */
    private void popupWindow(final int position, final File isdocFile) {
        LayoutInflater inflate = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflate.inflate(R.layout.popwindow_delete_share_pdf, null);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(customView, width, height);

        TextView filename = customView.findViewById(R.id.textView3);
        Button delete = customView.findViewById(R.id.buttonDelete);
        Button share = customView.findViewById(R.id.buttonShare);
        Button details = customView.findViewById(R.id.buttonDetails);
        ImageView cancel = customView.findViewById(R.id.buttonCancel);

        String filePathname = isdocFile.getName();

        // Set filename to TextView for popup delete window
        filename.setText(filePathname);

        // Set a transparent background drawable
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        // Get a reference to the main activity content view
        View container = requireActivity().getWindow().getDecorView();

        // The popup has not been laid out yet, so it is measured here to learn its height before
        // placing it.
        customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = customView.getMeasuredHeight();
        int sizeScreenHeight = popupHeight;

        // the activity content view
        View rootView = requireActivity().getWindow().getDecorView();
        int sizeRootHeight = rootView.getHeight();

        // Display the popup window at the bottom of the screen
        popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, 0, sizeRootHeight - sizeScreenHeight);

        // Delete button click event
        delete.setOnClickListener(v -> {
            // If deletion fails, the lists stay unchanged and the popup stays open. The empty note
            // is updated in either case.
            if (isdocFile.delete()) {
                mList.remove(isdocFile);
                mAdapter.removeAt(position);
                popupWindow.dismiss();
            }
            if (mAdapter.getItemCount() == 0) {
                textViewNote.setVisibility(View.VISIBLE);
            } else {
                textViewNote.setVisibility(View.GONE);
            }
        });

        // Share button click event
        share.setOnClickListener(v -> {
            // Looked up in mList, whose order differs from the rows after a search or a delete.
            ShareIntent(mList.indexOf(isdocFile));
            popupWindow.dismiss();
        });

        // Info button click event
        details.setOnClickListener(v -> {
            // Uses the same mList lookup as share.
            fileInfo(mList.indexOf(isdocFile));
            popupWindow.dismiss();
        });

        // Cancel button click event
        cancel.setOnClickListener(v -> popupWindow.dismiss());
    }

    private void ShareIntent(int i) {
        String shareFilePath = mList.get(i).getPath();

        Intent isdocShareIntent = new Intent(Intent.ACTION_SEND);
        // This MIME type is what the chooser uses to pick candidate apps.
        isdocShareIntent.setType("isdoc/*");

        File fileWithinMyDir = new File(shareFilePath);
        // FileProvider builds a content URI with the authority package name plus ".provider". This
        // succeeds only if a provider with that authority is declared for the app and covers the
        // file's folder.
        isdocShareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                requireActivity().getApplication(),
                getActivity().getApplicationContext().getPackageName() + ".provider",
                fileWithinMyDir));
        startActivity(Intent.createChooser(isdocShareIntent, getString(R.string.button_share)));
    }

    private void fileInfo(int i) {
        String sendFilePath = mList.get(i).getPath();

        File sendFileinfo = new File(sendFilePath);
        String filename = sendFileinfo.getName();
        long updateDate = sendFileinfo.lastModified();
        long fileSize = sendFileinfo.length();
        Date lastModified = new Date(updateDate);
        // A medium-length date and a short time in the device locale.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
        String lastModifiedDate = dateFormat.format(lastModified);
        String fileSizeAsString = getFileSizeString(fileSize);
        // The "%s" format passes the size string through unchanged.
        String formattedFileSize = String.format(Locale.US, "%s", fileSizeAsString);

        String labelFileName = getResources().getString(R.string.text_file_name);
        String labelLastModified = getResources().getString(R.string.text_last_modified);
        String labelFileSize = getResources().getString(R.string.text_file_size);
        String labelFilePath = getResources().getString(R.string.text_file_path);

        String message = labelFileName + "\n" + filename + "\n\n"
                + labelLastModified + "\n" + lastModifiedDate + "\n\n"
                + labelFileSize + "\n" + formattedFileSize + "\n\n"
                + labelFilePath + "\n" + sendFilePath;

        showInfoDialog(message);
    }

    private void showInfoDialog(String msg) {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.text_file_info_title))
                .setMessage(msg)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Uses 1024-based units with two decimals. For example, 1023 gives "1023 Bytes", 1536 gives
     * "1.50 KB" and 1048576 gives "1.00 MB".
     */
    private String getFileSizeString(long size) {
        String sizeInUnit;
        if (size < 1024) {
            sizeInUnit = size + " Bytes";
        } else if (size < 1024 * 1024) {
            sizeInUnit = String.format(Locale.US, "%.2f KB", (1.0f * size) / 1024);
        } else {
            sizeInUnit = String.format(Locale.US, "%.2f MB", (1.0f * size) / (1024 * 1024));
        }
        return sizeInUnit;
    }

    private void readAllFiles() {
        // Lists the ISDOC subfolder of the app-specific external files directory and creates it if
        // needed.
        File externalFilesDir = requireContext().getExternalFilesDir(null);
        File folder = new File(externalFilesDir, "ISDOC");

        if (!folder.exists()) {
            // If the folder cannot be created, the method returns before the empty note is
            // updated.
            if (!folder.mkdirs()) {
                Toast.makeText(requireContext(), R.string.error_create_directory, Toast.LENGTH_LONG).show();
                return;
            }
        }

        File[] files = folder.listFiles();
        // listFiles returns null when the folder cannot be read. In that case the adapter keeps
        // its previous list and only a toast is shown.
        if (files != null) {
            Pair[] pairs = new Pair[files.length];
            for (int i = 0; i < files.length; i++)
                pairs[i] = new Pair(files[i]);

            // Sort by last modified date in desc
            Arrays.sort(pairs);
            for (int i = 0; i < files.length; i++)
                files[i] = pairs[i].file;

            if (mList.size() > 0) {
                mList.clear();
            }
            // Clearing and refilling keeps the same mList object that the adapter already holds.
            mList.addAll(Arrays.asList(files));

            mAdapter.setList(mList);
        } else {
            Toast.makeText(getContext(), R.string.error_get_files, Toast.LENGTH_LONG).show();
        }

        if (mAdapter.getItemCount() == 0) {
            textViewNote.setVisibility(View.VISIBLE);
        } else {
            textViewNote.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts by String.compareTo, which compares UTF-16 code units, so "Z.isdoc" sorts before
     * "a.isdoc". Lists with fewer than two files are left untouched.
     */
    private void sortFilesByName() {
        if (mList != null) {
            File[] files = new File[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                files[i] = mList.get(i);
            }
            // Sort files in ascending order by name
            if (files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        return object1.getName().compareTo(object2.getName());
                    }
                });
                mList.clear();

                mList.addAll(Arrays.asList(files));
                mAdapter.setList(mList);
            }
        }
    }

    /**
     * Each Pair reads lastModified again when it is built, so a file changed since loading moves
     * to its new place.
     */
    private void sortFilesByTime() {
        if (mList != null) {
            Pair[] pairs = new Pair[mList.size()];
            for (int i = 0; i < mList.size(); i++)
                pairs[i] = new Pair(mList.get(i));
            // Sort files in descending order by last modified
            if (mList.size() > 1) {
                Arrays.sort(pairs);
                mList.clear();
                for (Pair pair : pairs) {
                    mList.add(pair.file);
                }

                mAdapter.setList(mList);
            }
        }
    }

    /**
     * Wraps a file with its modification time, read once when the Pair is built. compareTo
     * compares the other's time against this one's, so a Pair with t = 200 sorts before one with t
     * = 100, giving newest first.
     */
    class Pair implements Comparable {
        private File file;
        public long t;

        private Pair(File file) {
            this.file = file;
            t = file.lastModified();
        }

        public int compareTo(Object o) {
            long u = ((Pair) o).t;

            return Long.compare(u, t);
        }
    }

    /**
     * In delete mode, a tap and a long tap both toggle the row's look, its checkbox and its entry
     * in selectedFileList. Outside delete mode, a tap shows a notice and a long tap opens the
     * action popup.
     */
    private final ExportFilesClickCallback mClickCallback = new ExportFilesClickCallback() {
        @Override
        public void onClick(File recyclerSourceFile, View itemLayoutView, CheckBox selectedCheckBox, ImageView actionImageView) {
            if (searchView != null) {
                searchView.clearFocus();
            }

            if (isInDeleteMode) {
                if (selectedCheckBox.isChecked()) { // User previously selected this file
                    // Deselecting a row also clears check-all and sends mode 1 to the adapter,
                    // because not every file is selected any more.
                    itemLayoutView.setBackgroundColor(getResources().getColor(R.color.colorMainButton)); // Deselect from background
                    selectedCheckBox.setChecked(false);
                    actionImageView.setImageResource(R.mipmap.ic_list_action_more);
                    actionImageView.setBackgroundResource(R.drawable.button_long_background);
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);
                    selectedFileList.remove(recyclerSourceFile);
                } else { // User previously deselected this item
                    itemLayoutView.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground)); // Select this item
                    selectedCheckBox.setChecked(true);
                    actionImageView.setImageResource(R.drawable.ic_selected);
                    actionImageView.setBackgroundResource(R.drawable.button_more_background);
                    selectedFileList.add(recyclerSourceFile);
                }
            } else {
                // Outside delete mode a tap only shows this message and opens no file.
                new AlertDialog.Builder(requireActivity())
                        .setMessage(R.string.message_need_isdoc_reader)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_dialog_ok, (dialog, whichButton) -> dialog.dismiss()).create().show();
            }
        }

        @Override
        public boolean onLongClick(int pos, File recyclerSourceFile, View itemLayoutView, CheckBox selectedCheckBox, ImageView actionImageView) {
            if (isInDeleteMode) {
                if (selectedCheckBox.isChecked()) { // User previously selected this file
                    itemLayoutView.setBackgroundColor(getResources().getColor(R.color.colorMainButton)); // Deselect from background
                    selectedCheckBox.setChecked(false);
                    actionImageView.setImageResource(R.mipmap.ic_list_action_more);
                    actionImageView.setBackgroundResource(R.drawable.button_long_background);
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);
                    selectedFileList.remove(recyclerSourceFile);
                } else { // User previously deselected this item
                    itemLayoutView.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground)); // Select this item
                    selectedCheckBox.setChecked(true);
                    actionImageView.setImageResource(R.drawable.ic_selected);
                    actionImageView.setBackgroundResource(R.drawable.button_more_background);
                    selectedFileList.add(recyclerSourceFile);
                }
            } else {
                popupWindow(pos, recyclerSourceFile);
            }
            return true;
        }
    };

    /**
     * Pops the navigation back stack when the parent fragment manager has entries. Otherwise it
     * finishes the activity.
     */
    protected void goBackToMainFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            NavHostFragment.findNavController(this).popBackStack();
        } else {
            requireActivity().finish();
        }
    }
}
