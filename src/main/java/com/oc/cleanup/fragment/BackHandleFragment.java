package com.oc.cleanup.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import callback.BackHandleListener;

/**
 * Subclasses decide in onBackPressed what a back press does. Registration only happens when the
 * host activity implements BackHandleListener.
 */
public abstract class BackHandleFragment extends Fragment {
    public BackHandleListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandleListener) {
            listener = (BackHandleListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hand this fragment to the hosting activity for back press handling
        if (listener != null) {
            listener.setBackHandleFragment(this);
        }
    }

    public abstract boolean onBackPressed();
}
