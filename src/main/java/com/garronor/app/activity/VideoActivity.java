/*
 * Loads one user's profile by the int "id" extra, 0 when it is absent, and shows it as pages in a
 * ViewPager. A user whose type is "1" gets two pages, a video page and then a details page, both
 * built from the same bundle holding the loaded profile; any other user gets only the details
 * page. The loading dialog is shown before the request and hidden on each response and failure
 * path. The pager gets its adapter only when the response reports success.
 */
package com.garronor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garronor.app.R;
import com.garronor.app.bean.UserMainVO;
import com.garronor.app.fragment.FriendsDetailsFragment;
import com.garronor.app.fragment.VideoFragment;
import com.garronor.app.http.BaseLoader;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频预览
 */

public class VideoActivity extends BaseActivity {

    private ViewPager viewPager;
    private UserMainVO userMainVO;
    private int id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("id", 0);
        viewPager = (ViewPager) findViewById(R.id.fragment_moretab_viewPager);
        // Keeps up to two pages on either side alive, so swiping between the two fragments does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        BaseLoader baseLoader = new BaseLoader();
        showLoadingDialog(getString(R.string.data_loading));
        Call call = baseLoader.getUsersInfo(id);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body, as Retrofit gives for a non-success HTTP status, only hides the
                // dialog and leaves the pager without an adapter.
                if (response.body() != null) {
                    userMainVO = (UserMainVO) response.body();
                    if (userMainVO.isSuccess()) {
                        hideLoadingDialog();
                        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
                        // The user type string picks the page set; every fragment gets the same
                        // serializable profile under "model" in its arguments.
                        if (userMainVO.getResult().getUserType().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("model", userMainVO);
                            VideoFragment videoFragment = new VideoFragment();
                            videoFragment.setArguments(bundle);
                            FriendsDetailsFragment friendsDetailsFragment = new FriendsDetailsFragment();
                            friendsDetailsFragment.setArguments(bundle);
                            fragmentArrayList.add(videoFragment);
                            fragmentArrayList.add(friendsDetailsFragment);
                        } else {
                            FriendsDetailsFragment friendsDetailsFragment = new FriendsDetailsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("model", userMainVO);
                            friendsDetailsFragment.setArguments(bundle);
                            fragmentArrayList.add(friendsDetailsFragment);
                        }
                        viewPager.setAdapter(new VideoAdapter(getSupportFragmentManager(), fragmentArrayList));
                    } else {
                        hideLoadingDialog();
                        // On a reported failure the server's message is shown as a toast.
                        WinToast.toast(getApplicationContext(), userMainVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Serves the prebuilt fragments in list order; getItem returns the stored instance rather than
     * creating a new one.
     */
    public class VideoAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> list = new ArrayList<>();

        public VideoAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

    }
}
