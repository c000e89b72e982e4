/*
 * Stand-in for xUtils' HttpRequest (com.lidroid.xutils.http.client.HttpRequest): only the nested
 * HttpMethod enum that the app passes to HttpUtils.send.
 * The library is not served by any registry; this is a stand-in written from the app's own calls.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    /** The request method; its name is the HTTP method sent. */
    public enum HttpMethod {
        GET
    }
}
