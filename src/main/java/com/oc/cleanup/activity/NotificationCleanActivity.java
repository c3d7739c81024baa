/*
 * Lists the clearable status-bar notifications reported by NLService and lets the user pick some.
 * The picked notifications go to NLService before the clean result screen opens. Notices are read
 * on create, on each update broadcast and at the end of a 500 ms poll, and every read goes through
 * loadNotices then updateView on the shared notices list. Whenever loaded becomes true,
 * stopScanning has run or runs next, removing the poll and dismissing the progress dialog. After
 * that, onResume starts no new poll. When notification access is off, the lead layout replaces the
 * main one and onResume starts no poll.
 */
package com.oc.cleanup.activity;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.oc.cleanup.R;
import com.oc.cleanup.adapter.NoticeAdapter;
import com.oc.cleanup.service.NLService;

import app.cleaner.NotificationInfo;
import app.util.AnalyticsUtils;
import app.util.DeviceUtils;
import app.util.ImageUtils;
import app.util.NotifyPermissionUtils;

import config.CleanType;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏清理界面
 */
public class NotificationCleanActivity extends BaseFileCleanActivity {

    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.btn_clean)
    Button btnClean;
    @BindView(R.id.lv_notice)
    ListView lvNotice;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.rl_lead)
    RelativeLayout rlLead;

    public NoticeAdapter adapter;
    /**
     * Passed to the adapter in onCreate; loadNotices clears and refills this same object instead
     * of assigning a new list, and updateView follows each refill.
     */
    public List<NotificationInfo> notices = new ArrayList<>();
    public UpdateReceiver updateReceiver;
    public ProgressDialog scanDialog;

    /**
     * Poll budget: the runnable reposts while pollCount is at most 32. With 500 ms delays, the
     * 33rd run falls through after about 16 seconds.
     */
    public final int maxPollCount = 32;
    public int pollCount = 0;
    public Handler handler = new Handler();
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // While loaded is false and budget remains, a run only reschedules itself. The refresh
            // below runs once another path has set loaded or once the budget is spent.
            if (!loaded) {
                pollCount++;
                if (pollCount <= maxPollCount) {
                    handler.postDelayed(pollRunnable, 500);
                    return;
                }
            }

            // Falling through ends scanning even if no data arrived, so the dialog closes and the
            // list shows whatever loadNotices reads now, possibly nothing.
            stopScanning();
            loadNotices();
            updateView();
        }
    };
    public boolean loaded = false;

    public final void loadNotices() {
        // Clearing first means a null result from the service leaves an empty list rather than
        // stale entries.
        notices.clear();
        StatusBarNotification[] noticeArray = NLService.getLatestNotifications();
        // A null array returns before loaded is touched, so a null read does not end scanning.
        if (noticeArray == null) {
            return;
        }
        // The first non-null read ends scanning, even when the array holds no clearable entries.
        if (!loaded) {
            loaded = true;
            stopScanning();
        }
        for (int i = 0; i < noticeArray.length; i++) {
            StatusBarNotification notice = noticeArray[i];
            // Notifications that are not clearable are never listed.
            if (!notice.isClearable()) {
                continue;
            }

            Notification noticeDetail = notice.getNotification();
            Bundle extras = noticeDetail.extras;
            String title = extras.getString(Notification.EXTRA_TITLE);
            // The title falls back to the ticker text. With neither, a grouped notice is dropped,
            // while an ungrouped one is kept with its empty or null title.
            if (TextUtils.isEmpty(title)) {
                CharSequence tickerText = noticeDetail.tickerText;
                if (tickerText != null) {
                    title = tickerText.toString();
                } else if (!TextUtils.isEmpty(noticeDetail.getGroup())) {
                    // 跳过没有标题的分组通知
                    continue;
                }
            }
            String key = notice.getKey();
            Icon icon = noticeDetail.getLargeIcon();
            Bitmap largeBitmap = null;
            try {
                // The cast sits inside try so that a value of another type only logs and leaves
                // largeBitmap null.
                largeBitmap = ((Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Drawable largeIcon = null;
            // The app icon is looked up only when the notice supplies neither a large Icon nor a
            // bitmap.
            if (icon == null && largeBitmap == null) {
                largeIcon = ImageUtils.getAppIcon(this, notice.getPackageName());
            }
            CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT);
            // A bitmap, when present, becomes the drawable. For example, an Icon with no bitmap
            // leaves largeIcon null, and the Icon is passed separately.
            largeIcon = largeBitmap == null ? largeIcon : new BitmapDrawable(largeBitmap);

            NotificationInfo info = new NotificationInfo(title, content, icon,
                    largeIcon, notice.getPackageName(), notice.getTag(), notice.getId(), key);
            notices.add(info);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean);
        ButterKnife.bind(this);
        setTitleText("通知栏清理");
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Each update_notification broadcast reloads the list; the receiver is unregistered in
        // onDestroy.
        intentFilter.addAction("update_notification");
        registerReceiver(updateReceiver, intentFilter);
        adapter = new NoticeAdapter(this, notices);
        lvNotice.setAdapter(adapter);
        Intent intent = new Intent(this, NLService.class);
        intent.setAction(NotificationListenerService.SERVICE_INTERFACE);
        startService(intent);
        loadNotices();
        updateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    public final void updateView() {
        adapter.notifyDataSetChanged();
        // Uses the adapter count. For example, five entries show 共5条通知 with a visible select-all
        // icon, while zero entries hide the icon.
        String summary = "共" + adapter.getCount() + "条通知";
        tvInfo.setText(summary);
        ivSelectAll.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    public final void updateCleanButton(int count) {
        // Zero selected shows the bare label; 3 selected gives 清除3条.
        if (count == 0) {
            btnClean.setText("清除");
        } else {
            String text = "清除" + count + "条";
            btnClean.setText(text);
        }
    }

    @OnItemClick(R.id.lv_notice)
    public void onNotificationItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleSelection(position);
        int selectedCount = adapter.getSelectedItems().size();
        // The select-all icon is marked only when every entry is selected, so deselecting one
        // clears it.
        ivSelectAll.setSelected(selectedCount == adapter.getCount());
        updateCleanButton(selectedCount);
    }

    @OnClick(R.id.iv_select_all)
    public void onClickSelectAll() {
        // Toggles from the icon's own state rather than from the selection count, then applies
        // that state to every entry.
        boolean selected = !ivSelectAll.isSelected();
        ivSelectAll.setSelected(selected);
        adapter.selectAll(selected);
        updateCleanButton(adapter.getSelectedItems().size());
    }

    @OnClick(R.id.btn_open_function)
    public void onClickOpenFunction() {
        showLongToast("请开启" + DeviceUtils.getAppName(this, getPackageName()) + "的通知权限");
        NotifyPermissionUtils.openNotificationSettings(context);
    }

    @OnClick(R.id.btn_clean)
    public void onClickClear() {

        // The event is reported before any check, so it counts taps even when nothing gets
        // cleared.
        AnalyticsUtils.reportEvent(context, "1045");

        if (notices == null || notices.size() == 0) {
            return;
        }
        List<NotificationInfo> cancels = adapter.getSelectedItems();
        if (cancels.size() == 0) {
            showShortToast("请选择要清理的通知");
            return;
        }
        // The selection goes to NLService before the result screen opens. Its count is sent as a
        // long in cleanResultSizeToDel, and this screen finishes.
        NLService.updateCancelList(cancels);
        Intent intent = new Intent(context, NotificationCleanResultActivity.class);
        intent.putExtra("cleanResultTitle", "通知栏清理");
        intent.putExtra("cleanResultType", CleanType.NOTIFICATION);
        intent.putExtra("cleanResultSizeToDel", (long) cancels.size());
        startActivity(intent);
        finish();
    }

    /**
     * 收到通知更新广播后刷新通知列表
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!loaded) {
                loaded = true;
                stopScanning();
            }
            loadNotices();
            updateView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(pollRunnable); // 停止轮询
    }

    @Override
    public void onResume() {
        super.onResume();
        // Access is checked on every resume, so returning from the settings screen switches from
        // the lead layout to the list.
        if (NotifyPermissionUtils.isNotificationAccessEnabled(this)) {
            rlLead.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);
            if (!loaded) {
                // The dialog is dismissed only through stopScanning; one shown before a pause is
                // kept, not shown again.
                if (scanDialog == null) {
                    scanDialog = ProgressDialog.show(context, null, "正在扫描...");
                }
                // 使用轮询确保拿到数据
                handler.post(pollRunnable);
            }
        } else {
            rlLead.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
        }
    }

    public final void stopScanning() {
        if (!loaded) {
            loaded = true;
        }
        // Cancels any pending poll. Nulling the dialog lets onResume's null check show a new one
        // later.
        handler.removeCallbacks(pollRunnable);
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
    }
}
