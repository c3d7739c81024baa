package com.oc.cleanup.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oc.cleanup.R;
import com.oc.cleanup.adapter.OnlineDeviceAdapter;

import app.cleaner.TrafficMonitor;
import app.cleaner.ValueWithDefault;
import app.settings.AdConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network tools: a speed test (downloads the server-set test file while TrafficMonitor reports
 * the received KB/s each second), a scan of the devices on the current IPv4 /24 network, and the
 * Wi-Fi details with the delay to the gateway. Each section opens and closes from its title row.
 * Network work runs on background threads; results come back on the main thread and are dropped
 * once the screen is destroyed.
 */
public class NetActivity extends BaseActivity {
    /**
     * The result of this request arrives in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 10;
    /** Speed at which all seven bars are lit, in KB/s. */
    private static final double FULL_SCALE_KB = 10 * 1024;
    /**
     * The time is checked before each read. A read blocked up to the 5 s read timeout can push the
     * test past this limit.
     */
    private static final long SPEED_TEST_MAX_MS = 10000L;
    /**
     * Each host waits up to SCAN_TIMEOUT_MS, so 254 hosts on 8 threads take roughly 32 rounds of
     * 300 ms, about 10 s, when none answers.
     */
    private static final int SCAN_THREADS = 8;
    private static final int SCAN_TIMEOUT_MS = 300;
    private static final int NAME_TIMEOUT_MS = 500;
    private static final int DELAY_TIMEOUT_MS = 1000;
    private static final int COLOR_BAR_ON = Color.parseColor("#1E7BF5");
    private static final int COLOR_BAR_OFF = Color.parseColor("#CCCCCC");

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_wangsu)
    TextView tvWangsu;
    @BindView(R.id.iv_netspeed_indicator)
    ImageView ivNetspeedIndicator;
    @BindView(R.id.cl_speed)
    ConstraintLayout clSpeed;
    @BindView(R.id.speed1)
    View vSpeed1;
    @BindView(R.id.speed2)
    View vSpeed2;
    @BindView(R.id.speed3)
    View vSpeed3;
    @BindView(R.id.speed4)
    View vSpeed4;
    @BindView(R.id.speed5)
    View vSpeed5;
    @BindView(R.id.speed6)
    View vSpeed6;
    @BindView(R.id.speed7)
    View vSpeed7;
    @BindView(R.id.tv_online_device_count)
    TextView tvOnlineDeviceCount;
    @BindView(R.id.iv_onlinedevice_indicator)
    ImageView ivOnlinedeviceIndicator;
    @BindView(R.id.lv_online_device)
    ListView lvOnlineDevice;
    @BindView(R.id.online_device_divider)
    View vOnlineDeviceDivider;
    @BindView(R.id.iv_netdetail_indicator)
    ImageView ivNetdetailIndicator;
    @BindView(R.id.cl_net_detail)
    ConstraintLayout clNetDetail;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.tv_wifi_rssi)
    TextView tvWifiRssi;
    @BindView(R.id.tv_wifi_net_delay)
    TextView tvWifiNetDelay;
    @BindView(R.id.tv_wifi_ciphertype)
    TextView tvWifiCiphertype;
    @BindView(R.id.tv_wifi_ip)
    TextView tvWifiIp;
    @BindView(R.id.tv_wifi_mac)
    TextView tvWifiMac;

    public Unbinder unbinder;
    public Handler mainHandler;
    public TrafficMonitor trafficMonitor;
    public OkHttpClient httpClient;
    public ExecutorService backgroundExecutor;
    public ExecutorService scanExecutor;
    public ExecutorService nameExecutor;
    /**
     * Written on the test thread and read by onDestroy on the main thread, which cancels it.
     */
    public volatile Call speedTestCall;
    /**
     * Read by the pool threads to stop their loops and probes.
     */
    public volatile boolean destroyed;
    /**
     * Read and written only on the main thread.
     */
    public boolean speedTesting;
    public boolean scanning;

    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public List<ValueWithDefault> devices = new ArrayList<>();
    public OnlineDeviceAdapter deviceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net);
        unbinder = ButterKnife.bind(this);
        setTitleText("网络工具");

        // Taken from the application context so that the manager holds no reference to this
        // activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // TrafficMonitor posts its readings (what 1, obj = KB/s as Double) from its timer thread;
        // this handler brings them to the main thread.
        mainHandler = new Handler(Looper.getMainLooper(), msg -> {
            handleSpeedMessage(msg);
            return true;
        });
        trafficMonitor = new TrafficMonitor(context, mainHandler);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        // Two threads let the speed test and the gateway delay probe run at the same time.
        backgroundExecutor = Executors.newFixedThreadPool(2);

        deviceAdapter = new OnlineDeviceAdapter(context, devices);
        lvOnlineDevice.setAdapter(deviceAdapter);

        showWifiDetails();
        // Scan results (for the cipher) need location access from Android 6, the SSID from
        // Android 10; the details are read again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The details are read again whether access was granted or denied. Without it, the name
        // and cipher show as unknown.
        if (requestCode == REQUEST_LOCATION && !destroyed) {
            showWifiDetails();
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so that background loops stop and tasks posted later are dropped.
        destroyed = true;
        trafficMonitor.stopPolling();
        // A local copy means the null check and the cancel see the same call. Cancelling makes a
        // blocked execute or read throw IOException.
        Call call = speedTestCall;
        if (call != null) {
            call.cancel();
        }
        // shutdownNow interrupts running tasks. A scan thread waiting for a name gets
        // InterruptedException.
        backgroundExecutor.shutdownNow();
        if (scanExecutor != null) {
            scanExecutor.shutdownNow();
        }
        if (nameExecutor != null) {
            nameExecutor.shutdownNow();
        }
        // Drops tasks already queued. The destroyed check in postToMain covers tasks posted after
        // this point.
        mainHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroy();
    }

    /** Runs the task on the main thread unless the screen has been destroyed by then. */
    private void postToMain(Runnable task) {
        // destroyed is checked when the task runs, not when it is posted.
        mainHandler.post(() -> {
            if (!destroyed) {
                task.run();
            }
        });
    }

    // ---- section titles ----

    @OnClick(R.id.ll_net_speed_title)
    public void onClickNetSpeedTitle() {
        toggleSection(ivNetspeedIndicator, clSpeed);
    }

    @OnClick(R.id.ll_online_device_title)
    public void onClickOnlineDeviceTitle() {
        toggleSection(ivOnlinedeviceIndicator, lvOnlineDevice, vOnlineDeviceDivider);
    }

    @OnClick(R.id.ll_net_device_title)
    public void onClickNetDeviceTitle() {
        toggleSection(ivNetdetailIndicator, clNetDetail);
    }

    /** Hides the section's views if the first is shown, else shows them; the arrow points up while open. */
    private void toggleSection(ImageView indicator, View... views) {
        // The first view decides the new state, and the others follow it.
        boolean expand = views[0].getVisibility() != View.VISIBLE;
        for (View view : views) {
            view.setVisibility(expand ? View.VISIBLE : View.GONE);
        }
        indicator.setImageResource(expand ? R.drawable.icon_up : R.drawable.icon_down);
    }

    // ---- speed test ----

    @OnClick(R.id.tv_speed_test_start)
    public void onClickSpeedTestStart() {
        if (speedTesting) {
            showShortToast("正在测速...");
            return;
        }
        final String url = AdConfig.getInstance().getSpeedTestUrl();
        if (TextUtils.isEmpty(url)) {
            showShortToast("暂无测速地址，请稍后再试");
            return;
        }
        // Set before polling starts, so the first readings are shown rather than dropped.
        speedTesting = true;
        showSpeed(0.0);
        trafficMonitor.startPolling();
        backgroundExecutor.execute(() -> runSpeedTest(url));
    }

    private void handleSpeedMessage(Message msg) {
        // A reading may still arrive just after the test ended; it must not replace the result.
        if (msg.what == 1 && speedTesting && !destroyed) {
            showSpeed((Double) msg.obj);
        }
    }

    /**
     * Background thread: downloads the test file, discarding the bytes, for at most
     * SPEED_TEST_MAX_MS, then reports the average speed of the download.
     */
    private void runSpeedTest(String url) {
        long start = System.nanoTime();
        long bytes = 0;
        boolean ok = false;
        try {
            Call call = httpClient.newCall(new Request.Builder().url(url).build());
            // Published before execute, so onDestroy can cancel even a request that is still
            // connecting.
            speedTestCall = call;
            if (!destroyed) {
                try (Response response = call.execute()) {
                    if (response.isSuccessful()) {
                        InputStream in = response.body().byteStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        // Stopping on the time limit or on destroy still counts as success. The
                        // bytes read so far give the speed.
                        while (!destroyed && (System.nanoTime() - start) / 1000000 < SPEED_TEST_MAX_MS
                                && (n = in.read(buffer)) != -1) {
                            bytes += n;
                        }
                        ok = true;
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // Failed or cancelled download; IllegalArgumentException: the server-set url is not
            // an http(s) url.
            ok = false;
        }
        speedTestCall = null;
        final boolean success = ok;
        final long total = bytes;
        // The minimum of 1 ms keeps the division in onSpeedTestFinished from being by zero. The
        // time includes connecting.
        final long elapsed = Math.max(1L, (System.nanoTime() - start) / 1000000);
        postToMain(() -> onSpeedTestFinished(success, total, elapsed));
    }

    private void onSpeedTestFinished(boolean success, long bytes, long elapsedMs) {
        speedTesting = false;
        trafficMonitor.stopPolling();
        if (!success) {
            showShortToast("测速失败，请检查网络");
            return;
        }
        // For example, 5,242,880 bytes in 2500 ms is 5120 KB over 2.5 s, which gives 2048.0 KB/s.
        double kb = bytes / 1024.0 / (elapsedMs / 1000.0);
        showSpeed(Math.round(kb * 10) / 10.0);
    }

    /** Shows the speed and lights the bars in proportion to it, FULL_SCALE_KB lighting all seven. */
    private void showSpeed(double kb) {
        // Formatted in the default locale, so some locales show a decimal comma.
        tvWangsu.setText(String.format("%.1f KB/s", kb));
        View[] bars = {vSpeed1, vSpeed2, vSpeed3, vSpeed4, vSpeed5, vSpeed6, vSpeed7};
        // Any speed above 0 lights at least one bar. For example, 3000 KB/s gives 3000 * 7 / 10240
        // = 2.05, which rounds up to 3 bars. Speeds from 10240 KB/s up light all 7.
        int lit = (int) Math.min(bars.length, Math.ceil(kb * bars.length / FULL_SCALE_KB));
        for (int i = 0; i < bars.length; i++) {
            bars[i].setBackgroundColor(i < lit ? COLOR_BAR_ON : COLOR_BAR_OFF);
        }
    }

    // ---- devices on the network ----

    @OnClick(R.id.tv_scan_device_start)
    public void onClickScanDeviceStart() {
        if (scanning) {
            showShortToast("正在扫描...");
            return;
        }
        Inet4Address local = getLocalIpv4Address(getActiveLinkProperties());
        if (local == null) {
            showShortToast("未获取到本机IP地址，无法扫描");
            return;
        }
        scanning = true;
        // The previous results are cleared before the new scan starts.
        devices.clear();
        deviceAdapter.notifyDataSetChanged();
        tvOnlineDeviceCount.setText("扫描中...");

        // The hosts of the device's own /24 network: x.y.z.1 to x.y.z.254.
        byte[] octets = local.getAddress();
        // Java bytes are signed, so the mask is needed: 192 is stored as -64, and -64 & 0xff gives
        // 192 again.
        String prefix = (octets[0] & 0xff) + "." + (octets[1] & 0xff) + "." + (octets[2] & 0xff) + ".";
        // Every host counts down, answered or not, so onScanFinished runs exactly once, after the
        // last one.
        final AtomicInteger remaining = new AtomicInteger(254);
        // New pools are made for each scan. The previous name pool was shut down in
        // onScanFinished.
        scanExecutor = Executors.newFixedThreadPool(SCAN_THREADS);
        nameExecutor = Executors.newFixedThreadPool(SCAN_THREADS);
        for (int host = 1; host <= 254; host++) {
            final String ip = prefix + host;
            scanExecutor.execute(() -> {
                if (!destroyed) {
                    scanHost(ip);
                }
                // Also counted when destroyed skipped the probe, so the count still reaches zero.
                if (remaining.decrementAndGet() == 0) {
                    postToMain(this::onScanFinished);
                }
            });
        }
        // Already queued hosts still run, but no new tasks are accepted.
        scanExecutor.shutdown();
    }

    /**
     * Scan thread: probes one host and, if it answers, posts it with its name and MAC. The name
     * (a reverse lookup, which has no timeout of its own) is waited for at most NAME_TIMEOUT_MS;
     * without it the ip stands for the name.
     */
    private void scanHost(String ip) {
        try {
            final InetAddress address = InetAddress.getByName(ip);
            boolean reachable = address.isReachable(SCAN_TIMEOUT_MS);
            if (!reachable || destroyed) {
                return;
            }
            // The lookup runs on its own pool, so the scan thread can stop waiting while the
            // lookup goes on.
            Future<String> lookup = nameExecutor.submit(address::getHostName);
            String hostName;
            try {
                hostName = lookup.get(NAME_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | TimeoutException e) {
                // The lookup thread is interrupted, and the ip is used as the name.
                lookup.cancel(true);
                hostName = ip;
            }
            final ValueWithDefault device = new ValueWithDefault(ip);
            device.setValue(hostName);
            device.setLabel(readArpMac(ip));
            // This is always true here, because unreachable hosts have returned above.
            device.setActive(reachable);
            postToMain(() -> addDevice(device));
        } catch (IOException | RejectedExecutionException e) {
            // Unreachable host, or the screen closed meanwhile: not listed.
        } catch (InterruptedException e) {
            // The screen closed: the scan stops.
        }
    }

    /** Keeps the list in address order. */
    private void addDevice(ValueWithDefault device) {
        // All hosts share the same /24 prefix, so the last octet gives address order. The new
        // device goes before the first entry whose octet is equal or higher.
        int host = lastOctet(device.getDefaultValue());
        int index = 0;
        while (index < devices.size() && lastOctet(devices.get(index).getDefaultValue()) < host) {
            index++;
        }
        devices.add(index, device);
        deviceAdapter.notifyDataSetChanged();
        tvOnlineDeviceCount.setText(devices.size() + "台");
    }

    private void onScanFinished() {
        scanning = false;
        // Lookups still running may finish. onDestroy can still stop this pool, because the field
        // is kept.
        nameExecutor.shutdown();
        scanExecutor = null;
        tvOnlineDeviceCount.setText(devices.size() + "台");
    }

    private static int lastOctet(String ip) {
        return Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1));
    }

    /** The MAC the kernel's ARP table holds for the ip, or "" when the table is unreadable or has none. */
    private static String readArpMac(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The columns are IP, type, flags, MAC, mask and device. The header line never
                // equals an ip, and an all-zero MAC marks an incomplete entry.
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && parts[0].equals(ip) && !"00:00:00:00:00:00".equals(parts[3])) {
                    return parts[3];
                }
            }
        } catch (IOException e) {
            // Not readable for apps from Android 10.
        }
        return "";
    }

    // ---- Wi-Fi details ----

    private void showWifiDetails() {
        LinkProperties linkProperties = getActiveLinkProperties();
        Inet4Address local = getLocalIpv4Address(linkProperties);
        tvWifiIp.setText(local != null ? local.getHostAddress() : "未知");

        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (info != null) {
            // Without location access, the SSID reads "<unknown ssid>".
            String ssid = stripQuotes(info.getSSID());
            tvWifiName.setText(TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid) ? "未知" : ssid);
            tvWifiRssi.setText(info.getRssi() + " dBm");
            tvWifiMac.setText(TextUtils.isEmpty(info.getMacAddress()) ? "未知" : info.getMacAddress());
            tvWifiCiphertype.setText(findCipherType(info, ssid));
        } else {
            tvWifiName.setText("未知");
            tvWifiRssi.setText("未知");
            tvWifiMac.setText("未知");
            tvWifiCiphertype.setText("未知");
        }

        final InetAddress target = findDelayTarget(linkProperties);
        if (target == null) {
            tvWifiNetDelay.setText("未知");
            return;
        }
        // The delay is the time isReachable takes, including its own overhead. Past
        // DELAY_TIMEOUT_MS, it shows a timeout instead.
        tvWifiNetDelay.setText("检测中...");
        backgroundExecutor.execute(() -> {
            long start = System.nanoTime();
            boolean reachable;
            try {
                reachable = target.isReachable(DELAY_TIMEOUT_MS);
            } catch (IOException e) {
                reachable = false;
            }
            final String text = reachable ? (System.nanoTime() - start) / 1000000 + " ms" : "超时";
            postToMain(() -> tvWifiNetDelay.setText(text));
        });
    }

    /** The encryption named in the capabilities of the scan result for the connected network. */
    private String findCipherType(WifiInfo info, String ssid) {
        String bssid = info.getBSSID();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            return "未知";
        }
        for (ScanResult result : results) {
            // A match is made by BSSID or by SSID, and the first matching result decides.
            if ((bssid != null && bssid.equalsIgnoreCase(result.BSSID))
                    || (!TextUtils.isEmpty(ssid) && ssid.equals(result.SSID))) {
                String caps = result.capabilities == null ? "" : result.capabilities;
                // The order matters, because one capability string can name several schemes. For
                // example, "[WPA2-PSK-CCMP][RSN-PSK-CCMP]" gives WPA2, and "[RSN-SAE-CCMP]" gives
                // WPA3.
                if (caps.contains("WPA3") || caps.contains("SAE")) {
                    return "WPA3";
                } else if (caps.contains("WPA2") || caps.contains("RSN")) {
                    return "WPA2";
                } else if (caps.contains("WPA")) {
                    return "WPA";
                } else if (caps.contains("WEP")) {
                    return "WEP";
                }
                // A match that names none of these counts as an open network.
                return "无加密";
            }
        }
        return "未知";
    }

    private static String stripQuotes(String ssid) {
        // A length of 2 or more keeps a lone quote character from counting as both ends.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The gateway of the default route, else the first DNS server; null when neither is known. */
    private static InetAddress findDelayTarget(LinkProperties linkProperties) {
        if (linkProperties == null) {
            return null;
        }
        for (RouteInfo route : linkProperties.getRoutes()) {
            InetAddress gateway = route.getGateway();
            if (route.isDefaultRoute() && gateway != null && !gateway.isAnyLocalAddress()) {
                return gateway;
            }
        }
        List<InetAddress> dnsServers = linkProperties.getDnsServers();
        return dnsServers.isEmpty() ? null : dnsServers.get(0);
    }

    // ---- the current network ----

    private LinkProperties getActiveLinkProperties() {
        if (connectivityManager == null) {
            return null;
        }
        Network network = null;
        // getActiveNetwork exists from Android 6. Before that, the first network of the active
        // network's type is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            network = connectivityManager.getActiveNetwork();
        } else {
            NetworkInfo active = connectivityManager.getActiveNetworkInfo();
            for (Network candidate : connectivityManager.getAllNetworks()) {
                NetworkInfo candidateInfo = connectivityManager.getNetworkInfo(candidate);
                if (active != null && candidateInfo != null && candidateInfo.getType() == active.getType()) {
                    network = candidate;
                    break;
                }
            }
        }
        return network == null ? null : connectivityManager.getLinkProperties(network);
    }

    /** The device's IPv4 address on the current network: from its link properties, else from Wi-Fi. */
    private Inet4Address getLocalIpv4Address(LinkProperties linkProperties) {
        if (linkProperties != null) {
            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                // The first IPv4 address is taken, and IPv6 addresses are skipped.
                if (linkAddress.getAddress() instanceof Inet4Address) {
                    return (Inet4Address) linkAddress.getAddress();
                }
            }
        }
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return null;
        }
        // WifiInfo keeps the address as an int with the first octet in the lowest byte.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // 0 means Wi-Fi has no address.
        if (ip == 0) {
            return null;
        }
        byte[] octets = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >>> 24)};
        try {
            return (Inet4Address) InetAddress.getByAddress(octets);
        } catch (IOException e) {
            return null;
        }
    }
}
