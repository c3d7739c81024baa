// Stand-in for RxHttp's IJsonObject: a param whose body is one JSON object.
package rxhttp.wrapper.param;

import okhttp3.MediaType;

public interface IJsonObject {
    MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
}
