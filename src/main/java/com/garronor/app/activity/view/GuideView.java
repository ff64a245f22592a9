/*
 * Receives the list of GuideVO items delivered to the view.
 */
package com.garronor.app.activity.view;

import com.garronor.app.activity.bean.GuideVO;

import java.util.List;

/**
 * <p/>启动页广告控制器 广告数据返回
 */
public interface GuideView {

    void getGuide(List<GuideVO> guideList);

}
