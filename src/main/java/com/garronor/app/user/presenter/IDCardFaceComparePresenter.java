/*
 * Presenter for the ID card and face check screen. Its recognition methods and cancelCall return
 * at once without reading their arguments, touching the network or calling the view. Only the
 * constructor does work, handing the view and context to the base Presenter.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.base.Presenter;
import com.garronor.app.user.view.IDCardFaceCompareView;

/**
 * 身份证识别与人脸比对。它们由人脸识别厂商的云服务完成, 该服务在此不可用(厂商授权之后才会用到),
 * 所以这里不发出请求, 也不回调界面; 识别结果本来就不影响认证的提交。
 */
public class IDCardFaceComparePresenter extends Presenter<IDCardFaceCompareView> {

    public IDCardFaceComparePresenter(IDCardFaceCompareView presenterView, Context context) {
        super(presenterView, context);
    }

    /**
     * 身份证正面照片(Base64)的信息识别
     */
    public void idCardAnalysis(String idCardBase64) {
    }

    /**
     * 身份证照片与活体照片(Base64)的比对, 任一为空时不比对
     */
    public void idCardAndFaceCompare(String idCardBase64, String faceBase64) {
    }

    //取消请求
    public void cancelCall() {
    }
}
