// Stand-in for the Qiniu SDK: lets the caller cancel an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
