/*
 * Volley request that takes only an error listener; parseNetworkResponse returns null and
 * deliverResponse does nothing, so no typed result ever reaches a success callback.
 */
package com.meltavio.cook.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;

public class TestRequest<T extends RequestResult> extends Request<T> {

    public TestRequest(int method, String url, ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(T response) {

    }
}
