/*
 * Single callback that hands the implementing screen one MyCreditValueVO.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.MyCreditValueVO;

public interface MyCreditValueView {
    void getUserPointsInfo(MyCreditValueVO myCreditValueVO);
}
