/*
 * Lists the installed apps that have a launch intent and are neither system apps nor this app,
 * with buttons to uninstall or launch each. LoadAppsTask drives each load. onPreExecute shows a
 * progress dialog, doInBackground calls reloadApps to collect the apps into appList, and
 * onPostExecute calls updateList to close the dialog and fill the adapter. onCreate registers a
 * package-removed receiver that starts a new load, and onStop cancels a load that is still running
 * and closes the screen.
 */
package com.oc.cleanup.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;
import app.cleaner.ListItem;
import app.util.AnalyticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SoftManagerActivity extends BaseActivity {
    /**
     * A single item layout, matching the one view type the adapter reports.
     */
    public static final int [] itemLayouts = {R.layout.item_app};
    public List<ListItem> appList;
    /**
     * Non-null from the start of a load until updateList clears it; onStop treats a non-null value
     * as an unfinished load.
     */
    public LoadAppsTask loadTask;

    public PackageManager packageManager;
    public ProgressDialog progressDialog;

    @BindView(R.id.rv_running_app)
    ListView rvRunningApp;

    @BindView(R.id.btn_clear)
    Button btnClear;

    public AppListAdapter appAdapter;

    /**
     * Resolves the package's launcher activity and starts it with a fresh MAIN/LAUNCHER intent;
     * NEW_TASK with RESET_TASK_IF_NEEDED opens it in its own task.
     */
    private void launchApp(String packageName) {
        ComponentName cn;

        PackageManager pm = context.getPackageManager();
        // The list already excludes apps without a launch intent, but one could be disabled or
        // uninstalled after the list was loaded: then nothing is started.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return;
        }
        String className = launchIntent.getComponent().getClassName();
        cn = new ComponentName(packageName, className);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        intent.setComponent(cn);
        this.startActivity(intent);
    }

    public final void collectInstalledApps() {
        // Runs on the background thread and fills a new list, which becomes appList only when it
        // is complete; updateList hands it to the adapter on the main thread.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        List<ListItem> apps = new ArrayList<>();

        for (PackageInfo packageInfo : packages) {
            // Apps with either system flag are left out first, then this app itself and any
            // package without a launch intent.
            if (isSystemApp(packageInfo.applicationInfo)) {
                continue;
            }
            String packagename = packageInfo.packageName;
            if (packagename.equals(getPackageName()) || context.getPackageManager().getLaunchIntentForPackage(packagename) == null) {
                continue;
            }
            ListItem appinfo = new ListItem(
                    packageInfo.applicationInfo.loadLabel(packageManager).toString(),
                    packagename,
                    packageInfo.applicationInfo.loadIcon(packageManager),packageInfo.versionName);
            apps.add(appinfo);
        }
        appList = apps;
    }

    /**
     * Tests two flag bits: an app carrying FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP counts as
     * system, and an app with neither bit does not.
     */
    public final boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM
                | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }
    public final void reloadApps() {
        collectInstalledApps();
    }

    /**
     * Runs on the main thread from onPostExecute. It closes the progress dialog and marks the load
     * finished, then builds the adapter on first use or hands later lists to the existing one and
     * notifies it.
     */
    public final void updateList() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        loadTask = null;
        if (appAdapter == null) {
            this.appAdapter = new AppListAdapter(appList, this, itemLayouts);
            rvRunningApp.setAdapter(appAdapter);
        } else {
            appAdapter.items = appList;
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any package removal starts a full reload without checking which package went away, so a
     * just-uninstalled app drops out of the list.
     */
    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadTask = new LoadAppsTask(SoftManagerActivity.this);
            loadTask.execute();
        }
    };

    /**
     * Only asks the system uninstaller through ACTION_DELETE; the list changes when the removal
     * broadcast arrives.
     */
    public final void uninstallApp(String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        startActivity(intent);
    }

    public final void showProgress() {
        // Kept in progressDialog so that updateList or onStop can dismiss it.
        progressDialog = ProgressDialog.show(context, null, "正在扫描...");
    }

    /**
     * Holds the activity only weakly, so a running load does not keep a destroyed screen in
     * memory; each phase returns early once the activity is no longer alive.
     */
    public static class LoadAppsTask extends AsyncTask {
        public final WeakReference<SoftManagerActivity> activityRef;

        public LoadAppsTask(SoftManagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            SoftManagerActivity activity = activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }
            activity.showProgress();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            SoftManagerActivity activity = activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return null;
            }
            activity.reloadApps();
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            SoftManagerActivity activity = activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }
            activity.updateList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_manager);
        ButterKnife.bind(this);
        setTitleText("软件管理");
        btnClear.setVisibility(View.GONE);

        appList = new ArrayList<>();
        packageManager = getPackageManager();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(packageReceiver, filter);

        loadTask = new LoadAppsTask(this);
        // The first load starts right away; appList stays the empty list created above until it
        // finishes.
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving while the list is still loading cancels the load and closes the screen
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            // A cancelled load never reaches updateList, so its progress dialog is closed here.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            loadTask = null;
            finish();
        }
    }

    /**
     * Reports one view type, and its constructor casts the context to SoftManagerActivity, so it
     * must be created with that activity as context.
     */
    public class AppListAdapter  extends BaseItemAdapter<ListItem> {
        public  SoftManagerActivity activity;
        public AppListAdapter (List<ListItem> dataList,Context context,int[] layouts){
            super(dataList,context,layouts);
            activity = (SoftManagerActivity) context;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        private void onUninstallClick(ListItem info,View view){
            AnalyticsUtils.reportEvent(context,"1056");
            activity.uninstallApp(info.getPackageName());
        }

        private void onLaunchClick(ListItem info,View view){
            AnalyticsUtils.reportEvent(context,"1055");
            activity.launchApp(info.getPackageName());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, List<ListItem> list, int position){
            final ListItem appInfo = getItem(position);

            ((ImageView) holder.getView(R.id.img_app_icon)).setImageDrawable(appInfo.getIcon());
            holder.setText(R.id.txt_app_name,appInfo.getTitle());
            holder.setText(R.id.txt_app_desc,appInfo.getDescription());

            // Listeners are set on every bind, so a recycled row acts on the app it now shows
            // rather than the one it showed before.
            holder.getView(R.id.btn_uninstall).setOnClickListener(v -> onUninstallClick(appInfo,v));
            holder.getView(R.id.btn_launch).setOnClickListener(v -> onLaunchClick(appInfo,v));
        }
    }
}
