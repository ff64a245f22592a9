/*
 * Sets the Chinese prompt texts on the pull-to-refresh header and footer for four widget types:
 * list, scroll, grid and expandable list. Each overload takes the loading-layout proxy for the
 * start side with (true, false) and for the end side with (false, true). It sets the pull, release
 * and refreshing labels on both, then sets all six again, and that second pass decides what the
 * user sees. The overloads are identical except the scroll view, whose pull-down side ends with
 * load wording.
 */
package com.handmark.pulltorefresh.library;

public class Tools {

	/**
	 * 加载标签
	 * 
	 * @param pullToRefresh
	 */
	public void init(PullToRefreshListView pullToRefresh) {
		// (true, false) selects only the start layout, which appears when the user pulls down from
		// the top.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		// (false, true) selects only the end layout, which appears when the user pulls up from the
		// bottom.
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		// These calls overwrite the end labels set just above, so pulling up reads as loading more
		// (上拉加载, 放开加载, 正在加载) rather than refreshing.
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		// Start labels are set again; the only change is the refreshing text, from 正在载入 to 正在刷新.
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
	}
	//PullToRefreshScrollView
	public void init(PullToRefreshScrollView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		// Unlike the other overloads, the scroll view's pull-down side ends with load wording
		// (下拉加载, 放开加载, 正在加载) instead of refresh wording.
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开加载...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
	}

	/**
	 * 加载标签
	 * 
	 * @param pullToRefresh
	 */
	public void init(PullToRefreshGridView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		// The final pull-down texts match the list overload: 下拉刷新, 放开刷新, 正在刷新.
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
	}
	
	
	/**
	 * ExpandableListView
	 * @param pullToRefresh
	 */
	public void init(PullToRefreshExpandableListView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		// Ends with the same labels as the list and grid overloads, so all three widgets show
		// identical prompts.
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		}
}
