/*
 * Folder picker that lets the user walk the external storage tree and hand the chosen folder back
 * to the host activity. loadDirectory fills fileItems, the list shared with the adapter, from one
 * folder, and pathStack records each folder entered so onBackPressed can step back up. Taps reach
 * enterDirectory through RecyclerTouchListener, which detects single taps on rows. Confirm returns
 * the displayed path as the "outputPath" extra with RESULT_OK, cancel just finishes the activity,
 * and the confirm label comes from the host intent's "aim" extra.
 */
package com.oc.cleanup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.activity.FileManagerActivity;
import com.oc.cleanup.adapter.InternalStorageListAdapter;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import app.cleaner.SettingItem;

public class ChoosePathFragment extends Fragment implements FileManagerActivity.BackPressHandler {

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place for each folder, so
     * the adapter keeps the same reference.
     */
    public ArrayList<SettingItem> fileItems;
    public InternalStorageListAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public String currentPath;
    /**
     * Folders entered so far, root first; the last entry is the folder on screen.
     */
    public ArrayList<String> pathStack;
    public LinearLayout pathLayout;
    public TextView pathText;
    public TextView confirmText;
    public TextView cancelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_choose_path, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        pathText = rootView.findViewById(R.id.tv_path);
        pathLayout = rootView.findViewById(R.id.ll_path);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        confirmText = rootView.findViewById(R.id.tv_confirm);
        fileItems = new ArrayList<>();
        pathStack = new ArrayList<>();
        // Browsing starts at the primary external storage root.
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        adapter = new InternalStorageListAdapter(fileItems);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CleanApp.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The root is seeded here so onBackPressed can tell when there is nowhere left to go up to.
        pathStack.add(currentPath);
        loadDirectory(currentPath);
        // Each load in this class is followed by sortItems on the refilled list.
        adapter.sortItems();
        pathLayout.setVisibility(View.VISIBLE);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CleanApp.getInstance().getApplicationContext(), new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A tap while the list has changes not yet laid out gets no position.
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The subtitle holds the full path that loadDirectory wrote for this entry.
                SettingItem fileItem = fileItems.get(position);
                File file = new File(fileItem.getSubtitle());
                // Taps on files do nothing, since enterDirectory acts only on directories.
                enterDirectory(file, fileItem);
            }
        }));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The result is the text in the path bar, which loadDirectory keeps equal to
                // currentPath.
                intent.putExtra("outputPath", pathText.getText().toString());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        String aimStr = "";
        // A missing extra defaults to 1, the copy label; any value outside 1 to 3 leaves the
        // button text empty.
        int aim = getActivity().getIntent().getIntExtra("aim", 1);
        switch (aim) {
            case 1:
                aimStr = getResources().getString(R.string.choose_path_copy);
                break;
            case 2:
                aimStr = getResources().getString(R.string.choose_path_move);
                break;
            case 3:
                aimStr = getResources().getString(R.string.choose_path_extract);
                break;
        }
        confirmText.setText(aimStr);
        return rootView;
    }

    @Override
    public void onBackPressed() {
        if (pathStack.size() == 1) {
            getActivity().finish();
        }
        if (pathStack.size() != 0) {
            if (pathStack.size() >= 2) {
                fileItems.clear();
                String newPath = pathStack.get(pathStack.size() - 2);
                loadDirectory(newPath);
                adapter.sortItems();
            }
            pathStack.remove(pathStack.size() - 1);
        }
    }

    /**
     * Sets currentPath and the path bar, then appends one item per non-hidden entry, so the caller
     * must clear fileItems first. Folders store their child count in position, files their byte
     * length in timestamp, and every item gets its modified date as description. When listFiles
     * returns null, as for an unreadable folder, nothing is added and both views keep their
     * previous visibility.
     */
    public final void loadDirectory(String newPath) {
        currentPath = newPath;
        pathText.setText(currentPath);
        File[] files = new File(newPath).listFiles();
        if (files != null) {
            for (File file : files) {
                SettingItem fileItem = new SettingItem();
                fileItem.setTitle(file.getName());
                fileItem.setSubtitle(file.getPath());
                fileItem.setChecked(false);
                fileItem.setVisible(false);
                if (file.isDirectory()) {
                    fileItem.setEnabled(true);
                    fileItem.setPosition(FileUtils.getChildCount(file));
                } else {
                    fileItem.setEnabled(false);
                    fileItem.setTimestamp(file.length());
                }
                fileItem.setDescription(FileUtils.getModifiedDate(file));
                // Hidden entries are skipped
                if (!(file.getName().indexOf('.') == 0)) {
                    fileItems.add(fileItem);
                }
            }
            // Visibility is decided after filtering, so a folder holding only dot-entries shows
            // the empty layout.
            if (fileItems.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pushes and reloads only for a readable directory; an unreadable folder shows a toast and
     * leaves the list and stack unchanged, and a file is ignored.
     */
    public final void enterDirectory(File file, SettingItem fileItem) {
        if (file.isDirectory()) {
            if (file.canRead()) {
                fileItems.clear();
                // The item's path is the same one the caller built the File from.
                String newPath = fileItem.getSubtitle();
                pathStack.add(newPath);
                loadDirectory(newPath);
                adapter.sortItems();
            } else {
                Toast.makeText(CleanApp.getInstance().getApplicationContext(), "文件夹不可以被读取", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Turns raw touches on the RecyclerView into item clicks without consuming them.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        public ItemClickListener listener;
        public GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, ItemClickListener listener) {
            this.listener = listener;
            // Returning true from onSingleTapUp makes the detector report true on the up event of
            // a tap, which is the signal checked in onInterceptTouchEvent.
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View itemView = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees events that land on a row while a listener is set, because &&
            // stops at the first false test.
            if (itemView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(itemView, rv.getChildAdapterPosition(itemView));
            }

            // Returning false never intercepts, so rows and scrolling still receive every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
