/*
 * Browses the device's shared storage root and its subfolders in a list, and lets the user select
 * rows to copy, move, rename, delete, inspect or unzip. loadDirectory appends the shown folder's
 * entries to fileItems, which the adapter shares, and pathStack records the folders opened so back
 * can return up the tree. Taps and long presses reach the listener built in onCreateView, which
 * keeps the selection in SettingItem flags and in selectedItems, keyed by row index. Copy and move
 * get a target folder from a chooser activity and finish in onActivityResult. onCreateView creates
 * the lists and views, so it must run before any other method.
 */
package com.oc.cleanup.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.activity.FileManagerActivity;
import com.oc.cleanup.activity.FileManagerChoosePathActivity;
import com.oc.cleanup.adapter.InternalStorageListAdapter;
import com.oc.cleanup.view.loadprogress.AVLoadingIndicatorView;

import app.cleaner.SettingItem;
import app.util.AnalyticsUtils;
import app.util.EncodingDetector;
import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import display.DensityUtils;

public class InternalStorageFragment extends Fragment implements FileManagerActivity.BackPressHandler {

    /**
     * Rows for the folder on screen. The adapter holds this same list object, so the code clears
     * and refills it and never replaces it.
     */
    public ArrayList<SettingItem> fileItems;

    /**
     * Folders opened, with the storage root at index 0 and the shown folder last. onBackPressed
     * pops it and reloads the entry below the top.
     */
    public ArrayList<String> pathStack;

    /**
     * The folder on screen, set by loadDirectory. New files and folders go here, and extraction
     * writes here.
     */
    public String currentPath;
    public LinearLayout bottomLayout;
    public RecyclerView recyclerView;

    public LinearLayout emptyLayout;

    public TextView pathText;

    public AVLoadingIndicatorView loadingView;

    public InternalStorageListAdapter adapter;
    public String extension;
    /**
     * Selected rows keyed by their index in fileItems. Any reload or re-sort makes the keys stale,
     * so each path that reloads the list also clears this map.
     */
    public final HashMap<Integer, SettingItem> selectedItems = new HashMap<>();
    /**
     * True while rows show their selection state. Set by a long press and cleared when the last
     * row is deselected or a file action finishes.
     */
    public boolean selectionMode = false;

    /**
     * Row index of the most recently selected row. Rename and details act on this row.
     */
    public int position;

    public InternalStorageFragment()
    {

    }

