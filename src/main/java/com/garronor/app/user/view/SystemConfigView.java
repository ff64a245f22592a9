/*
 * Single callback delivering a list of SystemConfigVO entries to the implementing screen.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.SystemConfigVO;

import java.util.List;

public interface SystemConfigView {

    void getConfig(List<SystemConfigVO> systemConfigVOs);
}
