package com.oc.cleanup.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.oc.cleanup.R;
import com.oc.cleanup.adapter.ExpAppLockAdapter;
import com.oc.cleanup.adapter.LockAppSearchAdapter;

import app.cleaner.SectionGroup;
import cleanup.store.CleanupDatabase;
import cleanup.store.LockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chooses the apps to lock: the launcher apps in two groups (locked, not locked), each with its
 * lock box, and a search by name. The lock choices live in CleanupDatabase's LockInfo table,
 * which this screen keeps in step with the installed apps. The settings icon asks for the pattern
 * before LockSettingActivity opens.
 */
public class AppLockActivity extends BaseActivity {

    public ExpandableListView elvApplock;
    public ListView lvApplockSearch;
    public EditText editSearch;
    public ExpAppLockAdapter expAppLockAdapter;
    public LockAppSearchAdapter lockAppSearchAdapter;
    public CleanupDatabase lockManager;
    /** Launcher apps by package name, from the last load; gives each LockInfo its appInfo. */
    public Map<String, ApplicationInfo> installedApps = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        setTitleText("应用锁");
        elvApplock = findViewById(R.id.elv_applock);
        lvApplockSearch = findViewById(R.id.lv_applock_search);
        editSearch = findViewById(R.id.edit_search);
        lockManager = CleanupDatabase.getInstance();
        expAppLockAdapter = new ExpAppLockAdapter(this);
        elvApplock.setAdapter(expAppLockAdapter);
        lockAppSearchAdapter = new LockAppSearchAdapter(this);
        lvApplockSearch.setAdapter(lockAppSearchAdapter);

        findViewById(R.id.iv_applock_setting).setOnClickListener(v ->
                startActivity(GestureLockActivity.createVerifyIntent(this, getPackageName(), "lock_from_setting")));
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including deleting back to empty, which shows the groups
                // again.
                showSearchResults();
            }
        });

        // The groups exist only after this load, so expanding them has to come after it.
        loadInstalledApps();
        for (int i = 0; i < expAppLockAdapter.getGroupCount(); i++) {
            elvApplock.expandGroup(i);
        }
    }

    /**
     * Reads the launcher apps, adds a row for each new one and deletes the rows of apps that are
     * gone, then shows the stored rows (locked first) and refreshes an open search. The adapters
     * call it after every lock box change.
     */
    public void loadInstalledApps() {
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Cleared first so apps uninstalled since the last load drop out.
        installedApps.clear();
        // Several launcher activities of one package share one key, so each package is kept once.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcher, 0)) {
            ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
            // This app is never listed, so it cannot be locked. A stored row for it counts as gone
            // below and is deleted.
            if (!appInfo.packageName.equals(getPackageName())) {
                installedApps.put(appInfo.packageName, appInfo);
            }
        }

        // Stored rows are split into those whose app is still installed and those to delete. Then
        // installed apps without a row get a new one.
        Set<String> storedPackages = new HashSet<>();
        List<LockInfo> removed = new ArrayList<>();
        for (LockInfo lockInfo : getStoredLockInfos()) {
            if (installedApps.containsKey(lockInfo.getPackageName())) {
                storedPackages.add(lockInfo.getPackageName());
            } else {
                removed.add(lockInfo);
            }
        }
        List<LockInfo> added = new ArrayList<>();
        for (ApplicationInfo appInfo : installedApps.values()) {
            if (!storedPackages.contains(appInfo.packageName)) {
                LockInfo lockInfo = new LockInfo(appInfo.packageName, false, false);
                // The label is stored with the row, so the name search can match on it.
                lockInfo.setAppName(appInfo.loadLabel(packageManager).toString());
                // FLAG_SYSTEM also marks updated preinstalled apps.
                lockInfo.setSysApp((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                added.add(lockInfo);
            }
        }
        // The database is written only when there is something to change.
        if (!removed.isEmpty()) {
            lockManager.deleteByPackages(removed);
        }
        if (!added.isEmpty()) {
            lockManager.saveLockInfos(added);
        }

        List<LockInfo> locked = new ArrayList<>();
        List<LockInfo> unlocked = new ArrayList<>();
        // Read again after the writes so new rows show and deleted ones do not, in the order
        // getSortedLockInfos gives.
        for (LockInfo lockInfo : getStoredLockInfos()) {
            lockInfo.setAppInfo(installedApps.get(lockInfo.getPackageName()));
            if (lockInfo.isLocked()) {
                locked.add(lockInfo);
            } else {
                unlocked.add(lockInfo);
            }
        }
        List<SectionGroup> groups = new ArrayList<>();
        // The titles carry the counts, e.g. "已加锁应用（3）".
        groups.add(new SectionGroup("已加锁应用（" + locked.size() + "）", locked));
        groups.add(new SectionGroup("未加锁应用（" + unlocked.size() + "）", unlocked));
        expAppLockAdapter.setGroups(groups);
        // An open search is refreshed so its lock boxes match the new state.
        showSearchResults();
    }

    /**
     * The stored rows in lock order; none when the query failed.
     */
    public final List<LockInfo> getStoredLockInfos() {
        List<LockInfo> lockInfos = lockManager.getSortedLockInfos();
        // A failed query becomes an empty list, so callers can loop without a null check.
        return lockInfos == null ? new ArrayList<LockInfo>() : lockInfos;
    }

    /**
     * With search text, the rows whose name contains it replace the grouped list; without, the
     * grouped list shows again.
     */
    public final void showSearchResults() {
        // Text of only whitespace counts as empty.
        String key = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            lvApplockSearch.setVisibility(View.GONE);
            elvApplock.setVisibility(View.VISIBLE);
            return;
        }
        List<LockInfo> apps = new ArrayList<>();
        List<LockInfo> result = lockManager.searchLockInfos(key);
        if (result != null) {
            for (LockInfo lockInfo : result) {
                ApplicationInfo appInfo = installedApps.get(lockInfo.getPackageName());
                // Rows whose app is not in the last load are left out of the results.
                if (appInfo != null) {
                    lockInfo.setAppInfo(appInfo);
                    apps.add(lockInfo);
                }
            }
        }
        lockAppSearchAdapter.setApps(apps);
        elvApplock.setVisibility(View.GONE);
        lvApplockSearch.setVisibility(View.VISIBLE);
    }
}
