/*
 * Contract for a network job that produces R, with a pre-call hook and callbacks for success or a
 * RetrofitError.
 */
package com.meltavio.cook.network;

import retrofit.RetrofitError;

public interface NetworkCallRunnable<R> {

    void onPreTraktCall();

    R doBackgroundCall();

    void onSuccess(R r);

    void onError(RetrofitError e);
}
