// Stand-in for the NetEase NIM SDK: an IM message (notification clicks hand a list of them to the app).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public interface IMMessage extends Serializable {
}
