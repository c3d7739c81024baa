/*
 * Form POST parameter type, exposed by rxhttp as PostCleanApiForm, that appends a sign field
 * computed by ApiHelper.signParams over all pairs present when the body is built.
 */
package app.api;

import okhttp3.RequestBody;

import rxhttp.wrapper.annotation.Param;
import rxhttp.wrapper.param.FormParam;
import rxhttp.wrapper.param.Method;

@Param(methodName = "PostCleanApiForm")
public class CleanApiFormParam extends FormParam {

   public CleanApiFormParam(String url) {
      super(url, Method.POST);
   }

   @Override
   public RequestBody getRequestBody() {
      add("sign", ApiHelper.signParams(getKeyValuePairs()));
      return super.getRequestBody();
   }
}
