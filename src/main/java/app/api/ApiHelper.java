/*
 * Builds the shared pieces that outgoing API requests carry: an MD5 signature over parameter
 * values, a cached and encrypted block of device details, a map of startup statistics, request ids
 * and random nonces. State lives in static fields. getDeviceInfo and initDeviceInfo share
 * deviceInfoCache under the class lock, so the device block is built once and then reused.
 * initStats is filled on the first getInitStats call, and later calls only refresh its first-run
 * flag. signParams reads signPrefix and signSuffix, and initDeviceInfo encrypts with signKey.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;

import app.util.DeviceUtils;
import app.util.MemoryUtils;
import app.util.Md5Utils;
import app.util.PrefsFacade;
import app.util.StorageUtils;
import app.util.XorUtils;
import app.util.DesUtils;
import app.util.GsonUtils;
import app.cleaner.TrafficCounts;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import java.util.TreeMap;

import rxhttp.wrapper.annotation.DefaultDomain;
import rxhttp.wrapper.entity.KeyValuePair;

public class ApiHelper {

    /**
     * Triple DES key used by initDeviceInfo to encrypt the device JSON.
     */
    public final static byte[] signKey = XorUtils.xorToString(new byte[]{}, new byte[]{}).getBytes();
    /**
     * Starts at -1 and is only overwritten when getInitStats runs with initWorking true, so until
     * then the first-run flag computes as false.
     */
    public static long initStamp = -1L;
    public static HashMap<String, Object> initStats;
    public static HashMap<String, String> deviceInfoCache;

    /**
     * 参数签名
     */
    public static String signParams(List<KeyValuePair> entityList) {
        String signOrig;
        // Sorting by key in a TreeMap makes the signed string independent of insertion order; a
        // duplicate key keeps only its last value, and every value must be non-null because
        // toString is called on it.
        TreeMap<String, String> tree = new TreeMap<>();
        for (KeyValuePair pair : entityList) {
            tree.put(pair.getKey(), pair.getValue().toString());
        }
        Iterator<Map.Entry<String, String>> it = tree.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String value = entry.getValue();
            // Null or empty values are skipped and keys are never signed, so for pairs b=2, a=1,
            // c="" the signed text is signPrefix + "12" + signSuffix.
            if (value != null && !value.isEmpty()) {
                builder.append(value);
            }
        }
        //按键排序后的参数值加上前后缀参与签名
        signOrig = signPrefix + builder.toString() + signSuffix;
        return Md5Utils.md5String(signOrig);
    }

    public synchronized static HashMap<String, String> getDeviceInfo(Context ctx) {
        // Once the cache exists it is returned even when initDeviceInfo failed to fill it, so a
        // failed encryption is not retried here.
        if (deviceInfoCache != null) return deviceInfoCache;
        initDeviceInfo(ctx);
        return deviceInfoCache;
    }

    public static HashMap<String, Object> getInitStats(boolean initWorking) {
        Context applicationContext = CleanApp.getInstance();
        SharedPreferences sp = applicationContext.getSharedPreferences("", Context.MODE_PRIVATE);
        // Later calls update only the first-run flag and keep the memory, storage and ad figures
        // captured on the first call.
        if (initStats != null) {
            if (initWorking) initStamp = sp.getLong("INIT_STAMP", 0L);
            initStats.put("", initStamp == 0);
        } else {
            initStats = new HashMap<>();
            if (initWorking) initStamp = sp.getLong("INIT_STAMP", 0L);
            initStats.put("", initStamp == 0);

            initStats.put("lotime", System.currentTimeMillis());
            int lastLoadPlat = sp.getInt("INIT_LAST_ADPLACE", 0);
            // The last ad place is 0 when never stored, and in that case no ad fields are added.
            if (lastLoadPlat != 0) {
                initStats.put("lspplat", lastLoadPlat);
                String code = sp.getString("INIT_LAST_ADCODE_" + lastLoadPlat, "");
                initStats.put("lspcode", code);
                long showTime = sp.getLong("INIT_LAST_ADTIME_" + lastLoadPlat, 0L);
                initStats.put("lsptime", showTime);
            }
            initStats.put("lmitime", PrefsFacade.getLong("last_main_interstitial_ad_time", 0L));

            SharedPreferences sp2 = CleanApp.getInstance().getSharedPreferences("share_pro", Context.MODE_PRIVATE);
            initStats.put("aprpo", sp2.getBoolean("pro_agree", false));

            long mem = MemoryUtils.getAvailableMemory(CleanApp.getInstance().getApplicationContext());
            initStats.put("amem", mem);
            long tmem = MemoryUtils.getTotalMemory();
            initStats.put("tmem", tmem);

            TrafficCounts eSto = StorageUtils.getExternalStorageInfo();
            TrafficCounts inSto = StorageUtils.getInternalStorageInfo();
            long asto, tsto;
            // When external storage info is present it is added to the internal figures; otherwise
            // only the internal figures are reported.
            if (eSto != null) {
                asto = eSto.available + inSto.available;
                tsto = eSto.total + inSto.total;
            } else {
                asto = inSto.available;
                tsto = inSto.total;
            }
            initStats.put("asto", asto);
            initStats.put("tsto", tsto);
        }
        return initStats;
    }

    /**
     * 生成请求号
     */
    public static String buildRequestId() {
        // The result is the channel, the current millisecond and the app name concatenated, so two
        // calls in the same millisecond on the same channel can give equal ids.
        String id = "";

        String chnl = CleanApp.getInstance().getChannel();
        String stmp = System.currentTimeMillis() + "";
        String name = CleanApp.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
        if ("".equals(chnl) || "".equals(chnl) || "vivo".equals(chnl) || "oppo".equals(chnl) || "yingyongbao".equals(chnl) || "baidu".equals(chnl)) {
            id += "";
        }
        id += chnl + "" + stmp + "" + name;
        return id;
    }

    public static String randomNonce() {
        // nextInt(980000) yields 0..979999, so the nonce is a decimal string from 20000 to 999999.
        return "" + (20000 + new SecureRandom().nextInt(980000));
    }

    public static String buildRequestKey() {
        String channel = CleanApp.getInstance().getChannel();
        String time = System.currentTimeMillis() + "";
        String name = CleanApp.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
        return "" + channel + "" + time + "" + name;
    }

    /**
     * 缓存设备信息
     */
    public synchronized static void initDeviceInfo(Context ctx) {
        // The existing map is cleared rather than replaced, so callers that already hold the
        // instance returned by getDeviceInfo see the refreshed content.
        if (deviceInfoCache == null) {
            deviceInfoCache = new HashMap<>();
        } else {
            deviceInfoCache.clear();
        }
        // The details are collected in a separate map because only its encrypted JSON form is kept
        // in the cache, under the single key deviceInfo.
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("mac", DeviceUtils.getMacAddress(ctx));
        deviceInfo.put("brand", DeviceUtils.getBrand());
        deviceInfo.put("resolution", DeviceUtils.getScreenResolution(ctx));
        deviceInfo.put("apilever", "1.0");//协议版本号
        deviceInfo.put("manufacture", Build.MANUFACTURER);//制造商
        deviceInfo.put("display", Build.DISPLAY);//设备名称和配置
        deviceInfo.put("imei", DeviceUtils.getImei(ctx));//IMEI
        deviceInfo.put("imei2", DeviceUtils.getImei(ctx));//与imei取值相同
        deviceInfo.put("imsi", DeviceUtils.getImsi(ctx));//IMSI（sim卡number）
        deviceInfo.put("model", Build.MODEL);//型号
        deviceInfo.put("sysver", Build.VERSION.RELEASE);//操作系统版本
        deviceInfo.put("androidId", DeviceUtils.getAndroidIdOrNone(ctx));
        deviceInfo.put("", DeviceUtils.getScreenResolution(ctx));
        deviceInfo.put("net", DeviceUtils.getNetworkType(ctx));
        deviceInfo.put("lang", DeviceUtils.getLocaleTag());
        deviceInfo.put("", DeviceUtils.getLocale().getCountry());

        String oaid = PrefsFacade.getString("oaid", "");
        String uuid = PrefsFacade.getString("uuid", "");
        // An empty stored oaid falls back to the stored uuid.
        deviceInfo.put("oaid", TextUtils.isEmpty(oaid) ? uuid : oaid);

        deviceInfo.put("abis", TextUtils.join(",", Build.SUPPORTED_ABIS));

        String infoJson;
        try {
            infoJson = GsonUtils.toJson(deviceInfo);
            // Base64.DEFAULT inserts line breaks into long output. On any exception the cache
            // stays empty, so RxHttpInit's addAll then adds no device fields.
            deviceInfoCache.put("deviceInfo", Base64.encodeToString(DesUtils.encryptDesEde(signKey, infoJson.getBytes()), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marked as rxhttp's default domain, which relative request paths are resolved against.
     */
    @DefaultDomain
    public static String baseUrl = "https://service.example/api/";

    public static String signPrefix = XorUtils.xorToString(new byte[]{}, new byte[]{});
    public static String signSuffix = XorUtils.xorToString(new byte[]{}, new byte[]{});
}
