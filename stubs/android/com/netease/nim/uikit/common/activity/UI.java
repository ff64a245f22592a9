// Stand-in for the NetEase NIM UIKit's base activity: a plain support FragmentActivity.
package com.netease.nim.uikit.common.activity;

import android.support.v4.app.FragmentActivity;

public abstract class UI extends FragmentActivity {
}
