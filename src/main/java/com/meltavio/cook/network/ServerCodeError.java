package com.meltavio.cook.network;

import com.android.volley.VolleyError;

public class ServerCodeError extends VolleyError {
    public String result;

    /**
     * CustomRequest passes the server's msg here, which may be null.
     */
    public ServerCodeError(String result) {
        this.result = result;
    }
}
