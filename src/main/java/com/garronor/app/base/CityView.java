/*
 * Receives the list of CitysVO loaded by CityPresenter.
 */
package com.garronor.app.base;

import com.garronor.app.activity.bean.CitysVO;

import java.util.List;

public interface CityView {
    void getCity(List<CitysVO> list);

}
