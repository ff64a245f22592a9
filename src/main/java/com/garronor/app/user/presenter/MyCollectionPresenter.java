/*
 * Loads the user's collection list into a pull-to-refresh screen and removes single entries from
 * it. Both requests share the one call field, so cancelCall stops whichever request started last.
 * The list request always ends the refresh spinner, whether it stops at the network check, gets a
 * response or fails. The delete request pairs its loading dialog with a hide on both callback
 * paths. A delete hands only the row position back to the view, which is left to drop that row
 * itself.
 */
package com.garronor.app.user.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CollectionVO;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.user.view.MyCollectionView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的收藏:列表与取消收藏
 */
public class MyCollectionPresenter extends Presenter<MyCollectionView> {
    private Context context;
    private Call call;

    public MyCollectionPresenter(MyCollectionView presenterView, Context context) {
        super(presenterView, context);
        this.context = context;
    }

    /**
     * refreshLayout must be non-null, as every exit path calls setRefreshing(false) on it. On
     * success the whole list from the response goes to the view; a null body leaves the view
     * untouched once the spinner stops.
     */
    public void getUserCollection(final RefreshLayout refreshLayout) {
        if (!Utils.isNetWorkAvailable(context)) {
            refreshLayout.setRefreshing(false);
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        call = getBaseLoader().getUserCollection();
        call.enqueue(new Callback<ApiResponsible<List<CollectionVO>>>() {
            @Override
            public void onResponse(Call<ApiResponsible<List<CollectionVO>>> call, Response<ApiResponsible<List<CollectionVO>>> response) {
                refreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        getPresenterView().getUserCollection(response.body().getResponse());
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                refreshLayout.setRefreshing(false);
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    /**
     * uid 为被收藏用户的id, position 为该行在列表中的位置, 成功后交还给界面删除该行
     */
    public void deleteUserCollection(int uid, final int position) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        // The dialog is shown only after the network check passes, so the early return above needs
        // no hide.
        showLoadingDialog(context.getString(R.string.data_loading));
        call = getBaseLoader().deleteUserCollection(uid);
        call.enqueue(new Callback<CommonVO>() {
            @Override
            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                hideLoadingDialog();
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        // position is the value captured when the delete started, handed to the
                        // view unchanged.
                        getPresenterView().deleteUserCollection(position);
                    } else {
                        WinToast.toast(context, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(context, "错误：" + t.toString());
            }
        });
    }

    //取消请求
    public void cancelCall() {
        if (call != null)
            call.cancel();
    }
}
