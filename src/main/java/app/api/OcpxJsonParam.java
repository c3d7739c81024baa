/*
 * JSON POST type, exposed by rxhttp as PostOcpxJson, that sends the raw postData string as the
 * body and signs it in headers.
 */
package app.api;

import app.util.Md5Utils;
import app.util.XorUtils;

import config.CleanType;

import okhttp3.RequestBody;

import rxhttp.wrapper.annotation.Param;
import rxhttp.wrapper.param.IJsonObject;
import rxhttp.wrapper.param.JsonParam;
import rxhttp.wrapper.param.Method;

@Param(methodName = "PostOcpxJson")
public class OcpxJsonParam extends JsonParam {

   public OcpxJsonParam(String url) {
      super(url, Method.POST);
   }

   public final String sign(String json, long ts) {
      // The signature is MD5 of the JSON text, the timestamp and a fixed string, so the server
      // needs the same timestamp to check it.
      return Md5Utils.md5String(json + ts + XorUtils.xorToString(new byte[]{}, new byte[]{}));
   }

   @Override
   public RequestBody getRequestBody() {

      long ts = System.currentTimeMillis();
      // Only the postData parameter is sent, and it must already be a JSON String. The timestamp
      // is taken once so the header and the signature agree.
      String json = (String) getParams().get("postData");
      String sign = sign(json, ts);
      addHeader("signature", sign);
      addHeader("timestamp", ts + "");
      addHeader("User-Agent", CleanType.userAgent);

      return RequestBody.create(IJsonObject.MEDIA_TYPE_JSON, json);
   }
}
