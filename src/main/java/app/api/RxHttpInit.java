/*
 * Configures rxhttp's global OkHttpClient with cookies persisted under the external cache
 * directory, 10-second connect, read and write timeouts and the platform's default hostname check.
 * It also registers a hook that adds app, channel, nonce and device fields to every POST and sets
 * the User-Agent header on every request.
 */
package app.api;

import android.app.Application;
import android.text.TextUtils;

import com.oc.cleanup.CleanApp;

import app.util.PrefsFacade;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.Method;
import rxhttp.wrapper.param.Param;
import rxhttp.wrapper.param.RxHttp;

import app.settings.AdConfig;
import config.CleanType;
import config.DeviceChannel;

public class RxHttpInit {

   public static void init(Application app) {
      File cacheDir = new File(app.getExternalCacheDir(), "RxHttpCookie");
      RxHttp.init(new OkHttpClient
              .Builder()
              .cookieJar(new CookieStore(cacheDir))
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(10, TimeUnit.SECONDS)
              .hostnameVerifier(RxHttpInit::verifyHostname)
              .build(),
              false);

      // The hook runs for every request rxhttp assembles, so the common fields need not be added
      // at each call site.
      RxHttp.setOnParamAssembly(p -> onParamAssembly(app, p));
   }

   public static boolean verifyHostname(String host, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session); //使用系统默认的主机名校验
   }


   public static Param onParamAssembly(Application app, Param param) {


      Method method = param.getMethod();

      // GET requests only receive the header; other non-POST methods get no extra fields either.
      if (!method.isGet()) {
         if (method.isPost()) {
            param.add("", "" + System.currentTimeMillis());
            param.add("appid", "1");
            param.add("packageName", "");
            param.add("versionCode", "34");
            param.add("versionName", "1.3.2");
            param.add("channel", CleanApp.getInstance().getChannel());//应用分发渠道号
            param.add("udid", AdConfig.getInstance().getUdid());
            // A fresh nonce per request makes the signature differ even when all other values
            // repeat.
            param.add("nonce", ApiHelper.randomNonce()); //随机数(用作动态签名)
            param.add("", DeviceChannel.getInstance().ocpClick());
            param.add("origChannel", DeviceChannel.getInstance().getOrigChannel());//原始渠道号
            param.add("origVC", DeviceChannel.getInstance().getOrigVersionCode());//原始version code
            Boolean flag = Boolean.TRUE;
            param.add("", flag);
            // Adds the cached map from ApiHelper, which holds only the encrypted deviceInfo entry,
            // or nothing if encryption failed.
            param.addAll(ApiHelper.getDeviceInfo(app));
            String aaid = PrefsFacade.getString("oaid", "");
            // This extra flag is added only when no oaid has been stored.
            if (TextUtils.isEmpty(aaid)) {
               param.add("", flag);
            }
         }
      }
      param.addHeader("User-Agent", CleanType.userAgent);
      return param;
   }
}
