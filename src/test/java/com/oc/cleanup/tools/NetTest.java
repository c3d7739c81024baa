package com.oc.cleanup.tools;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.NetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

import app.settings.AdConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network tool from the Tools tab on a device whose address is 127.0.0.5/24 (gateway
 * 127.0.0.1), so the scan and the delay check reach only the loopback network; the speed test
 * downloads the file the backend's config names.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest extends ToolsTestBase {

    @Test
    public void speedTestDeviceScanWifiDetailsAndSections() throws Exception {
        Context context = app.context();
        // Granted before the screen opens, since on recent Android the Wi-Fi name and scan results
        // are read under location permission.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("127.0.0.5"), 24));
        link.addRoute(new RouteInfo(new IpPrefix("0.0.0.0/0"), InetAddress.getByName("127.0.0.1")));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(wifi).setRssi(-55);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        ScanResult scan = new ScanResult();
        scan.SSID = "HomeNet";
        scan.BSSID = "02:00:00:00:00:01";
        // The scan entry matches the connected network by BSSID; its capabilities reduce to "WPA2"
        // below.
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scan));

        NetActivity screen = (NetActivity) show(openEntry(1, R.id.speed_test)).get();
        assertEquals("HomeNet", text(screen, R.id.tv_wifi_name));
        assertEquals("-55 dBm", text(screen, R.id.tv_wifi_rssi));
        assertEquals("WPA2", text(screen, R.id.tv_wifi_ciphertype));
        assertEquals("127.0.0.5", text(screen, R.id.tv_wifi_ip));
        assertEquals("02:00:00:aa:bb:cc", text(screen, R.id.tv_wifi_mac));
        // The delay check is asynchronous and only shows " ms" once it has a figure.
        app.until("the gateway delay", () -> text(screen, R.id.tv_wifi_net_delay).endsWith(" ms"), 10000);

        // The main screen's config fetch named the backend's test file.
        assertTrue(AdConfig.getInstance().getSpeedTestUrl().startsWith(app.server.getBaseUrl() + "speedtest"));
        tap(screen.findViewById(R.id.tv_speed_test_start));
        app.until("the speed result", () -> !screen.speedTesting, 20000);
        // The result reads "<number> KB/s". More than zero means bytes actually came down from the
        // backend.
        assertTrue(text(screen, R.id.tv_wangsu), Double.parseDouble(text(screen, R.id.tv_wangsu).replace(" KB/s", "")) > 0);

        tap(screen.findViewById(R.id.tv_scan_device_start));
        // A /24 scan can probe up to 254 hosts, hence the long wait.
        app.until("the end of the scan", () -> !screen.scanning, 60000);
        ListView devices = screen.findViewById(R.id.lv_online_device);
        int found = devices.getAdapter().getCount();
        assertTrue(found > 0);
        assertEquals(found + "台", text(screen, R.id.tv_online_device_count));
        for (int i = 0; i < found; i++) {
            String ip = ((TextView) devices.getAdapter().getView(i, null, devices).findViewById(R.id.tv_ip)).getText().toString();
            // Every device found must lie inside the device's own /24.
            assertTrue(ip, ip.startsWith("127.0.0."));
        }

        // Each pair is a section's title row and the body it folds. Two taps hide it, then show it
        // again.
        int[][] sections = {{R.id.ll_net_speed_title, R.id.cl_speed}, {R.id.ll_online_device_title, R.id.lv_online_device},
                {R.id.ll_net_device_title, R.id.cl_net_detail}};
        for (int[] section : sections) {
            tap(screen.findViewById(section[0]));
            assertEquals(View.GONE, screen.findViewById(section[1]).getVisibility());
            tap(screen.findViewById(section[0]));
            assertEquals(View.VISIBLE, screen.findViewById(section[1]).getVisibility());
        }
    }
}
