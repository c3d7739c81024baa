/*
 * Hosts the three-tab main screen and the ad and shortcut prompts around it. onCreate builds
 * tabItems before setupTabs reads them. It registers with EventBus and ShortcutHelper, which
 * onDestroy undoes, and it schedules a delayed interstitial unless extra mode is on. Sticky
 * CleanEvents choose among the video, interstitial and splash paths by type. Back presses go first
 * to a registered BackHandleFragment; otherwise a second press within two seconds finishes the
 * activity. Shortcut results coming back through shortcutListener either record shortcut_create or
 * open a permission dialog.
 */
package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompatV2;
import androidx.fragment.app.Fragment;

import callback.BackHandleListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.fragment.BackHandleFragment;
import com.oc.cleanup.fragment.MainCleanFragment;
import com.oc.cleanup.fragment.MainMeFragment;
import com.oc.cleanup.fragment.MainToolsFragment;
import com.oc.cleanup.shortcut.ShortcutPermissionTipDialog;
import com.oc.cleanup.shortcut.ShortcutTipDialog;
import com.oc.cleanup.view.FragmentTabHost;

import model.CleanEvent;
import app.interstitial.InterstitialAdManager;
import app.interstitial.VideoAd;
import app.util.AnalyticsUtils;
import app.util.PrefsFacade;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import shortcuts.ShortcutHelper;

import app.util.Logger;

