package com.android.appsdk.okhttp.callback;

import okhttp3.Call;

/**
 * Answer of an asynchronous request, on the main thread.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
