/*
 * Callbacks that receive a loaded list of BlackVO entries and report a finished deletion.
 */
package com.garronor.app.set.view;

import com.garronor.app.set.bean.BlackVO;

import java.util.List;

/**
 * 不喜欢列表
 */

public interface BlackListView {
    void getBlackList(List<BlackVO> blackList);

    void deleteMyBlackList();
}