import app.settings.AdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity  implements BackHandleListener
{
    /**
     * Static, so the armed state is shared by every instance. It is true only in the two seconds
     * after a first back press that was not consumed.
     */
    public static boolean exit;

    /**
     * Created only in onCreate when extra mode is off. When it is null, type 3 events and the
     * video close callback do nothing with it.
     */
    public InterstitialAdManager interestitialAd;
    /**
     * Created on the first type 2 event and reused for later ones; onDestroy releases it.
     */
    public VideoAd videoAd;

    @BindView(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    
    /**
     * The list index equals the tab index: setupTabs pairs item i with tab widget child i, and
     * onTabChanged treats index 0 as the clean tab.
     */
    public List<TabItem> tabItems;

    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // This is assigned before super.onCreate, so anything that reads it during the base
        // class's onCreate already sees true.
        lightStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // initTabItems must come first, because setupTabs iterates tabItems and would hit a null
        // list otherwise.
        initTabItems();
        setupTabs();

        // Registering delivers any pending sticky CleanEvent straight away, before interestitialAd
        // exists below; this is why the event handler checks it for null.
        EventBus.getDefault().register(this);

        AdConfig.getInstance().loadConfig();
        AdConfig.getInstance().isExtraEnabled();

        checkVersion(false);
        try {
            // Any exception from initOptional is printed and swallowed, so startup continues.
            initOptional();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchAppConfig();
        ShortcutHelper.getInstance().addCallback(shortcutListener);

        // The handler is bound to the main looper, so the delayed ad request runs on the UI
        // thread.
        handler = new Handler(getMainLooper());
        if (!AdConfig.getInstance().isExtraEnabled()) {
            interestitialAd = new InterstitialAdManager(this);
            handler.postDelayed(()->{
                showInterstitialAd();
            }, AdConfig.getInstance().getMainInterstitialDelay());
        }

        // Shortcut-tip mode 2 prompts at launch; mode 1 prompts instead after a result with
        // request code 30.
        if (AdConfig.getInstance().getShortcutTips() == 2) showShortcutTip();
    }

    private void showInterstitialAd()
    {
        // the activity may already be destroyed when the delayed call runs
        if (interestitialAd != null)
        {
            interestitialAd.requestAd(true, 3000, "last_main_interstitial_ad_time");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Both ad objects are released and set to null so that callbacks arriving later skip them.
        if (interestitialAd!=null){
            interestitialAd.destroy();
            interestitialAd = null;
        }

        if (videoAd!=null)
        {
            videoAd.destroy();
            videoAd = null;
        }

        // These undo the two registrations made in onCreate. Without them, the singletons would
        // keep calling a destroyed activity.
        ShortcutHelper.getInstance().removeCallback(shortcutListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery means an event posted before registration still arrives once onCreate
     * registers. It is taken out of the sticky store here, so a recreated activity does not get
     * it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(CleanEvent event)
    {
        EventBus.getDefault().removeStickyEvent(event);
        // The sticky event has already been removed above, so in extra mode it is consumed and
        // ignored rather than kept for later.
        if (AdConfig.getInstance().isExtraEnabled()) return;

        // Type 2 handles video plus interstitial, type 1 starts the splash, and type 3 handles the
        // interstitial only; any other type does nothing.
        int type = event.getType();
        if (type == 2)
        {
            if (videoAd == null)
            {
                videoAd = new VideoAd(this);
                // When the video closes, the interstitial gets a load() call if it exists.
                videoAd.setListener(new VideoAd.AdCloseListener()
                {
                    @Override
                    public void onAdClose()
                    {
                        if (interestitialAd != null)
                        {
                            interestitialAd.load();
                        }
                    }
                });
            }
            // If showAd is set, the interstitial and the video are both requested and only the
            // video uses the force flag; otherwise the video is just loaded.
            if (event.isShowAd())
            {
                if (interestitialAd != null)
                {
                    interestitialAd.requestAd(false, 2000, "last_clean_interstitial_ad_time");
                }
                if (event.isForce())
                {
                    // The two branches differ only in the first argument, which carries
                    // event.isForce().
                    videoAd.loadAd(true, 1900, "last_video_time");
                }
                else
                {
                    videoAd.loadAd(false, 1900, "last_video_time");
                }
            }
            else
            {
                videoAd.load();
            }
        }
        else if (type == 1)
        {
            // The timestamp is written before the splash starts, under the same preference key
            // family as the ad timestamps.
            PrefsFacade.setLong("last_extra_splash_time", System.currentTimeMillis());
            startActivity(new Intent(context, SplashExActivity.class));
        }
        else if (type == 3 && interestitialAd != null)
        {
            // As for type 2, interestitialAd is checked: a sticky event arrives while onCreate
            // registers, before the interstitial is made.
            if (event.isShowAd())
            {
                // As in type 2, force decides only the first argument of requestAd.
                if (event.isForce())
                {
                    interestitialAd.requestAd(true, 2000, "last_clean_interstitial_ad_time");
                }
                else
                {
                    interestitialAd.requestAd(false, 2000, "last_clean_interstitial_ad_time");
                }
            }
            else
            {
                interestitialAd.load();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // The empty branch means the visible fragment consumed the back press, so nothing else
        // happens.
        if (backHandleFragment!=null && backHandleFragment.isVisible() && backHandleFragment.onBackPressed())
        {

        }
        else
        {
            // Example: a press at 0 ms shows the toast and arms exit, and the timer disarms it at
            // 2000 ms. A second press at 1500 ms finishes the activity; one at 2500 ms shows the
            // toast again.
            if (!exit)
            {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exit = true;
                // A new Timer is made for each first press, and its task clears exit on the
                // timer's own thread.
                new Timer().schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        exit = false;
                    }
                }, 2000);
            }
            else
            {
                this.finish();
            }

        }

    }

    /**
     * Empty; onCreate still wraps its call in try/catch.
     */
    public final void initOptional()
    {
    }

    //底部关联数据初始化
    public final void initTabItems()
    {
        // A new list is made on each call. The order here fixes the tab order, and tab 0 (clean)
        // starts checked.
        tabItems = new ArrayList<TabItem>();
        // The label string is passed as the tag, so it serves as the tab id, the match key in
        // onTabChanged and the indicator text; "1005" etc. are the analytics action ids.
        tabItems.add(new TabItem(R.drawable.main_clean_icon_normal, R.drawable.main_clean_icon_active, getString(R.string.tab_clean), "1005", MainCleanFragment.class));
        tabItems.add(new TabItem(R.drawable.main_tool_icon_normal, R.drawable.main_tool_icon_active, getString(R.string.tab_tools), "1027", MainToolsFragment.class));
        tabItems.add(new TabItem(R.drawable.main_me_icon_normal, R.drawable.main_me_icon_active, getString(R.string.tab_me), "1004", MainMeFragment.class));
    }

    public final void setupTabs()
    {
        // setup must run before addTab, and tab content goes into the android.R.id.tabcontent
        // container.
        fragmentTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);   
        
        for (int i = 0; i < tabItems.size(); i++)
        {
            TabItem item = tabItems.get(i);

            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(item.getTag()).setIndicator(item.getIndicatorView());
            fragmentTabHost.addTab(tabSpec, item.getFragmentClass(), null);
            
            // getChildAt(i) relies on addTab having just appended indicator i to the widget.
            fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tab_background));
            // Only the first tab is marked checked here; the others keep the normal icon that
            // getIndicatorView set.
            if (i == 0) item.setChecked(true);
        }

        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tabId)
            {
                // pos stays -1 when no tag matches; every item is then unchecked and no fragment
                // is notified.
                int pos = -1;
                for (int i = 0; i < tabItems.size(); i++)
                {
                    TabItem item = tabItems.get(i);
                    if (tabId.equals(item.getTag()))
                    {
                        item.setChecked(true);
                        pos = i;
                        // The action id is reported each time its tab becomes current.
                        AnalyticsUtils.reportEvent(MainActivity.this, item.getActionId());
                    }
                    else
                    {
                        item.setChecked(false);
                    }
                }

                // When the clean tab becomes current, its fragment is reached through
                // MainCleanFragment's static getInstance, which may return null if the fragment
                // does not exist yet.
                if (pos == 0)
                {
                    MainCleanFragment cleanFragment = MainCleanFragment.getInstance();
                    if (cleanFragment!=null) cleanFragment.onTabSelected();
                }
            }
        });
    }

    ///tab title
    public class TabItem
    {
        public int iconNormal;
        public int iconSelected;
        public String tag;
        public String actionId;
        /**
         * The tab host instantiates this class when the tab is added.
         */
        public Class<? extends Fragment> fragmentClass;

        /**
         * These three are null until getIndicatorView first runs; setChecked checks them, so
         * calling it earlier does nothing.
         */
        public View indicatorView;
        public ImageView iconView;
        public TextView labelView;

        public TabItem(int iconNormal, int iconSelected, String tag, String actionId, Class<? extends Fragment> fragmentClass)
        {
            this.iconNormal = iconNormal;
            this.iconSelected = iconSelected;
            this.tag = tag;
            this.actionId = actionId;
            this.fragmentClass = fragmentClass;
        }

        public String getActionId()
        {
            return actionId;
        }

        public Class<? extends Fragment> getFragmentClass()
        {
            return fragmentClass;
        }

        public String getTag()
        {
            return tag;
        }

        /**
         * The indicator is inflated once and cached, so repeated calls return the same view and
         * keep its checked state.
         */
        public View getIndicatorView()
        {
            if (indicatorView == null)
            {
                indicatorView = getLayoutInflater().inflate(R.layout.item_main_tab, null);
                iconView = indicatorView.findViewById(R.id.tab_iv_image);
                labelView = indicatorView.findViewById(R.id.tab_tv_text);
                // An empty tag hides the label, and setChecked then also skips the text color.
                if (TextUtils.isEmpty(tag))
                {
                    labelView.setVisibility(View.GONE);
                }
                else
                {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(getTag());
                }

                iconView.setImageResource(iconNormal);
            }
            return indicatorView;
        }

        public void setChecked(boolean checked)
        {
            // For example, checked=true shows iconSelected and false shows iconNormal; the label
            // color changes the same way.
            if (iconView != null) iconView.setImageResource(checked ? iconSelected : iconNormal);
            if (labelView != null && !TextUtils.isEmpty(tag))
            {
                labelView.setTextColor(checked ? getResources().getColor(R.color.tab_text_selected) : getResources().getColor(R.color.tab_text_normal));
            }
        }
    }

    /**
     * Set by fragments through BackHandleListener. onBackPressed uses it only while the fragment
     * is visible, so a stale hidden fragment is passed over.
     */
    public BackHandleFragment backHandleFragment;

    @Override
    public void setBackHandleFragment(BackHandleFragment backHandleFragment)
    {
        this.backHandleFragment = backHandleFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 30 shows the tip in mode 1, code 6 creates the shortcut directly, and other
        // codes are ignored.
        if (requestCode == 30) {
            if (AdConfig.getInstance().getShortcutTips() == 1) showShortcutTip();
        } else if (requestCode == 6) {
            createDesktopShortcut();
        }
    }

    public final void showShortcutTip() {
        // The mere presence of shortcut_create, not its value, counts as "already created". The
        // success callbacks in shortcutListener write it.
        if (PrefsFacade.hasKey("shortcut_create")) return;
        boolean shortcutTipNoShow = PrefsFacade.getBoolean("shortcut_tip_noshow", false);
        if (shortcutTipNoShow) return;
        ShortcutTipDialog dialog = new ShortcutTipDialog();
        dialog.show(getSupportFragmentManager(), "shortcut");
        dialog.setConfirmListener(this::onShortcutTipConfirm);
    }

    private void onShortcutTipConfirm(View view) {
        createDesktopShortcut();
    }

    public final void createDesktopShortcut()
    {
        // The package name is the shortcut id and is also put in the intent extras, so the app has
        // a single shortcut entry, which updateIfExist refreshes.
        String id = getPackageName();

        Intent shortcutIntent = new Intent(this, SplashExActivity.class);
        shortcutIntent.putExtra("name", "手机加速");
        shortcutIntent.putExtra("id", id);
        shortcutIntent.putExtra("isShortcut", true);

        ShortcutInfoCompatV2 shortcutInfoCompat = new ShortcutInfoCompatV2.Builder(this, id)
                .setShortLabel("手机加速")
                .iconShapeWithLauncher(true)
                .autoCreateWithSameName(true)
                .updateIfExist(true)
                .setIcon(getResources().getDrawable(R.mipmap.ic_shortcut_speedup))
                .setIntent(shortcutIntent)
                .build();
        // The outcome does not come back from this call; it arrives through the shortcutListener
        // callbacks registered in onCreate.
        ShortcutHelper.getInstance().createShortcut(this, shortcutInfoCompat);
    }

    public final void showShortcutPermissionTip()
    {
        ShortcutPermissionTipDialog dialog = new ShortcutPermissionTipDialog();
        dialog.show(getSupportFragmentManager(), "shortcutpermission");
        dialog.setMessage("快捷方式未开启");
        String hintText = "检测到权限未开启，请前往系统设置，为此应用打开\"创建桌面快捷方式\"的权限。";
        dialog.setHint(hintText);
        dialog.setConfirmListener(this::onShortcutPermissionConfirm);
    }

    private void onShortcutPermissionConfirm(View view) {
        ShortcutHelper.getInstance().openPermissionSetting(this);
    }

    /**
     * The four result callbacks share one rule: success stores shortcut_create, so showShortcutTip
     * returns early afterwards, and failure opens the permission dialog. onAsyncCreate only logs.
     */
    public ShortcutHelper.Callback shortcutListener = new ShortcutHelper.Callback() {
        @Override
        public void onAsyncCreate(String packageName, String shortcutLabel, String shortcutInfo) {
            Logger.logVerbose("MainAcivity", "onAsyncCreate, id = " + packageName + ", label = " + shortcutLabel + ", clone = " + shortcutInfo);
        }

        @Override
        public void onAsyncAutoCreate(boolean result, String packageName, String shortcutLabel, String shortcutInfo) {
            Logger.logVerbose("MainAcivity", "onAsyncAutoCreate, id = " + packageName + ", label = " + shortcutLabel + ", clone = " + shortcutInfo);
            if (result) {
                PrefsFacade.setBoolean("shortcut_create", true);
            } else {
                showShortcutPermissionTip();
            }
        }

        @Override
        public void onSyncAutoCreate(boolean result) {
            Logger.logVerbose("MainAcivity", "onSyncAutoCreate = " + result);
            if (result) {
                PrefsFacade.setBoolean("shortcut_create", true);
            } else {
                showShortcutPermissionTip();
            }
        }

        @Override
        public void onSyncUpdate(boolean result) {
            Logger.logVerbose("MainAcivity", "onSyncUpdate = " + result);
            if (result) {
                PrefsFacade.setBoolean("shortcut_create", true);
            } else {
                showShortcutPermissionTip();
            }
        }

        @Override
        public void onSyncCreate(boolean result) {
            Logger.logVerbose("MainAcivity", "onSyncCreate = " + result);
            if (result) {
                PrefsFacade.setBoolean("shortcut_create", true);
            } else {
                showShortcutPermissionTip();
            }
        }
    };

    /**
     * Returns the value just written, so callers can arm or disarm the exit window in a single
     * expression.
     */
    public static boolean setBackPressedOnce( boolean exitValue) {
        MainActivity.exit = exitValue;
        return MainActivity.exit;
    }

}
