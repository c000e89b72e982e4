/*
 * Stand-in for xUtils' RequestCallBack (com.lidroid.xutils.http.callback.RequestCallBack): the
 * callback HttpUtils.send calls on the main thread.
 * The library is not served by any registry; this is a stand-in written from the app's own calls.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called on the main thread with a 2xx answer. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** Called on the main thread when the request failed or the status was not 2xx. */
    public abstract void onFailure(HttpException error, String msg);
}
