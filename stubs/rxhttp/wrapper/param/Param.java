// Stand-in for RxHttp's Param: url, method and headers of one request; subclasses give the body.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class Param {
    private String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();

    public Param(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public Param setUrl(String url) {
        this.url = url;
        return this;
    }

    public Method getMethod() {
        return method;
    }

    public abstract Param add(String key, Object value);

    public Param addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public Param addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public HttpUrl getHttpUrl() {
        return HttpUrl.get(url);
    }

    public abstract RequestBody getRequestBody();

    public Request buildRequest() {
        // The body comes first: a subclass may add headers while it builds the body.
        RequestBody body = method.isGet() ? null : getRequestBody();
        return new Request.Builder()
                .url(getHttpUrl())
                .headers(headers.build())
                .method(method.name(), body)
                .build();
    }
}
