/*
 * Receives a loaded system-message detail from NewDetailPresenter.
 */
package com.garronor.app.sysmsg.view;

import com.garronor.app.bean.NewsDetailsVO;

public interface NewDetailView {


    /**
     * 系统详情
     * @param newsDetailsVO
     */
    void getSysDetails(NewsDetailsVO newsDetailsVO);

}
