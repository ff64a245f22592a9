/*
 * Single callback handing the implementing screen one IDCardVO through getIdCardInformation.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.IDCardVO;

public interface IDCardFaceCompareView {

    void getIdCardInformation(IDCardVO idCardVo);
}
