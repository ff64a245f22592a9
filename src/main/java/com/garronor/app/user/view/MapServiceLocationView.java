/*
 * Single callback delivering a list of MapServerLocationVO entries to the implementing screen.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.MapServerLocationVO;

import java.util.List;

public interface MapServiceLocationView {
    void getServerLocation(List<MapServerLocationVO> mapServerLocationVOs);
}
