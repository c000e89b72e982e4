/*
 * Stand-in for xUtils' HttpException (com.lidroid.xutils.exception.HttpException): the error passed
 * to RequestCallBack.onFailure.
 * The library is not served by any registry; this is a stand-in written from the app's own calls.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int exceptionCode;

    /** An HTTP answer with a non-2xx status code. */
    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** A failure before any status arrived (I/O error, bad address); the code is 0. */
    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status code, or 0 when no answer arrived. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
