/*
 * Plays one user's video full screen and shows that user's profile header, with a popup for
 * blacklisting and reporting. The profile arrives as a serialized UserMainVO under the "model"
 * argument. initData fills the header from it and passes its video URL to playVideo. Once the
 * player is prepared, a Timer ticks every 100 ms into mHandler, which turns the player position
 * into seek bar progress. The collection and blacklist toggles send a request through BaseLoader
 * and, on success, flip the flag in the shared userMainVO, so the next tap sends the opposite
 * request.
 */
package com.garronor.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.ReportActivity;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.UserMainVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.AppContext;
import com.garronor.app.view.BackgroundDarkPopupWindow;
import com.garronor.app.view.dialog.JudgeDialog;
import com.garronor.app.view.videoutil.FullScreenVideoView;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends Fragment {
    private static final String TAG = "VideoFragment";
    private FullScreenVideoView mVideo;
    private ImageView mPlay;
    /**
     * Root view inflated once in onCreateView and kept for the fragment's lifetime; later calls
     * return the same tree instead of rebuilding it.
     */
    private View view;
    private SeekBar mSeekBar;
    private TextView tv_blacklist;
    private BackgroundDarkPopupWindow popupWindow;
    private RelativeLayout allLayout;
    private LinearLayout ll_top_left;
    private ImageView iv_right, iv_head;
    private TextView tv_nickname;
    private TextView iv_collection;
    private TextView tv_sign;
    private UserMainVO userMainVO;
    private BaseLoader baseLoader;
    /**
     * Most recent request enqueued by any toggle; each new request overwrites it, so onDestroy can
     * cancel only this one.
     */
    private Call call;
    /**
     * Measured height of iv_right, used as part of the popup's vertical offset in pop.
     */
    private int ivHeight;
    /**
     * Becomes true only once the views exist, so setUserVisibleHint does nothing for hints that
     * arrive before onCreateView.
     */
    private boolean isVisible = false;
    /**
     * Progress ticker created when the video is prepared; it is held here so it can be cancelled
     * on a later prepare and in onDestroy.
     */
    private Timer timer;


    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is built and wired only on the first call; initViews must run before
        // initListener and initData because both use the fields it assigns.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video, container, false);
            initViews();
            initListener();
            initData();
            isVisible = true;
        }
        // A cached view may still be attached to the container of an earlier call, and a View
        // cannot be added to a second parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Only looks up and stores views; listeners and data are attached afterwards by onCreateView.
     */
    private void initViews() {

        ll_top_left = (LinearLayout) view.findViewById(R.id.ll_top_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);

        // Measuring with UNSPECIFIED specs gives the image's own height before any layout pass,
        // when getHeight would still be 0.
        iv_right.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ivHeight = iv_right.getMeasuredHeight();


        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        iv_collection = (TextView) view.findViewById(R.id.iv_collection);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        allLayout = (RelativeLayout) view.findViewById(R.id.main);
        mVideo = (FullScreenVideoView) view.findViewById(R.id.videoview);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mPlay = (ImageView) view.findViewById(R.id.iv_play);
    }

    /**
     * Listeners set here read userMainVO and baseLoader, which initData fills right after, so they
     * only take effect on taps once setup is complete.
     */
    private void initListener() {
        // The top-left area closes the whole host activity, not just this fragment.
        ll_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until initData has a profile, since the popup reads userMainVO; a second
                // tap while the popup shows closes it.
                if (userMainVO != null) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        pop();
                    }
                }
            }
        });
        // Returning true consumes every touch, so the bar cannot be dragged and only shows the
        // progress set by mHandler.
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A tap anywhere on the layout pauses a playing video and brings back the play button;
        // taps while already paused do nothing.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setVisibility(View.VISIBLE);
                }
            }
        });
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideo.start();
                // The button slides up by its own height (a toY of -1 relative to itself) over 500
                // ms as it is hidden.
                Animation HiddenAmin = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                HiddenAmin.setDuration(500);
                mPlay.startAnimation(HiddenAmin);
                mPlay.setVisibility(View.GONE);
            }
        });
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag decides which request is sent: a collected user is removed, any
                // other is added.
                if (userMainVO.getResult().isCollection()) {
                    call = baseLoader.deleteUserCollection(userMainVO.getResult().getId());
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // A null body ends the callback silently; only a parsed CommonVO
                            // reports success or shows the server's message.
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    // Flipping the local flag makes the next tap send the opposite
                                    // request, and the label follows it.
                                    userMainVO.getResult().setCollection(false);
                                    iv_collection.setText("收藏");
                                } else {
                                    WinToast.toast(getActivity(), commonVO.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Failure means no response was received; the flag and label stay
                            // unchanged.
                            WinToast.toast(getActivity(), R.string.neterror);
                        }
                    });
                } else {
                    // Mirrors the removal branch: on success the flag becomes true and the label
                    // switches to the collected text.
                    call = baseLoader.addUserCollection(userMainVO.getResult().getId());
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    userMainVO.getResult().setCollection(true);
                                    iv_collection.setText("已收藏");
                                } else {
                                    WinToast.toast(getActivity(), commonVO.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            WinToast.toast(getActivity(), R.string.neterror);
                        }
                    });
                }
            }
        });
    }

    private void initData() {
        baseLoader = new BaseLoader();
        // The profile is read from the "model" argument; without it, the header stays empty and no
        // video is loaded.
        userMainVO = (UserMainVO) getArguments().getSerializable("model");
        if (userMainVO != null) {
            Glide.with(getActivity()).load(userMainVO.getResult().getFace()).into(iv_head);
            tv_nickname.setText(userMainVO.getResult().getNickname());
            // Compares the stored USERID string with the profile id turned into text, so a stored
            // "42" matches id 42. On one's own profile, the collect button is hidden with
            // INVISIBLE, which keeps its space in the layout.
            if (AppContext.getInstance().getSharedPreferences().getString("USERID", "").equals(userMainVO.getResult().getId() + "")) {
                iv_collection.setVisibility(View.INVISIBLE);
            } else {
                iv_collection.setVisibility(View.VISIBLE);
                if (userMainVO.getResult().isCollection()) {
                    iv_collection.setText("已收藏");
                } else {
                    iv_collection.setText("收藏");
                }
            }
            // A null or empty signature leaves tv_sign with whatever text the layout gives it.
            if (userMainVO.getResult().getSignature() != null && !userMainVO.getResult().getSignature().equals(""))
                tv_sign.setText(userMainVO.getResult().getSignature());
            // Playback begins only after preparation, in the prepared listener set by playVideo.
            playVideo(userMainVO.getResult().getVideoUrl());
        }
    }

    private void playVideo(String videoUrl) {
        mVideo.setVideoPath(videoUrl);
        mVideo.requestFocus();
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the iv_init placeholder shown while loading, then sizes the surface to the
                // full screen in pixels, for example 1080 by 1920, whatever the video's own
                // aspect.
                view.findViewById(R.id.iv_init).setVisibility(View.GONE);
                WindowManager wm = getActivity().getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                mVideo.getHolder().setFixedSize(width, height);
                Log.i(TAG, "onPrepared");
                mVideo.start();
                // TimerTask runs on the timer thread and cannot touch views. It only posts message
                // 1, and the handler updates the bar on the main thread. It starts at once and
                // repeats every 100 ms. A video prepared again replaces the timer of the last time.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    //run方法在Timer这个线程中执行
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 100);
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end, the play button returns so a tap restarts the video, and the bar
                // goes back to 0.
                mPlay.setVisibility(View.VISIBLE);
                mSeekBar.setProgress(0);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Before playback has started, the position is 0 and the bar is held at 0.
                    if (mVideo.getCurrentPosition() > 0) {
                        // Position as a percentage of duration in integer math: 4500 ms of a 9000
                        // ms video gives 4500*100/9000 = 50.
                        int position = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();//当前播放进度
                        mSeekBar.setProgress(position);
                        // Within the last 100 ms, the bar is reset early: with a 9000 ms video, a
                        // position of 8950 passes 8900 and shows 0.
                        if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                            mSeekBar.setProgress(0);
                        }
                        // The buffered share, already a 0-100 percentage like position, fills the
                        // secondary track.
                        mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
                    } else {
                        mSeekBar.setProgress(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request stored last in call is cancelled.
        if (call != null) {
            call.cancel();
        }
        mHandler.removeMessages(0);
        // The timer is stopped first, then a null token removes every pending message, including
        // the progress updates it posted.
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        // Playback is also stopped on destroy, and the play button is shown just as after a user
        // pause.
        if (mVideo.isPlaying()) {
            mVideo.pause();
            mPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the views are built are ignored, since mVideo would still be
        // null.
        if (isVisible) {
            if (isVisibleToUser) {
                Log.i(TAG, "onResume");
                // Becoming visible resumes playback at once and hides the play button without the
                // slide animation used by a tap.
                mVideo.start();
                mPlay.setVisibility(View.GONE);
            } else {
                Log.i(TAG, "onPause");

                // Becoming hidden drops pending progress messages and pauses; the timer is not
                // cancelled here, so it keeps posting while hidden.
                mHandler.removeMessages(0);
                mHandler.removeCallbacksAndMessages(null);
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void pop() {
        // Builds a fresh popup on every call and replaces popupWindow, so the iv_right handler
        // always checks the newest one.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_message, null);
        LinearLayout ll_blacklist = (LinearLayout) contentView.findViewById(R.id.ll_blacklist);
        // A new popup is inflated on every call, and tv_blacklist is reassigned each time. The
        // blacklist callbacks therefore relabel the popup that is currently shown.
        tv_blacklist = (TextView) contentView.findViewById(R.id.tv_blacklist);
        // The label reflects the blacklist flag as it stands when the popup opens.
        if (userMainVO.getResult().isIsBack()) {
            tv_blacklist.setText("解除黑名单");
        } else {
            tv_blacklist.setText("加入黑名单");
        }
        LinearLayout ll_report = (LinearLayout) contentView.findViewById(R.id.ll_report);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        ll_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user cannot blacklist their own profile; in that case the popup stays open and
                // only a toast is shown.
                if (AppContext.getInstance().getSharedPreferences().getString("USERID", "").equals(userMainVO.getResult().getId() + "")) {
                    WinToast.toast(getActivity(), "不能把自己添加到黑名单!");
                } else {
                    // Otherwise the popup closes first and a confirmation dialog decides; its
                    // negative button only closes the dialog.
                    popupWindow.dismiss();
                    if (!userMainVO.getResult().isIsBack()) {
                        new JudgeDialog(getActivity())
                                .setContent("你确认加入黑名单吗?")
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {

                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveListener(new JudgeDialog.OnPositiveListener() {

                            @Override
                            public void onClick(JudgeDialog dialog) {
                                dialog.dismiss();
                                // The request is sent only on confirmation. On success, isBack
                                // flips and tv_blacklist is relabelled, so a reopened popup offers
                                // removal.
                                call = baseLoader.addBlackList(userMainVO.getResult().getId());
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.body() != null) {
                                            CommonVO commonVO = (CommonVO) response.body();
                                            if (commonVO.isSuccess()) {
                                                tv_blacklist.setText("解除黑名单");
                                                userMainVO.getResult().setIsBack(true);
                                                WinToast.toast(getActivity(), "成功添加黑名单!");
                                            } else {
                                                WinToast.toast(getActivity(), commonVO.getMsg());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        WinToast.toast(getActivity(), R.string.neterror);
                                    }
                                });
                            }
                        }).show();
                    } else {
                        new JudgeDialog(getActivity())
                                .setContent("你确认解除黑名单吗?")
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {

                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveListener(new JudgeDialog.OnPositiveListener() {

                            @Override
                            public void onClick(JudgeDialog dialog) {
                                dialog.dismiss();
                                // Removal mirrors the add path and sets isBack back to false on
                                // success.
                                call = baseLoader.deleteMyBlackList(userMainVO.getResult().getId());
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.body() != null) {
                                            CommonVO commonVO = (CommonVO) response.body();
                                            if (commonVO.isSuccess()) {
                                                tv_blacklist.setText("加入黑名单");
                                                userMainVO.getResult().setIsBack(false);
                                                WinToast.toast(getActivity(), "成功解除黑名单!");
                                            } else {
                                                WinToast.toast(getActivity(), commonVO.getMsg());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        WinToast.toast(getActivity(), R.string.neterror);
                                    }
                                });
                            }
                        }).show();
                    }
                }
            }
        });
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The report screen receives the profile id and a reportType of "0".
                startActivity(new Intent(getActivity(), ReportActivity.class).putExtra("reportContentId", userMainVO.getResult().getId()).putExtra("reportType", "0"));
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new BackgroundDarkPopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a touch outside the popup dismiss
        // it; focusable makes it receive key events such as back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setDarkStyle(-1);
        // Parsed as #AARRGGBB, this is black with partial alpha, used for the dimmed area behind
        // the popup.
        popupWindow.setDarkColor(Color.parseColor("#38000000"));   // 这里是背景颜色
        popupWindow.resetDarkPosition();
        popupWindow.darkFillScreen();
        // -1 marks an unknown height; it stays -1 if the reflection below fails.
        int statusBarHeight = -1;

        // 通过反射读取系统状态栏高度
        try {
            // The status bar height is read from the platform's internal dimen class by
            // reflection. Any failure leaves statusBarHeight at -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            // status_bar_height is a static int resource id; it is read as an Object, turned into
            // text and parsed back to an int.
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The popup is pinned to the top-right, moved in from the right by dim50 and down by
        // ivHeight plus the status bar height. With ivHeight 96 and a 72 px bar, y is 168; if
        // reflection failed, Math.abs turns -1 into 1 and y is 97.
        popupWindow.showAtLocation(iv_right, Gravity.RIGHT | Gravity.TOP, (int) getResources().getDimension(R.dimen.dim50), ivHeight + Math.abs(statusBarHeight));
    }
}
