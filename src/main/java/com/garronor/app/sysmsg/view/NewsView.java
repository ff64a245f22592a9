/*
 * Receives NewsPresenter results: a list page, a list failure, a deleted row's position, and a
 * count-refresh request.
 */
package com.garronor.app.sysmsg.view;

import com.garronor.app.bean.NewsAllVO;

import java.util.List;

public interface NewsView {


    /**
     * 获取通知列表
     *
     * @param sysList
     */
    void getSysList(List<NewsAllVO> sysList);

    /**
     * 获取通知列表失败
     */
    void getSysListFailed();

    /**
     * 删除个人消息
     *
     * @param pos
     */
    void clearMessage(int pos);

    /**
     * 刷新个数
     */
    void readerNumber();
}
