/*
 * Volley error whose result field carries the raw reply text that CustomRequest could not parse.
 */
package com.meltavio.cook.network;

import com.android.volley.VolleyError;

/**
 * 解析response不成功错误
 */

public class ServerJsonUnParseError extends VolleyError {
    public String result;

    public ServerJsonUnParseError(String result) {
        this.result = result;
    }
}
