// Stand-in for RxHttp's request Method enum.
package rxhttp.wrapper.param;

/**
 * Only GET and POST exist here, while RxHttp's Method also has HEAD, PUT, PATCH and DELETE.
 */
public enum Method {
    GET,
    POST;

    public boolean isGet() {
        return this == GET;
    }

    public boolean isPost() {
        return this == POST;
    }
}
