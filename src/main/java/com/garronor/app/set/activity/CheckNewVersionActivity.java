/*
 * Shows the installed version name and, when the server's version config announces a higher
 * version code, reveals the new version's name and an update button that downloads the APK with
 * AppVersionDown. The config value is Base64-decoded and split on '*' into exactly four fields:
 * version code, display name, download URL and a fourth field that this code does not read.
 * downUrl and newVersionCode are set in the same step that makes the update button visible.
 */
package com.garronor.app.set.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.AppVersionDown;
import com.lanrotro.baselibrary.utils.SdkUtils;

import java.util.List;

public class CheckNewVersionActivity extends BaseActivity implements SystemConfigView {

    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private TextView mTvImmediateUpdate;
    private TextView mTvNowVersion;
    private LinearLayout mLlNewVersion;
    private TextView mTvNewVersion;
    private SystemConfigPresenter scp;
    /**
     * The installed version code is read in initData before the config request, and getConfig
     * compares the server's code against it.
     */
    private int versionCode;
    /**
     * Set only by getConfig, and only when the server's code is higher.
     */
    private String downUrl;
    private String newVersionCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_new_version;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvImmediateUpdate = (TextView) findViewById(R.id.tv_immediate_update);
        mTvNowVersion = (TextView) findViewById(R.id.tv_now_version);
        mLlNewVersion = (LinearLayout) findViewById(R.id.ll_new_version);
        mTvNewVersion = (TextView) findViewById(R.id.tv_new_version);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        // getConfig makes this button visible only after it has set downUrl and newVersionCode.
        setOnClick(mTvImmediateUpdate);
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.edition);
        //设置阴影
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim15));
        Utils.setViewShadow(this, mTvImmediateUpdate, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.orange), getResources().getColor(R.color.orange_55));

        versionCode = SdkUtils.getAppVersionCode(this);
        mTvNowVersion.setText("当前版本为" + SdkUtils.getAppVersionName(this));

        scp = new SystemConfigPresenter(this, this);
        scp.getConfig(scp.VERSION);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_immediate_update:
                // A new downloader is configured on each tap using the values stored by getConfig.
                AppVersionDown avd = new AppVersionDown(this);
                //设置要下载的apk的路径
                avd.setApkDownURL(downUrl);
                //设置要下载的apk的版本号
                avd.setUpdateInfo(newVersionCode);
                //如果不是最新版本,不提示是否更新
                avd.setNotUpdateShowDialog(false);
                //apk保存在SD卡中的目录
                avd.setApkSaveDirectory("garronor");
                //下载进度条显示方式
                avd.setShowProgressPosition(AppVersionDown.PROGRESS_DIALOG);
                //启动下载提示
                avd.start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending config request.
        scp.cancelCall();
    }

    @Override
    public void getConfig(List<SystemConfigVO> systemConfigList) {
        // Only the first entry is used, so an empty list throws IndexOutOfBoundsException.
        String value = new String(Base64.decode(systemConfigList.get(0).getValue(), Base64.DEFAULT));
        // The '*' is escaped because split takes a regex, and trailing empty fields are dropped.
        // For example, "12*1.2.0*u*n" gives four fields, while "12*1.2.0*u*" gives three and leads
        // to the toast.
        String[] str = value.split("\\*");
        // The length check runs first, so parseInt is reached only for four fields, but a
        // non-numeric first field still throws NumberFormatException. For example, a server code
        // of 12 against an installed code of 11 shows the update, while 11 or lower shows the
        // toast.
        if (str.length == 4 && Integer.parseInt(str[0]) > versionCode) {
            //新版本
            mLlNewVersion.setVisibility(View.VISIBLE);
            mTvNewVersion.setText(str[1]);
            mTvImmediateUpdate.setVisibility(View.VISIBLE);
            downUrl = str[2];
            newVersionCode = str[0];
        } else {
            WinToast.toast(this, R.string.version_toast);
        }
    }
}
