// Stand-in for the NetEase NIM SDK's request futures: hands a finished outcome to the callback on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class MainThreadFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int failCode;
    private volatile boolean aborted;

    /** failCode 0 means success with result; any other value is passed to onFailed. */
    public MainThreadFuture(T result, int failCode) {
        this.result = result;
        this.failCode = failCode;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (failCode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(failCode);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
