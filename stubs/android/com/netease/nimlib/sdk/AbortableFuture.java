// Stand-in for the NetEase NIM SDK: a pending request whose outcome reaches its callback on the main thread.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
