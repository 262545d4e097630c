// A small stand-in for the OkHttpUtils library (not the library itself): it only starts the
// GET and form POST builders the app uses; the requests are run by OkHttp (see RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
