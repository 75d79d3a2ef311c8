/*
 * Volley request that decodes a JSON reply into the RequestResult subtype named by the Type passed
 * in. parseNetworkResponse, which Volley runs before delivery, decodes the body with the charset
 * from the headers and reads the integer code. Only code 0 builds the typed result with Gson; any
 * other code, or a body that fails to parse, becomes a Volley error instead. deliverResponse then
 * hands successful results to the listener.
 */
package com.meltavio.cook.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONObject;

import unnamed.RequestResultToken;

public class CustomRequest<T extends RequestResult> extends Request<T> {

    /**
     * Type used for non-zero codes whatever type the caller passed; its result is read as a
     * RequestResult to get msg.
     */
    private static final Type resultType = new RequestResultToken().getType();

    /**
     * serializeNulls only affects writing JSON, so the parsing done here behaves the same without
     * it.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();

    private final Response.Listener<T> listener;
    private final Type type;

    public CustomRequest(int method, String url, Response.Listener<T> listener,
                         Response.ErrorListener errorListener, Type type) {
        super(method, url, errorListener);
        this.listener = listener;
        this.type = type;
    }

    public CustomRequest(String url, Response.Listener<T> listener,
                         Response.ErrorListener errorListener, Type type) {
        // This shorter constructor defaults the method to POST.
        this(Method.POST, url, listener, errorListener, type);
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed, in which case the parsed result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {

            String date = null;
            if (response.headers != null) {
                date = response.headers.get("Date");
            }

            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));


            JSONObject jsonObject = new JSONObject(json);
            // getInt throws when code is missing or not numeric, which sends the reply to the
            // generic catch below as a ServerJsonUnParseError; for example {"code":3,"msg":"x"}
            // yields ServerCodeError("x"), while {"code":0} takes the success path.
            int code = jsonObject.getInt("code");
            // a non-zero code is reported as a server error
            if (code != 0) {
                RequestResult resultModel = gson.fromJson(json, resultType);
                result = Response.error(new ServerCodeError(resultModel.msg));
            } else {
                // HttpHeaderParser.parseCacheHeaders builds the cache entry from this response's
                // headers.
                result = Response.success(
                        gson.fromJson(json, type),
                        HttpHeaderParser.parseCacheHeaders(response)
                );
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            try {
                // Decodes the body again because the first string exists only inside the try
                // block; if this decoding also fails, a ParseError wraps the original exception.
                String json = new String(
                        response.data, HttpHeaderParser.parseCharset(response.headers));
                result = Response.error(new ServerJsonUnParseError(json));
            } catch (Exception e2) {
                result = Response.error(new ParseError(e));
            }

        }
        return result;
    }

}
