/*
 * Shows a screen for placing another order. On launch it loads the list of order types through
 * BaseLoader and a Retrofit callback. Any type whose code equals the intent's "type" extra is
 * opened straight away. The grid then lists every loaded type so the user can pick one. Both the
 * automatic jump and a grid tap send the chosen type as the "model" extra: to VideoChatActivity
 * for code "10001", otherwise to PublishOrderActivity.
 */
package com.garronor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.Utils;
import com.garronor.app.view.NoScrollGridView;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgainActivity extends BaseActivity {
    private ImageView iv_video_img;
    private NoScrollGridView gv_home;
    private LinearLayout ll_select,mLlTopLeft;
    private TextView tv_top_title;
    /**
     * Set only in onResponse and read by the grid click listener. The grid has no adapter until
     * that point, so no click can reach this field while it is still null.
     */
    private HomeTypeVO homeTypeVO;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_again;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        iv_video_img = (ImageView) findViewById(R.id.iv_video_img);
        mLlTopLeft=(LinearLayout)findViewById(R.id.ll_top_left);
        tv_top_title=(TextView)findViewById(R.id.tv_top_title);
        ll_select=(LinearLayout)findViewById(R.id.ll_select);
        gv_home=(NoScrollGridView)findViewById(R.id.gv_home);
    }

    @Override
    protected void initListener() {
        // The back area is routed through the base class's click handling to processClick, which
        // finishes this screen.
        mLlTopLeft.setOnClickListener(this);
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid position indexes straight into getResult() because the adapter was built
                // from that same list. For example, a tap on the third cell reads element 2.
                if (homeTypeVO.getResult().get(position).getTypeCoding().equals("10001")){
                    startActivity(new Intent(AgainActivity.this, VideoChatActivity.class)
                            .putExtra("model",homeTypeVO.getResult().get(position)));
                }else {
                    startActivity(new Intent(AgainActivity.this, PublishOrderActivity.class)
                            .putExtra("model",homeTypeVO.getResult().get(position)));
                }
            }
        });
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("再来一单");
        Utils.setViewShadowImg(this, iv_video_img);
        Utils.setViewShadowMine(this, ll_select);
        // Called last so the views found in initViews already exist when the callback fills the
        // grid.
        getType();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_left:
                finish();
                break;
        }
    }

    private void getType(){
        // Every branch of the callback below hides this dialog, including a null body, a response
        // that is not a success, and a network failure.
        showLoadingDialog(getResources().getString(R.string.data_loading));
        BaseLoader baseLoader=new BaseLoader();
        Call callType = baseLoader.getType();
        callType.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    // The body is cast without a check, so it relies on getType() returning a call
                    // whose body is a HomeTypeVO.
                    homeTypeVO = (HomeTypeVO) response.body();
                    if (homeTypeVO.isSuccess()) {
                        // Open the order screen matching the type passed in the intent
                        for (int i=0;i<homeTypeVO.getResult().size();i++){
                            // Each result is compared with the extra in turn, and every match
                            // starts an activity. This screen stays underneath in the back stack,
                            // so returning from the order screen shows the grid built below.
                            if (getIntent().getStringExtra("type").equals(homeTypeVO.getResult().get(i).getTypeCoding())){
                                if (homeTypeVO.getResult().get(i).getTypeCoding().equals("10001")){
                                    startActivity(new Intent(AgainActivity.this, VideoChatActivity.class)
                                            .putExtra("model",homeTypeVO.getResult().get(i)));
                                }else {
                                    startActivity(new Intent(AgainActivity.this, PublishOrderActivity.class)
                                            .putExtra("model",homeTypeVO.getResult().get(i)));
                                }
                            }
                        }
                        // The grid lists the loaded types, so the user can pick another one.
                        gv_home.setAdapter(new CommonAdapter<HomeTypeVO.ResultBean>(AgainActivity.this, R.layout.item_home, homeTypeVO.getResult()) {
                            @Override
                            protected void convert(ViewHolder viewHolder, HomeTypeVO.ResultBean item, int position) {
                                viewHolder.setText(R.id.tv_name, item.getName());
                                // The image URL gets a fixed query suffix before Glide loads it
                                // into the cell's image view.
                                Glide.with(AgainActivity.this).load(item.getImages() + "?imageView2/2/w/200").into((ImageView) viewHolder.getView(R.id.iv_home));
                            }
                        });
                        hideLoadingDialog();

                    } else {
                        hideLoadingDialog();
                        // Shows the server's own message when the response arrived but was not
                        // marked successful.
                        WinToast.toast(getApplicationContext(), homeTypeVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                // Reached when the request fails outright, not when the server returns an error.
                // The grid then stays empty.
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }
}
