// Stand-in for RxHttp's generated RxHttp class: one factory per @Param class of the app; requests run
// through the OkHttpClient given to init, on Schedulers.io(), and the body is parsed with Gson.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import app.api.ApiHelper;
import app.api.CleanApiFormParam;
import app.api.OcpxJsonParam;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttp<P extends Param> {
    private static final String TAG = "RxHttp";
    private static final Gson GSON = new Gson();

    private static OkHttpClient okClient = new OkHttpClient();
    private static boolean debug;
    private static Function<? super Param, ? extends Param> onParamAssembly;

    private final P param;

    private RxHttp(P param) {
        this.param = param;
    }

    public static void init(OkHttpClient client, boolean debugMode) {
        okClient = client;
        debug = debugMode;
    }

    public static void setOnParamAssembly(Function<? super Param, ? extends Param> assembly) {
        onParamAssembly = assembly;
    }

    public static RxHttp<CleanApiFormParam> PostCleanApiForm(String url) {
        return new RxHttp<>(new CleanApiFormParam(url));
    }

    public static RxHttp<OcpxJsonParam> PostOcpxJson(String url) {
        return new RxHttp<>(new OcpxJsonParam(url));
    }

    public RxHttp<P> add(String key, Object value) {
        param.add(key, value);
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.<T>create(emitter -> {
            try {
                Request request = buildRequest();
                Call call = okClient.newCall(request);
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    if (debug) Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " " + text);
                    if (!response.isSuccessful()) {
                        // A non-2xx status fails with a plain IOException here, while RxHttp
                        // itself throws its HttpStatusCodeException.
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    T result = GSON.fromJson(text, type);
                    if (result == null) throw new IOException("empty body " + request.url());
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request buildRequest() throws Exception {
        Param p = onParamAssembly == null ? param : onParamAssembly.apply(param);
        p.setUrl(addDomainIfAbsent(p.getUrl(), ApiHelper.baseUrl));
        return p.buildRequest();
    }

    private static String addDomainIfAbsent(String url, String domain) {
        if (url.startsWith("http")) return url;
        if (url.startsWith("/")) {
            return domain.endsWith("/") ? domain + url.substring(1) : domain + url;
        }
        return domain.endsWith("/") ? domain + url : domain + "/" + url;
    }
}
