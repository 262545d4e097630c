// A small stand-in for the OkHttpUtils library (not the library itself): the callback that
// receives an answer body as text, or the error, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
