/*
 * Stand-in for xUtils' ResponseInfo (com.lidroid.xutils.http.ResponseInfo): the answer handed to
 * RequestCallBack.onSuccess, with the body in the public field result.
 * The library is not served by any registry; this is a stand-in written from the app's own calls.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /** The response body (a String for RequestCallBack&lt;String&gt;). */
    public final T result;

    /** The HTTP status code. */
    public final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
