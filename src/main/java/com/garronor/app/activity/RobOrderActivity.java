/*
 * Lets the user pick which activity types they take orders for and toggle two availability
 * switches, saving each change to the server as it happens. initData shows a loading dialog and
 * fetches the user's profile. On success it sets both checkboxes from the profile and passes the
 * saved type ids to getType, which loads every type, marks the saved ones and binds them to the
 * grid before hiding the dialog. After that, each checkbox click or grid tap sends one request
 * through the shared BaseLoader, whose callbacks only hide the dialog or show an error toast.
 */
package com.garronor.app.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.TypeVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.utils.AppContext;
import com.garronor.app.view.NoScrollGridView;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RobOrderActivity extends BaseActivity {

    private LinearLayout mLlTopLeft;
    private TextView tv_top_title;
    private NoScrollGridView gv_home;
    private List<TypeVO> typeVOList = new ArrayList<>();
    /**
     * Types shown in the grid, each carrying its own selected flag. getType rebuilds it, and every
     * tap reads it again to build the id list sent to the server.
     */
    private List<HomeTypeVO.ResultBean> typeList = new ArrayList<>();
    private CheckBox cb_offline;
    private CheckBox cb_video_chat;

    /**
     * Shared by every request on this screen and created in initViews, so initViews must run
     * before any request is made.
     */
    private BaseLoader baseLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rob_order;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baseLoader = new BaseLoader();
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        gv_home = (NoScrollGridView) findViewById(R.id.gv_home);
        cb_offline = (CheckBox) findViewById(R.id.cb_offline);
        cb_video_chat = (CheckBox) findViewById(R.id.cb_video_chat);
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        // Checked sends 0 and unchecked sends 1. This is the same mapping initData reads back,
        // where a stored value of 0 or less shows as checked.
        cb_video_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_video_chat.isChecked()) {
                    Log.i("robtag", "==>true");
                    updateIsVideoChat(0);
                } else {
                    Log.i("robtag", "==>false");
                    updateIsVideoChat(1);
                }
            }
        });
        // Same 0-when-checked mapping as the video-chat box. isChecked already reports the new
        // state here, because a CompoundButton toggles before its click listener runs.
        cb_offline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_offline.isChecked()) {
                    Log.i("robtag", "==>true");
                    updateIsOnlineDating(0);
                } else {
                    Log.i("robtag", "==>false");
                    updateIsOnlineDating(1);
                }
            }
        });
    }

    /**
     * Sends the offline-dating flag. Every outcome hides the loading dialog. A body reporting
     * failure shows the server message, and a failed request the network error. The checkbox keeps
     * whatever state the user gave it.
     */
    private void updateIsOnlineDating(int key) {
        Call<CommonVO> call = baseLoader.updateIsOnlineDating(key);
        call.enqueue(new Callback<CommonVO>() {
            @Override
            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                if (response.body() != null) {
                    CommonVO commonVO = response.body();
                    if (commonVO.isSuccess()) {
                        hideLoadingDialog();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<CommonVO> call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    /**
     * Same flow as updateIsOnlineDating, but for the video-chat flag.
     */
    private void updateIsVideoChat(int key) {
        Call<CommonVO> call = baseLoader.updateIsVideoChat(key);
        call.enqueue(new Callback<CommonVO>() {
            @Override
            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                if (response.body() != null) {
                    CommonVO commonVO = response.body();
                    if (commonVO.isSuccess()) {
                        hideLoadingDialog();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<CommonVO> call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    /**
     * Saves the selected type ids as one comma-separated string, or an empty string when none are
     * selected. Outcome handling matches the flag updates, and the grid's selection is not rolled
     * back when the request fails.
     */
    private void setTypes(String types) {
        Call<CommonVO> call = baseLoader.setTypes(types);
        call.enqueue(new Callback<CommonVO>() {
            @Override
            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                if (response.body() != null) {
                    CommonVO commonVO = response.body();
                    if (commonVO.isSuccess()) {
                        hideLoadingDialog();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<CommonVO> call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("抢单");
        typeVOList.clear();
        // The dialog stays up across both requests, because the profile success path below leaves
        // it open for getType to close.
        showLoadingDialog(getResources().getString(R.string.data_loading));
        // Reads the user id stored as text under USERID and parses it as an int. The stored value
        // must be a decimal integer, or parseInt throws before any request is sent.
        Call<ApiResponsible<UserInfoVO>> call = baseLoader.getUserInfo(Integer.parseInt(AppContext.getInstance()
                .getSharedPreferences().getString("USERID", "")));
        call.enqueue(new Callback<ApiResponsible<UserInfoVO>>() {
            @Override
            public void onResponse(Call<ApiResponsible<UserInfoVO>> call, Response<ApiResponsible<UserInfoVO>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        UserInfoVO userInfoVO = response.body().getResponse();
                        // A stored flag of 0 or less shows the box as checked, matching the 0 that
                        // the click listeners send for a checked box.
                        cb_offline.setChecked(userInfoVO.getIsOnlineDating() <= 0);
                        cb_video_chat.setChecked(userInfoVO.getIsVideoChat() <= 0);
                        // Chains the type request, handing over the saved ids as a comma-separated
                        // string.
                        getType(userInfoVO.getSetTypes());
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), response.body().getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<ApiResponsible<UserInfoVO>> call, Throwable t) {
                hideLoadingDialog();
                // Unlike the other failure paths, this one shows the exception text instead of the
                // generic network-error string.
                WinToast.toast(getApplicationContext(), "错误：" + t.toString());
            }
        });
    }

    /**
     * Loads all types, flags each one whose id appears in selectTypes, then binds them to the
     * grid. selectTypes is split on commas and each whole token is compared as text with the id.
     * For "3,7", a type with id 7 is marked and one with id 37 is not.
     */
    private void getType(String selectTypes) {
        Call<HomeTypeVO> callType = baseLoader.getType();
        callType.enqueue(new Callback<HomeTypeVO>() {
            @Override
            public void onResponse(Call<HomeTypeVO> call, Response<HomeTypeVO> response) {
                if (response.body() != null) {

                    HomeTypeVO homeTypeVO = response.body();
                    if (homeTypeVO.isSuccess()) {
                        // Cleared before refilling so that a repeated load does not stack
                        // duplicate entries.
                        typeList.clear();
                        for (int i = 0; i < homeTypeVO.getResult().size(); i++) {
                            // Reset first so that only a matching token can set the flag.
                            homeTypeVO.getResult().get(i).setSet(false);
                            for (int j = 0; j < selectTypes.split(",").length; j++) {
                                if (selectTypes.split(",")[j].equals("" + homeTypeVO.getResult().get(i).getId())) {
                                    homeTypeVO.getResult().get(i).setSet(true);
                                }
                            }
                            typeList.add(homeTypeVO.getResult().get(i));
                        }
                        // A new adapter is made on each load and bound to typeList, so later taps
                        // and notifyDataSetChanged work on the same objects.
                        gv_home.setAdapter(new CommonAdapter<HomeTypeVO.ResultBean>(RobOrderActivity.this, R.layout
                                .item_home, typeList) {

                            @Override
                            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final
                            HomeTypeVO.ResultBean item, int position) {
                                viewHolder.setText(R.id.tv_name, item.getName());
                                Glide.with(RobOrderActivity.this).load(item.getImages() + "?imageView2/2/w/200")
                                        .into((ImageView) viewHolder.getView(R.id.iv_home));
                                // Unselected types are drawn in greyscale through a
                                // zero-saturation matrix. The else branch sets an identity matrix
                                // instead of doing nothing, because grid views are recycled and a
                                // view last used for an unselected type would otherwise stay grey.
                                if (!item.isSet()) {
                                    ColorMatrix matrix = new ColorMatrix();
                                    matrix.setSaturation(0);
                                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                    ((ImageView) viewHolder.getView(R.id.iv_home)).setColorFilter(filter);
                                } else {
                                    ColorMatrix matrix = new ColorMatrix();
                                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                    ((ImageView) viewHolder.getView(R.id.iv_home)).setColorFilter(filter);
                                }
                                viewHolder.setOnClickListener(R.id.iv_home, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Flips the tapped type, then rebuilds the whole selection
                                        // from typeList in list order and saves it.
                                        if (item.isSet()) {
                                            item.setSet(false);
                                        } else {
                                            item.setSet(true);
                                        }
                                        // Each selected id is followed by a comma. With ids 2 and
                                        // 5 selected, s becomes "2,5," and the substring below
                                        // trims it to "2,5". With none selected, s stays empty and
                                        // an empty string is sent.
                                        String s = "";
                                        for (int i = 0; i < typeList.size(); i++) {
                                            if (typeList.get(i).isSet()) {
                                                s += typeList.get(i).getId() + ",";
                                            }
                                        }
                                        if (s.equals("")) {
                                            setTypes("");
                                        } else {
                                            setTypes(s.substring(0, s.length() - 1));
                                        }
                                        // Re-runs convert for the visible cells, so the tapped
                                        // image switches between grey and colour at once, before
                                        // the server answers.
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        hideLoadingDialog();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), homeTypeVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<HomeTypeVO> call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
        }
    }
}
