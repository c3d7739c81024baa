// Stand-in for RxHttp's FormParam: fields sent as a url-encoded form body, or as the query of a GET.
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import rxhttp.wrapper.entity.KeyValuePair;

public class FormParam extends Param {
    private final List<KeyValuePair> keyValuePairs = new ArrayList<>();

    public FormParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public FormParam add(String key, Object value) {
        keyValuePairs.add(new KeyValuePair(key, value == null ? "" : value));
        return this;
    }

    public List<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    @Override
    public HttpUrl getHttpUrl() {
        HttpUrl url = super.getHttpUrl();
        if (!getMethod().isGet()) return url;
        HttpUrl.Builder builder = url.newBuilder();
        for (KeyValuePair pair : keyValuePairs) {
            builder.addQueryParameter(pair.getKey(), pair.getValue().toString());
        }
        return builder.build();
    }

    @Override
    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (KeyValuePair pair : keyValuePairs) {
            builder.add(pair.getKey(), pair.getValue().toString());
        }
        return builder.build();
    }
}
