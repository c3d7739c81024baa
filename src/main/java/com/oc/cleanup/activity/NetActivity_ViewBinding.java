/*
 * Wires the views of a NetActivity layout into the activity's fields and sends five click targets
 * to its handler methods, then undoes both on unbind. The constructor runs once on the UI thread
 * with the inflated root as source. Each required id is looked up, cast where a type is given, and
 * stored on the target. Each clickable view is also kept in a field of this object. unbind uses
 * those kept views to detach the listeners after nulling the activity's view fields, so it must
 * follow a successful construction and may run only once.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oc.cleanup.R;

public class NetActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  public NetActivity target;

  /**
   * Clickable views are kept here only so unbind can remove the listeners set on them; this
   * binding stores none of them on the activity.
   */
  public View viewSpeedTestStart;

  public View viewScanDeviceStart;

  public View viewOnlineDeviceTitle;

  public View viewNetSpeedTitle;

  public View viewNetDeviceTitle;

  /**
   * Any id missing from source makes the lookup throw IllegalStateException carrying the quoted
   * field or method description, so the layout must contain every id used below.
   */
  @UiThread
  public NetActivity_ViewBinding(final NetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so a widget type changed in the layout
    // but not in the field fails here rather than later.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvWangsu = Utils.findRequiredViewAsType(source, R.id.tv_wangsu, "field 'tvWangsu'", TextView.class);
    target.ivNetspeedIndicator = Utils.findRequiredViewAsType(source, R.id.iv_netspeed_indicator, "field 'ivNetspeedIndicator'", ImageView.class);
    target.clSpeed = Utils.findRequiredViewAsType(source, R.id.cl_speed, "field 'clSpeed'", ConstraintLayout.class);
    // The seven speed views are bound as plain View with no cast, so any widget type is accepted
    // for these ids.
    target.vSpeed1 = Utils.findRequiredView(source, R.id.speed1, "field 'vSpeed1'");
    target.vSpeed2 = Utils.findRequiredView(source, R.id.speed2, "field 'vSpeed2'");
    target.vSpeed3 = Utils.findRequiredView(source, R.id.speed3, "field 'vSpeed3'");
    target.vSpeed4 = Utils.findRequiredView(source, R.id.speed4, "field 'vSpeed4'");
    target.vSpeed5 = Utils.findRequiredView(source, R.id.speed5, "field 'vSpeed5'");
    target.vSpeed6 = Utils.findRequiredView(source, R.id.speed6, "field 'vSpeed6'");
    target.vSpeed7 = Utils.findRequiredView(source, R.id.speed7, "field 'vSpeed7'");
    target.tvOnlineDeviceCount = Utils.findRequiredViewAsType(source, R.id.tv_online_device_count, "field 'tvOnlineDeviceCount'", TextView.class);
    target.ivOnlinedeviceIndicator = Utils.findRequiredViewAsType(source, R.id.iv_onlinedevice_indicator, "field 'ivOnlinedeviceIndicator'", ImageView.class);
    target.lvOnlineDevice = Utils.findRequiredViewAsType(source, R.id.lv_online_device, "field 'lvOnlineDevice'", ListView.class);
    target.vOnlineDeviceDivider = Utils.findRequiredView(source, R.id.online_device_divider, "field 'vOnlineDeviceDivider'");
    target.ivNetdetailIndicator = Utils.findRequiredViewAsType(source, R.id.iv_netdetail_indicator, "field 'ivNetdetailIndicator'", ImageView.class);
    target.clNetDetail = Utils.findRequiredViewAsType(source, R.id.cl_net_detail, "field 'clNetDetail'", ConstraintLayout.class);
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.tvWifiRssi = Utils.findRequiredViewAsType(source, R.id.tv_wifi_rssi, "field 'tvWifiRssi'", TextView.class);
    target.tvWifiNetDelay = Utils.findRequiredViewAsType(source, R.id.tv_wifi_net_delay, "field 'tvWifiNetDelay'", TextView.class);
    target.tvWifiCiphertype = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ciphertype, "field 'tvWifiCiphertype'", TextView.class);
    target.tvWifiIp = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ip, "field 'tvWifiIp'", TextView.class);
    target.tvWifiMac = Utils.findRequiredViewAsType(source, R.id.tv_wifi_mac, "field 'tvWifiMac'", TextView.class);
    // The description names the handler, so a missing id reports which method could not be bound.
    view = Utils.findRequiredView(source, R.id.tv_scan_device_start, "method 'onClickScanDeviceStart'");
    viewScanDeviceStart = view;
    // Each listener captures the final target parameter, not this.target, so it keeps calling the
    // activity until unbind clears the listener; the debouncing base class drops rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScanDeviceStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_test_start, "method 'onClickSpeedTestStart'");
    viewSpeedTestStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSpeedTestStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_net_speed_title, "method 'onClickNetSpeedTitle'");
    viewNetSpeedTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNetSpeedTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_online_device_title, "method 'onClickOnlineDeviceTitle'");
    viewOnlineDeviceTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOnlineDeviceTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_net_device_title, "method 'onClickNetDeviceTitle'");
    viewNetDeviceTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNetDeviceTitle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetActivity target = this.target;
    // Guards against a second call, which would otherwise reach the already-nulled click view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the view tree.
    target.llContent = null;
    target.tvWangsu = null;
    target.ivNetspeedIndicator = null;
    target.clSpeed = null;
    target.vSpeed1 = null;
    target.vSpeed2 = null;
    target.vSpeed3 = null;
    target.vSpeed4 = null;
    target.vSpeed5 = null;
    target.vSpeed6 = null;
    target.vSpeed7 = null;
    target.tvOnlineDeviceCount = null;
    target.ivOnlinedeviceIndicator = null;
    target.lvOnlineDevice = null;
    target.vOnlineDeviceDivider = null;
    target.ivNetdetailIndicator = null;
    target.clNetDetail = null;
    target.tvWifiName = null;
    target.tvWifiRssi = null;
    target.tvWifiNetDelay = null;
    target.tvWifiCiphertype = null;
    target.tvWifiIp = null;
    target.tvWifiMac = null;

    // Removing each listener breaks the path from the view back to the activity through the
    // anonymous listener; the kept view is then released.
    viewScanDeviceStart.setOnClickListener(null);
    viewScanDeviceStart = null;
    viewSpeedTestStart.setOnClickListener(null);
    viewSpeedTestStart = null;
    viewNetSpeedTitle.setOnClickListener(null);
    viewNetSpeedTitle = null;
    viewOnlineDeviceTitle.setOnClickListener(null);
    viewOnlineDeviceTitle = null;
    viewNetDeviceTitle.setOnClickListener(null);
    viewNetDeviceTitle = null;
  }
}