    /**
     * Turns raw touches on the list into item-click and long-click callbacks by passing each event
     * through a GestureDetector. It never consumes an event, so the RecyclerView still scrolls and
     * flings.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        public RecyclerClickListener listener;
        public GestureDetector gestureDetector;

        /**
         * The RecyclerView is captured so the long-press callback can find the row under the press
         * point on its own.
         */
        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final RecyclerClickListener recyclerClickListener)
        {
            listener = recyclerClickListener;
            gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener()
            {
                // Returning true here makes gestureDetector.onTouchEvent report a finished tap to
                // onInterceptTouchEvent.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // The detector fires this itself after its timeout, with no event passing through
                // onInterceptTouchEvent, so the row is looked up from the press coordinates.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && recyclerClickListener != null) {
                        recyclerClickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        /**
         * Every event goes through the detector. Only the up event of a single tap returns true,
         * and only that fires onItemClick for the row under the finger. Returning false leaves
         * normal list handling in place.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Copies each selected entry into path. Folders go through FileUtils.copyFolder with false,
     * and files are streamed in 1 KB chunks. The first exception ends the loop and shows a toast,
     * and entries copied before it stay copied. The finally block reloads the folder named in
     * pathText and leaves selection mode.
     */
    public final void copySelectedTo(String path)
    {
        loadingView.setVisibility(View.VISIBLE);
        try
        {
            for(Object o : selectedItems.keySet())
            {
                // The keys are already Integers, and parsing their text gives back the same row
                // index used to look up the item.
                final int i = Integer.parseInt(o.toString());
                File file = new File(selectedItems.get(i).getSubtitle());
                // A folder is copied with everything in it.
                if (file.isDirectory()) {
                    FileUtils.copyFolder(file, path, false);
                    continue;
                }
                InputStream in = new FileInputStream(selectedItems.get(i).getSubtitle());
                // The target reuses the source's name. When that is taken, as when copying into the
                // folder the file is already in, createFile picks a free one such as "a (1).txt".
                OutputStream out = new FileOutputStream(FileUtils.createFile(path + "/" + file.getName()));
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Toast.makeText(CleanApp.getInstance().getApplicationContext(),"无法处理此操作",Toast.LENGTH_SHORT).show();
        }
        finally
        {
            // loadDirectory appends rows, so the old rows are cleared first.
            fileItems.clear();
            loadDirectory(pathText.getText().toString());
            adapter.sortItems();

            // The list may be hidden after an earlier empty folder. It is shown again once the
            // reload produced rows.
            if(recyclerView.getVisibility()==View.GONE)
            {
                if(adapter.getItemCount()>0)
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            // The reload changed row indexes, so the old selection keys no longer match any row.
            selectedItems.clear();
            bottomLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves each selected entry into path as a copy followed by a delete. Each entry has its own
     * try, so a failing entry is logged and the loop goes on to the next. Folders go through
     * FileUtils.copyFolder with true, and files are streamed then deleted. The finally block
     * reloads and resets the selection UI, as in copySelectedTo.
     */
    public final void moveSelectedTo(String path)
    {
        loadingView.setVisibility(View.VISIBLE);
        try
        {
            for(Object o : selectedItems.keySet())
            {
                final int i = Integer.parseInt(o.toString());
                File file = new File(selectedItems.get(i).getSubtitle());
                try
                {
                    // A file moved into its own folder stays where it is.
                    if (new File(path).equals(file.getParentFile()))
                        continue;
                    // The target is created with any missing parents before the first write.
                    File directory = new File(path);
                    if(!directory.exists())
                        directory.mkdirs();
                    // A folder moves whole, with everything in it.
                    if (file.isDirectory()) {
                        FileUtils.copyFolder(file, path, true);
                        continue;
                    }
                    InputStream in = new FileInputStream(selectedItems.get(i).getSubtitle());
                    OutputStream out = new FileOutputStream(FileUtils.createFile(path + "/" + file.getName()));
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 only at end of file, so the whole source is copied before
                    // the delete below.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.flush();
                    out.close();
                    // This is reached only when the copy raised nothing, so the source is removed
                    // only after its bytes were written and the output closed.
                    File selectedFile = new File(selectedItems.get(i).getSubtitle());
                    selectedFile.delete();
                }
                catch(Exception e)
                {
                    Log.e("tag", "move failed", e);
                }

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();

            Toast.makeText(CleanApp.getInstance().getApplicationContext(),"无法处理此操作",Toast.LENGTH_SHORT).show();
        }
        finally
        {
            fileItems.clear();
            loadDirectory(pathText.getText().toString());
            adapter.sortItems();

            if(recyclerView.getVisibility()==View.GONE)
            {
                if(adapter.getItemCount()>0)
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            selectedItems.clear();
            bottomLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on a row that is not in selection mode. A readable folder is pushed on
     * pathStack and loaded, a zip asks to extract, and anything else goes to another app. The
     * extension field must be set before the call. The "zip" test is case-sensitive, so "A.ZIP"
     * opens in a viewer.
     */
    public final void openItem(File file, SettingItem si)
    {
        if (file.isDirectory()) {
            if (file.canRead())
            {
                fileItems.clear();
                // The path is pushed before loading so that onBackPressed can find its parent at
                // size-2.
                pathStack.add(si.getSubtitle());
                loadDirectory(si.getSubtitle());
                adapter.sortItems();
            }
            else
                Toast.makeText(CleanApp.getInstance().getApplicationContext(),"文件夹不可以被读取",Toast.LENGTH_SHORT).show();
        }
        else if (extension.equals("zip")) {
            showExtractDialog(si.getTitle(),si.getSubtitle());
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = FileUtils.getMimeType(file);
            // setFlags replaces any flags with the read grant, which lets the receiving app open
            // the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider turns the path into a content URI. The authority string must equal that
            // of a FileProvider registered for the app, or the call throws.
            Uri fileUri = FileProvider.getUriForFile(
                    CleanApp.getInstance().getApplicationContext(),
                    "com.oc.cleanup.fileProvider",
                    new File(si.getSubtitle()));
            intent.setDataAndType(fileUri, type);

            // startActivity throws when no installed app handles the MIME type; a toast says so.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(CleanApp.getInstance().getApplicationContext(),"无法处理此操作",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renames the entry at path, keeping it in the same folder, then updates row position in place
     * rather than reloading. The new path is everything up to and including the last '/' plus the
     * typed name: "/sdcard/a/b.txt" and "c.txt" give "/sdcard/a/c.txt". An existing target is
     * refused before renameTo runs.
     */
    public final void showRenameDialog(String title, String path, int position)
    {
        final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_rename_file);
        dialog.show();

        final EditText nameInput = dialog.findViewById(R.id.renameInput);
        final Button renameConfirm =  dialog.findViewById(R.id.renameConfirm);
        final Button cancel =  dialog.findViewById(R.id.cancel);

        nameInput.setText(title);

        renameConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.reportEvent(getActivity().getApplicationContext(), "1061");
                // Only the blank test trims the input. The name used below keeps any surrounding
                // spaces.
                if(nameInput.getText().toString().trim().length() == 0)
                {
                    Toast.makeText(CleanApp.getInstance().getApplicationContext(),"请输入文件名",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // With no '/' in path, lastIndexOf gives -1, so the prefix is empty and the
                    // new name stands alone.
                    File rename = new File(path.substring(0,path.lastIndexOf('/') + 1) + nameInput.getText().toString());
                    if(!rename.exists())
                    {
                        File oldFile = new File(path);
                        boolean success = oldFile.renameTo(rename);
                        if (success) {
                            SettingItem renamedItem = fileItems.get(position);
                            renamedItem.setTitle(nameInput.getText().toString());
                            renamedItem.setSubtitle(rename.getPath());
                            // enabled marks a folder row, matching the rule loadDirectory uses.
                            if(rename.isDirectory())
                                renamedItem.setEnabled(true);
                            else
                                renamedItem.setEnabled(false);
                            // setVisible(false) deselects the renamed row.
                            renamedItem.setVisible(false);
                            fileItems.remove(position);
                            fileItems.add(position,renamedItem);
                        }
                        else {
                            Toast.makeText(CleanApp.getInstance().getApplicationContext(), CleanApp.getInstance().getApplicationContext().getString(R.string.rename_failed),Toast.LENGTH_SHORT).show();
                        }
                        // From here on, rename success and failure both end the same way: the
                        // dialog closes and selection mode is left.
                        dialog.dismiss();
                        bottomLayout.setVisibility(View.GONE);

                        for(int i=0; i<fileItems.size(); i++)
                            fileItems.get(i).setChecked(false);

                        adapter.notifyDataSetChanged();
                        selectionMode = false;
                        selectedItems.clear();
                    }
                    else
                        Toast.makeText(CleanApp.getInstance().getApplicationContext(), "文件已存在，请选择其他名称", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows name, path, modified date, and either the child count for a folder or the size for a
     * file. Size uses integer division. 500 bytes shows "0 KB", and 3,500,000 bytes gives 3417 KB,
     * which is at least 1024, so it shows "3 MB".
     */
    @SuppressLint("SetTextI18n")
    public final void showFileDetails(String title, String path)
    {
        final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_file_details);

        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final TextView tvPath = dialog.findViewById(R.id.tvPath);
        final TextView tvValue = dialog.findViewById(R.id.tvValue);
        final TextView tvDate = dialog.findViewById(R.id.tvDate);
        final TextView tvSize = dialog.findViewById(R.id.tvSize);

        tvTitle.setText(title);
        tvPath.setText(path);

        File file = new File(path);
        if(file.isDirectory())
        {
            tvSize.setText("子文件 :");
            // A folder that cannot be read counts 0 children.
            tvValue.setText(String.valueOf(FileUtils.getChildCount(file)));
        }
        else
        {
            tvSize.setText("大小 :");
            long size = file.length() / 1024; // Get size and convert bytes into Kb.
            if (size >= 1024)
                tvValue.setText(size / 1024 + " MB");
            else
                tvValue.setText(String.valueOf(size) + " KB");
        }

        tvDate.setText(FileUtils.getModifiedDate(file));

        final Button okButton = dialog.findViewById(R.id.ok);
        final View closeButton = dialog.findViewById(R.id.closeButton);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both buttons blank the fields and then close the dialog.
                tvTitle.setText("");
                tvPath.setText("");
                tvValue.setText("");
                tvDate.setText("");

                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                tvTitle.setText("");
                tvPath.setText("");
                tvValue.setText("");
                tvDate.setText("");

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the extra-actions sheet. Details is active only when exactly one row is selected,
     * because it shows the row at position.
     */
    public final void showActionMenu()
    {
        final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_action_menu);

        final TextView tvDetails = dialog.findViewById(R.id.tvDetails);
        final View tvCancel = dialog.findViewById(R.id.tvCancel);

        if(selectedItems.size()==1)
        {
            tvDetails.setEnabled(true);
            tvDetails.setTextColor(ContextCompat.getColor(CleanApp.getInstance().getApplicationContext(),R.color.black_alpha_8));
        }
        else
        {
            tvDetails.setEnabled(false);
            tvDetails.setTextColor(ContextCompat.getColor(CleanApp.getInstance().getApplicationContext(),R.color.transparent_black));
        }

        tvDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsUtils.reportEvent(getActivity().getApplicationContext(), "1063");
                // position holds the one selected row; a deselect that leaves one row moves it
                // there.
                SettingItem si = fileItems.get(position);
                showFileDetails(si.getTitle(),si.getSubtitle());
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Undoes one level per press. With a selection, the first block deselects each selected row
     * and hides the bar, which empties selectedItems. The second block then finds the bar hidden
     * and clears selection mode, so one press leaves selection entirely. With no selection, it
     * goes up a folder. At the root, with a stack of 1, it finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        if(selectedItems.size() > 0)
        {
            if(bottomLayout.getVisibility() != View.GONE)
            {
                Animation animation = AnimationUtils.loadAnimation(CleanApp.getInstance().getApplicationContext(), R.anim.push_down_out);
                bottomLayout.startAnimation(animation);
                bottomLayout.setVisibility(View.GONE);
            }

            for(int i=0; i<fileItems.size(); i++)
            {
                SettingItem si = fileItems.get(i);
                si.setChecked(true);
                selectionMode = true;
                // o == i unboxes the key, so the comparison is by value. The break right after
                // remove stops using the key-set iterator once the map has changed.
                for(Integer o : selectedItems.keySet())
                {
                    if(o == i)
                    {
                        si.setVisible(false);
                        selectedItems.remove(o);
                        break;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }

        if(selectedItems.size()==0 || fileItems.size()==0)
        {
            if(bottomLayout.getVisibility() != View.GONE)
            {
                Animation animation = AnimationUtils.loadAnimation(CleanApp.getInstance().getApplicationContext(), R.anim.push_down_out);
                bottomLayout.startAnimation(animation);
                bottomLayout.setVisibility(View.GONE);
            }
            else if(selectionMode)
            {
                for(int i =0; i< fileItems.size(); i++)
                    fileItems.get(i).setChecked(false);

                adapter.notifyDataSetChanged();
                selectionMode = false;
            }
            else
            {
                // With only the root on the stack the activity finishes, and the root entry is
                // then popped below.
                if(pathStack.size()==1)
                    getActivity().finish();

                if(pathStack.size()!=0)
                {
                    // The parent is the entry below the top. It is loaded before the pop, so with
                    // stack [root, root/a] it loads root and leaves [root].
                    if(pathStack.size()>=2)
                    {
                        fileItems.clear();
                        loadDirectory(pathStack.get(pathStack.size()-2));
                        adapter.sortItems();
                    }
                    pathStack.remove(pathStack.size()-1);
                }
            }
        }
    }

    /**
     * Acts only on RESULT_OK, so a cancelled chooser leaves the selection as it was. Request 11
     * copies and 12 moves, matching the codes used in onCreateView, and the target comes from the
     * "outputPath" extra. The rows are unchecked first, but selectedItems is kept because copy and
     * move read it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            bottomLayout.setVisibility(View.GONE);

            for(int i =0; i< fileItems.size(); i++)
                fileItems.get(i).setChecked(false);

            adapter.notifyDataSetChanged();
            selectionMode = false;

            if(requestCode == 11)
            {
                AnalyticsUtils.reportEvent(getActivity().getApplicationContext(), "1059");
                copySelectedTo(data.getStringExtra("outputPath"));
            }
            else if(requestCode == 12)
            {
                AnalyticsUtils.reportEvent(getActivity().getApplicationContext(), "1060");
                moveSelectedTo(data.getStringExtra("outputPath"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the browser layout, binds its views, creates the shared lists and adapter, and
     * loads the storage root. It then sizes the action-bar icons and wires the row gestures and
     * action buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.file_manager_main_layout, container, false);

        loadingView = v.findViewById(R.id.loading_view);
        recyclerView = v.findViewById(R.id.recycler_view);
        emptyLayout = v.findViewById(R.id.emptyLayout);
        bottomLayout = v.findViewById(R.id.bottomLayout);
        pathText = v.findViewById(R.id.pathText);
        TextView tvCopy = v.findViewById(R.id.tvCopy);
        TextView tvMove = v.findViewById(R.id.tvMove);
        TextView tvRename = v.findViewById(R.id.tvRename);
        TextView tvDelete = v.findViewById(R.id.tvDelete);
        TextView tvAction = v.findViewById(R.id.tvAction);


        fileItems = new ArrayList<>();
        pathStack = new ArrayList<>();

        // Browsing starts at the shared external storage root.
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        adapter = new InternalStorageListAdapter(fileItems);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CleanApp.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The root must be on pathStack before any folder is opened. onBackPressed counts stack
        // depth to decide when to finish the activity.
        pathStack.add(currentPath);
        loadDirectory(currentPath);
        adapter.sortItems();

        // setCompoundDrawables draws each icon at its current bounds, so each one is given an 18dp
        // square first.
        final int iconSize = (int) DensityUtils.dpToPx(getResources(), 18.0f);
        Drawable copyIcon = getResources().getDrawable(R.drawable.ic_action_copy);
        copyIcon.setBounds( 0, 0, iconSize, iconSize );
        tvCopy.setCompoundDrawables(null, copyIcon, null, null);

        Drawable moveIcon = getResources().getDrawable(R.drawable.ic_action_move);
        moveIcon.setBounds( 0, 0, iconSize, iconSize );
        tvMove.setCompoundDrawables( null, moveIcon, null, null );

        Drawable renameIcon = getResources().getDrawable(R.drawable.ic_action_rename);
        renameIcon.setBounds( 0, 0, iconSize, iconSize );
        tvRename.setCompoundDrawables( null, renameIcon, null, null );

        Drawable deleteIcon = getResources().getDrawable(R.drawable.ic_action_delete);
        deleteIcon.setBounds( 0, 0, iconSize, iconSize );
        tvDelete.setCompoundDrawables( null, deleteIcon, null, null );

        Drawable moreIcon = getResources().getDrawable(R.drawable.ic_action_more);
        moreIcon.setBounds( 0, 0, iconSize, iconSize );
        tvAction.setCompoundDrawables( null, moreIcon, null, null );

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CleanApp.getInstance().getApplicationContext(), recyclerView, new RecyclerClickListener()
        {
            // In selection mode, where rows are checked, a tap toggles the row's selection.
            // Otherwise it opens the row's file or folder. Either way, the bottom bar is then
            // shown or hidden to match the selection.
            @Override
            public void onItemClick(View view, int position)
            {
                // A tap while the list has changes not yet laid out gets no position.
                if (position == RecyclerView.NO_POSITION)
                    return;
                SettingItem si = fileItems.get(position);
                if(si.isChecked())
                {
                    if(si.isVisible())
                    {
                        // Removing and re-adding the same object at the same index leaves the
                        // list's contents unchanged. notifyDataSetChanged below redraws the row.
                        si.setVisible(false);
                        fileItems.remove(position);
                        fileItems.add(position,si);
                        // position is autoboxed, so this removes the map key with that row index
                        // and does not treat it as a list index.
                        selectedItems.remove(position);
                        // Rename and details act on the one row still selected, not on this one.
                        if (selectedItems.size() == 1)
                            InternalStorageFragment.this.position = selectedItems.keySet().iterator().next();

                        // Deselecting the last row unchecks every row and leaves selection mode.
                        if(selectedItems.isEmpty())
                        {
                            for(int i =0; i< fileItems.size(); i++)
                                fileItems.get(i).setChecked(false);

                            selectionMode=false;
                        }
                    }
                    else
                    {
                        // Putting a row already in the map only overwrites its entry, so the
                        // selection count stays right.
                        selectedItems.put(position, si);
                        si.setVisible(true);
                        InternalStorageFragment.this.position = position;

                        fileItems.remove(position);
                        fileItems.add(position,si);
                    }

                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // extension is the text after the last dot: "a.tar.zip" gives "zip". A name
                    // with no dot gives -1+1 = 0, so the whole name is used.
                    extension = si.getTitle().substring(si.getTitle().lastIndexOf(".")+1);
                    File file = new File(si.getSubtitle());
                    openItem(file,si);
                }

                if(selectedItems.isEmpty())
                {
                    if(bottomLayout.getVisibility() != View.GONE)
                    {
                        Animation animation = AnimationUtils.loadAnimation(CleanApp.getInstance().getApplicationContext(),R.anim.push_down_out);
                        bottomLayout.startAnimation(animation);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if(bottomLayout.getVisibility() != View.VISIBLE)
                    {
                        Animation animation = AnimationUtils.loadAnimation(CleanApp.getInstance().getApplicationContext(),R.anim.push_up_in);
                        bottomLayout.startAnimation(animation);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }

                    // Rename is allowed for one selected row only.
                    if(selectedItems.size()>1)
                    {
                        tvRename.setTextColor(ContextCompat.getColor(CleanApp.getInstance().getApplicationContext(),R.color.transparent_black));
                        tvRename.setEnabled(false);
                    }
                    else
                    {
                        tvRename.setTextColor(ContextCompat.getColor(CleanApp.getInstance().getApplicationContext(),R.color.black_alpha_8));
                        tvRename.setEnabled(true);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position)
            {
                if(bottomLayout.getVisibility() != View.VISIBLE)
                {
                    Animation animation = AnimationUtils.loadAnimation(CleanApp.getInstance().getApplicationContext(),R.anim.push_up_in);
                    bottomLayout.startAnimation(animation);
                    bottomLayout.setVisibility(View.VISIBLE);

                    tvRename.setTextColor(ContextCompat.getColor(CleanApp.getInstance().getApplicationContext(),R.color.black_alpha_8));
                    tvRename.setEnabled(true);
                }

                for(int i=0; i<fileItems.size(); i++)
                {
                    SettingItem si = fileItems.get(i);
                    si.setChecked(true);
                    selectionMode = true;
                    if(position == i)
                    {
                        si.setVisible(true);
                        selectedItems.put(position,si);
                        InternalStorageFragment.this.position = position;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }));

        tvRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position holds the last row selected, which is the only one while rename is
                // enabled.
                SettingItem si = fileItems.get(position);
                showRenameDialog(si.getTitle(),si.getSubtitle(),position);
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionMenu();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The chooser's result comes back to onActivityResult with request code 11 for
                // copy and 12 for move.
                Intent intent = FileManagerChoosePathActivity.createIntent(CleanApp.getInstance().getApplicationContext(), "复制到", 1);
                startActivityForResult(intent, 11);
            }
        });

        tvMove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = FileManagerChoosePathActivity.createIntent(CleanApp.getInstance().getApplicationContext(), "移动到", 2);
                startActivityForResult(intent, 12);
            }
        });

        return v;
    }

    /**
     * Creates an empty text file in the shown folder. It does nothing while selection mode is on.
     * The trimmed name falls back to "NewFile", and ".txt" is always appended: "notes" becomes
     * "notes.txt" and "a.txt" becomes "a.txt.txt". The new row is appended and sorted without
     * reloading the folder.
     */
    public void showNewFileDialog()
    {
        if(!selectionMode)
        {
            final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.dialog_new_file);
            dialog.show();

            final EditText nameInput = dialog.findViewById(R.id.nameInput);
            final Button next =  dialog.findViewById(R.id.next);
            final Button cancel =  dialog.findViewById(R.id.cancel);

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.reportEvent(getActivity().getApplicationContext(), "1057");
                    String title = nameInput.getText().toString().trim();
                    int length = title.length();
                    try
                    {
                        title = length==0?"NewFile":title;
                        File file = new File(currentPath + '/' + title + ".txt");
                        if (file.exists())
                            Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.file_exist), Toast.LENGTH_SHORT).show();
                        else if(file.createNewFile())
                        {
                            if(recyclerView.getVisibility() == View.GONE)
                            {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                            SettingItem si = new SettingItem(title + ".txt",file.getPath(),false,false,false,0,0,FileUtils.getModifiedDate(file));
                            fileItems.add(si);
                            adapter.sortItems();
                            Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.file_create_success), Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.file_not_exist),Toast.LENGTH_SHORT).show();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nameInput.setText("");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Creates a folder named by the trimmed input, or "NewFolder", inside the shown folder. It
     * does nothing while selection mode is on. mkdir makes only the last level, so a name like
     * "x/y" fails unless "x" exists.
     */
    public void showNewFolderDialog()
    {
        if(!selectionMode)
        {
            final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.dialog_new_folder);
            dialog.show();

            final EditText nameInput = dialog.findViewById(R.id.nameInput);
            final Button next =  dialog.findViewById(R.id.next);
            final Button cancel =  dialog.findViewById(R.id.cancel);

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.reportEvent(getActivity().getApplicationContext(), "1058");
                    String title = nameInput.getText().toString().trim();
                    title = title.length() == 0?"NewFolder":title;
                    try
                    {
                        File file = new File(currentPath + '/' + title);
                        if (file.exists())
                            Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.folder_exist), Toast.LENGTH_SHORT).show();
                        else if(file.mkdir())
                        {
                            if(recyclerView.getVisibility() == View.GONE)
                            {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                            SettingItem si = new SettingItem(title,currentPath + '/' + title,
                                    true,false,false,0,0, FileUtils.getModifiedDate(file));
                            fileItems.add(si);
                            adapter.sortItems();
                            Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.folder_create_success), Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(getActivity().getApplicationContext(),getActivity().getApplicationContext().getString(R.string.folder_not_exist),Toast.LENGTH_SHORT).show();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nameInput.setText("");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Asks before deleting, with singular or plural text picked by the selection count. Confirming
     * deletes every selected path through FileUtils.deleteFile, then reloads the folder and leaves
     * selection mode. An exception from any delete skips the reload, and the dialog stays open.
     */
    public final void showDeleteDialog()
    {
        final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_message);
        dialog.show();

        final Button yes =  dialog.findViewById(R.id.ok);
        final Button no =  dialog.findViewById(R.id.cancel);
        final TextView tvMsg = dialog.findViewById(R.id.tvMsg);

        tvMsg.setText(selectedItems.size()==1?CleanApp.getInstance().getApplicationContext().getResources().getString(R.string.message_delete_file):
                CleanApp.getInstance().getApplicationContext().getResources().getString(R.string.message_delete_files));

        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.reportEvent(getActivity().getApplicationContext(), "1062");
                try
                {
                    for(Object o : selectedItems.keySet())
                    {
                        final int i = Integer.parseInt(o.toString());
                        FileUtils.deleteFile(selectedItems.get(i).getSubtitle());
                    }

                    // The reload builds fresh rows with checked false, which clears every row's
                    // selection display.
                    fileItems.clear();
                    loadDirectory(pathText.getText().toString());
                    adapter.sortItems();
                    selectionMode = false;
                    selectedItems.clear();
                    bottomLayout.setVisibility(View.GONE);

                    dialog.dismiss();

                    // The empty view is shown when nothing is left, for example after deleting the
                    // folder's only entry.
                    if (fileItems.size() == 0)
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms and then unzips path into the shown folder on a worker thread. Entries already
     * written stay if a later one fails, and a failure shows a toast. Afterwards it reloads
     * whatever folder pathText names at that time.
     */
    @SuppressLint("SetTextI18n")
    public final void showExtractDialog(String title, String path)
    {
        final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_extract);

        final Button ok =  dialog.findViewById(R.id.ok);
        final Button cancel =  dialog.findViewById(R.id.cancel);
        final TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        tvMessage.setText("确定要提取" + title + "吗？");

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvMessage.setText("");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Extraction runs on its own thread into the folder shown now; the loading
                // indicator shows until it posts back to the UI thread.
                loadingView.setVisibility(View.VISIBLE);
                // The target is fixed at confirm time, so browsing elsewhere during extraction
                // does not change where files go.
                final String targetPath = currentPath;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] buf = new byte[1024];
                        try {
                            File folder = new File(targetPath);
                            if (!folder.exists())
                                folder.mkdir();

                            // The detected charset is passed to ZipInputStream, which uses it to
                            // decode entry names, not file contents.
                            String detectedEncoding = EncodingDetector.detectFileEncoding(path,true);

                            ZipInputStream zis = new ZipInputStream(new FileInputStream(path), Charset.forName(detectedEncoding));
                            ZipEntry ze = zis.getNextEntry();
                            // Each entry becomes a file under targetPath; a folder entry (ending
                            // in "/") becomes a folder.
                            while (ze != null) {

                                String fileName = ze.getName();
                                File newFile = new File(targetPath + File.separator + fileName);

                                // reject entries that would be written outside the target folder
                                if (!newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
                                    throw new IOException("Zip entry outside of target folder: " + fileName);

                                //create directories for sub directories in zip
                                new File(newFile.getParent()).mkdirs();
                                if (ze.isDirectory()) {
                                    // A folder entry has no data, so the loop moves to the next
                                    // entry before any output stream is opened.
                                    newFile.mkdirs();
                                    ze = zis.getNextEntry();
                                    continue;
                                }
                                FileOutputStream fos = new FileOutputStream(newFile);
                                int len;
                                // read returns -1 at the end of the current entry, so this inner
                                // loop copies exactly one entry.
                                while ((len = zis.read(buf)) > 0)
                                    fos.write(buf, 0, len);

                                fos.close();
                                ze = zis.getNextEntry();
                            }
                            zis.closeEntry();
                            zis.close();

                            // Views may only be changed on the UI thread, so the reload is posted
                            // back through loadingView.
                            loadingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.GONE);
                                    fileItems.clear();
                                    loadDirectory(pathText.getText().toString());
                                    adapter.sortItems();
                                }
                            });
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            loadingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                    Toast.makeText(CleanApp.getInstance().getApplicationContext(), "解压失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        dialog.show();
    }

    /**
     * Shows path: it sets currentPath and the path label, then appends one row per entry without
     * clearing first. Callers clear fileItems before calling and sort afterwards, since entries
     * arrive in listFiles order. A folder row stores its child count in position, and a file row
     * stores its byte length in timestamp. When listFiles returns null, as for an unreadable path,
     * no row is added and the visibility is left as it was.
     */
    public final void loadDirectory(String path)
    {
        currentPath = path;
        pathText.setText(path);
        File file = new File(path);
        File []files = file.listFiles();
        if(files!=null)
        {
            for (File singleFile : files)
            {
                try
                {
                    SettingItem item = new SettingItem();
                    item.setTitle(singleFile.getName());
                    item.setSubtitle(singleFile.getPath());
                    item.setChecked(false);
                    item.setVisible(false);
                    if (singleFile.isDirectory())
                    {
                        item.setEnabled(true); // Here I have represent a directory with this variable
                        item.setPosition(FileUtils.getChildCount(singleFile));
                    }
                    else
                    {
                        item.setEnabled(false);
                        item.setTimestamp(singleFile.length());
                    }
                    item.setDescription(FileUtils.getModifiedDate(singleFile));
                    // Names starting with '.' are skipped. "a.b" is listed and ".nomedia" is not.
                    if(singleFile.getName().indexOf('.')!=0)
                        fileItems.add(item);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // The test counts every row in fileItems, including any present before the call.
            if(fileItems.size()==0)
            {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            else
            {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row callbacks fired by RecyclerTouchListener. Both positions come from
     * getChildAdapterPosition and can be RecyclerView.NO_POSITION.
     */
    public interface RecyclerClickListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }
}
