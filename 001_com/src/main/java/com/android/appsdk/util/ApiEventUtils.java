package com.android.appsdk.util;

import android.content.Context;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.okhttp.OkHttpUtils;
import com.android.appsdk.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Sends tracking and win notice requests.
 */
public class ApiEventUtils {
    private static final String TAG = "ApiEventUtils";

    /**
     * Requests each click tracking URL; the coordinates and times are already in the URLs.
     */
    public static void fetchClickTrackingUrl(Context context, List<String> urls, float downX, float downY, float upX, float upY,
                                             float rawDownX, float rawDownY, float rawUpX, float rawUpY,
                                             float width, float height, long downTime, long upTime) {
        for (String url : urls) {
            fetch(url);
        }
    }

    /**
     * The win notice to the strategy's nUrl, with the request id, the price and the time.
     */
    public static void fetchBindingUrl(String nUrl, String reqId, int price, long time) {
        if (StringUtils.isEmpty(nUrl)) {
            return;
        }
        fetch(StringUtils.appendString(nUrl, nUrl.contains("?") ? "&" : "?", "req_id=", reqId,
                "&price=", String.valueOf(price), "&time=", String.valueOf(time)));
    }

    private static void fetch(final String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTag.d(TAG, StringUtils.appendString("fetch failed ", url, " ", e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                LogTag.d(TAG, StringUtils.appendString("fetched ", url));
            }
        });
    }
}
