/*
 * Shared base for fragments that reuse one inflated root view, recolour the host window's status
 * bar and bind annotated views with ButterKnife. A subclass calls inflateRootView from
 * onCreateView before touching bound fields, then returns rootView; setTitle and showToast rely on
 * that binding and on the host activity.
 */
package com.oc.cleanup.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;

public class BaseFragment extends Fragment {
    public Context context;
    public View rootView;

    /**
     * Optional binding: a layout without this id leaves the field null, which setTitle checks
     * before writing.
     */
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public void inflateRootView(@NonNull LayoutInflater layoutInflater, @LayoutRes int layoutResId, @Nullable ViewGroup viewGroup) {
        // context is captured here, so it stays null until a subclass has called this method.
        this.context = getActivity();
        // Any failure while recolouring the window is printed and ignored, so inflation and
        // binding still go ahead.
        try {
            final Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The root is kept across view re-creation, so a second call reuses the earlier view and
        // its state instead of inflating again.
        if (rootView == null) {
            rootView = layoutInflater.inflate(layoutResId, null);
        }
        ButterKnife.bind(this, rootView);
        // A reused root may still be attached to the old container; detaching it lets the caller
        // return it from onCreateView without it already having a parent.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    public void setTitle(String str) {
        if (tvTitle != null && str != null) {
            tvTitle.setText(str);
        }
    }

    public void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }
}
