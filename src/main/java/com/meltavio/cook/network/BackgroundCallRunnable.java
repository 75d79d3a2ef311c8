/*
 * Template for a background job: runAsync must produce a result, while preExecute and postExecute
 * do nothing unless overridden.
 */
package com.meltavio.cook.network;

public abstract class BackgroundCallRunnable<R> {

    public void preExecute() {
    }

    public abstract R runAsync();

    public void postExecute(R r) {
    }
}
