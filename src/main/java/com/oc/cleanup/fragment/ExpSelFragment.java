/*
 * Fragment showing grouped file lists in an ExpandableListView. Callers add groups with addGroup,
 * and refreshAdapter builds a new adapter from the shared groups vector; groups added before the
 * view exists appear when onCreateView calls refreshAdapter.
 */
package com.oc.cleanup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.oc.cleanup.R;

import java.util.List;
import java.util.Vector;

import app.fileselect.ExpandableCleanAdapter;
import app.fileselect.FileGroupData;

import app.cleaner.FileItem;

public class ExpSelFragment extends Fragment {
    public ExpandableListView listView=null;
    public ExpandableCleanAdapter adapter =null;

    /**
     * Shared between addGroup and every adapter built in refreshAdapter; entries are only appended
     * here.
     */
    public Vector<FileGroupData> groups=new Vector<FileGroupData>();

    /**
     * Each group attaches its own adapter with the given context before it is stored; the list is
     * not redrawn until refreshAdapter runs.
     */
    public void addGroup(String title,int viewType,List<FileItem> data,Context context)
    {
        FileGroupData group=new FileGroupData();
        group.title=title;
        group.viewType=viewType;
        group.items=data;
        group.attachAdapter(context);
        groups.add(group);
    }

    public final void refreshAdapter()
    {
        // Without a list view yet this does nothing; otherwise a new adapter replaces any earlier
        // one rather than the old one being notified.
        if(listView!=null)
        {
            adapter=new ExpandableCleanAdapter(groups,getActivity());
            listView.setAdapter(adapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_exp_select,container,false);
        listView=view.findViewById(R.id.exp_list);
        refreshAdapter();
        return view;
    }
}
