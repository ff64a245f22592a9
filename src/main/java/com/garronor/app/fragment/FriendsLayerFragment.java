/*
 * Shows a paged feed of posts in a pull-to-refresh list, where each row carries an avatar, a
 * nickname, text, an image grid, likes shown as tags, and a nested comment list. implementList
 * binds FriendsAdapter to the shared list and routes pull-down and pull-up gestures through page
 * into initList, which fetches 10 posts per page and either replaces or appends them. Row clicks
 * open popups and dialogs that call the like, unlike, comment, reply and delete endpoints. Their
 * success callbacks change the bound item objects in place and call notifyDataSetChanged, except
 * post deletion, which reloads page 1. onCreateViewLazy must run initView first, because every
 * later step reads baseLoader and the views it finds.
 */
package com.garronor.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.SeonewActivity;
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.FriendsVO;
import com.garronor.app.bean.ThumbsVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.user.activity.BuyMemberActivity;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.TimeUtil;
import com.garronor.app.view.NoScrollGridView;
import com.garronor.app.view.NoScrollListView;
import com.garronor.app.view.dialog.CommentFun;
import com.garronor.app.view.dialog.JudgeDialog;
import com.garronor.app.view.photo.PhotoViewActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.Tools;
import com.shizhefei.fragment.LazyFragment;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.utils.LoadingDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsLayerFragment extends LazyFragment {
    private static final String TAG = "FriendsLayerFragment";
    private PullToRefreshListView lv;
    /**
     * Backing data for FriendsAdapter; the same instance is passed to the adapter, so clear and
     * addAll in initList show up after notifyDataSetChanged without building a new adapter.
     */
    private List<FriendsVO.ResultBean> list = new ArrayList<>();
    private FriendsAdapter friendsAdapter;
    /**
     * Holds only the most recently started request; every endpoint call overwrites it, so
     * onDestroy can cancel at most that one call.
     */
    private Call callList;
    private TextView tv_delete;
    /**
     * One scratch list shared by every row; each bind clears it and refills it with that row's
     * like nicknames before handing it to the tag view.
     */
    private List<String> mUserLikes = new ArrayList<String>();
    private ImageView iv_camera;
    /**
     * One-based page number sent to getFriends; pull-up increments it before loading, and initList
     * moves it back when a later page comes back empty or the request fails.
     */
    private int page = 1;
    /**
     * Both popups are built on first use and then reused; the four size fields below cache their
     * measured content size for the drop-down offsets.
     */
    private PopupWindow mMorePopupWindow;
    private PopupWindow mDeletePopupWindow;
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    private int mShowDeletePopupWindowWidth;
    private int mShowDeletePopupWindowHeight;
    /**
     * Views inside the "more" popup, looked up once when that popup is built and rebound on every
     * open.
     */
    private TextView like;
    private LinearLayout ll_like;
    private LinearLayout comment;

    private LoadingDialog mLoadingDialog;
    private BaseLoader baseLoader;
    /**
     * Placeholder that is visible only while the feed list is empty after a successful load.
     */
    private TextView mTvImage;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_friends);
        initView();
        initListener();
        implementList();
    }

    private void initListener() {
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is also used when opening a profile from an avatar;
                // onActivityResult reloads page 1 when either returns RESULT_OK.
                startActivityForResult(new Intent(getActivity(), SeonewActivity.class), 1);
            }
        });
    }

    private void initView() {
        baseLoader = new BaseLoader();
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        mTvImage = (TextView) findViewById(R.id.tv_image);
    }

    /**
     * Public refresh entry point; the guard makes it a no-op until implementList has created the
     * adapter, so an early call cannot hit null views.
     */
    public void setRefresh() {
        if (lv != null && baseLoader != null && friendsAdapter != null) {
            lv.getRefreshableView().smoothScrollToPosition(0);
            // Limiting the mode to pull-from-start makes the programmatic setRefreshing run as a
            // pull-down, whose listener resets to page 1; initList switches the mode back to BOTH.
            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            page = 1;
            lv.setRefreshing();
        }
    }

    /**
     * Loads the page held in page, 10 posts per request. A successful page 1 replaces the list,
     * and later pages append. Example: with page 2 loaded, a pull-up sets page to 3; if the server
     * returns 0 items, page drops back to 2, so the next pull-up asks for page 3 again instead of
     * skipping ahead.
     */
    private void initList() {
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        callList = baseLoader.getFriends(page + "", "10");
        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Runs before the body check so the spinner stops even when the body is null and
                // nothing else happens.
                lv.onRefreshComplete();
                if (response.body() != null) {
                    FriendsVO friendsVO = (FriendsVO) response.body();
                    // When the server reports failure, its message is toasted and the list and
                    // page are left unchanged.
                    if (!friendsVO.isSuccess()) {
                        WinToast.toast(getApplicationContext(), friendsVO.getMsg());
                    } else {
                        // Only page 1 clears, so a refresh discards stale posts while load-more
                        // keeps the earlier pages.
                        if (page == 1) {
                            list.clear();
                        } else {
                            if (friendsVO.getResult().size() <= 0) {
                                page = page - 1;
                            }
                        }
                        list.addAll(friendsVO.getResult());
                        // The placeholder is toggled against the whole list, not the page just
                        // received, so an empty later page keeps the placeholder hidden.
                        if (list.size() > 0) {
                            mTvImage.setVisibility(View.GONE);
                        } else {
                            mTvImage.setVisibility(View.VISIBLE);
                        }
                        // Rebinding every row here is what rebuilds the nested comment and image
                        // adapters from the updated beans.
                        friendsAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure toasts a fixed error string and stops the spinner without
                // touching the loaded list.
                WinToast.toast(getApplicationContext(), R.string.neterror);
                lv.onRefreshComplete();
                // Undoes the increment that pull-up made; page 1 is never decremented, so page
                // stays at least 1.
                if (page > 1) {
                    page = page - 1;
                }
            }
        });
    }

    private void implementList() {
        // BOTH enables pull-down for refresh and pull-up for the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(lv);

        // The adapter receives the field list itself, which lets initList change the data without
        // replacing the adapter.
        friendsAdapter = new FriendsAdapter(getActivity(), R.layout.item_friends, list);
        lv.setAdapter(friendsAdapter);

        // OnRefreshListener2 reports the two pull directions separately, so each one can set page
        // before calling initList.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from the first page, whatever page was reached before.
                page = 1;
                initList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = page + 1;
                initList();
            }
        });

        // The first load is started 1000 ms after setup through setRefreshing, so it goes through
        // the pull-down path and shows the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setRefreshing();
            }
        }, 1000);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }


    /**
     * Binds each post into item_friends. Every bind rebuilds the nested comment and image adapters
     * and all click listeners from the current bean, so an in-place change followed by
     * notifyDataSetChanged is enough to update a row.
     */
    private class FriendsAdapter extends CommonAdapter<FriendsVO.ResultBean> {

        public FriendsAdapter(Context context, int layoutId, List<FriendsVO.ResultBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final FriendsVO.ResultBean item, int position) {
            // Ownership test: the stored USERID string is compared with the post's userId turned
            // into a string, and only a match gets the delete link and handler.
            if (AppContext.getInstance().getSharedPreferences().getString("USERID", "")
                    .equals(item.getUserId() + "")) {
                TextView textView = viewHolder.getView(R.id.tv_time);
                // The time text is followed by a colored HTML delete label, so the whole time view
                // acts as the delete button for the user's own posts.
                Spanned result = Html.fromHtml(TimeUtil.getTimeDifference(item.getCreatedDate()) + "<font color=\"#FF9608\"> 删除</font>");
                textView.setText(result);
                viewHolder.setOnClickListener(R.id.tv_time, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; only the positive button sends the delete
                        // request.
                        new JudgeDialog(getActivity())
                                .setContent("您确定要删除该朋友圈?")
                                .setPositiveListener(new JudgeDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(final JudgeDialog dialog) {
                                        dialog.dismiss();
                                        // After a successful deletion the feed reloads from page 1
                                        // rather than removing the row locally.
                                        callList = baseLoader.delFriendsRing(item.getId());
                                        callList.enqueue(new Callback() {
                                            @Override
                                            public void onResponse(Call call, Response response) {
                                                if (response.body() != null) {
                                                    CommonVO commonVO = (CommonVO) response.body();
                                                    if (commonVO.isSuccess()) {
                                                        hideLoadingDialog();
                                                        page = 1;
                                                        initList();
                                                    } else {
                                                        hideLoadingDialog();
                                                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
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
                                })
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            } else {
                // Row views are recycled, so the listener is cleared here; otherwise a reused row
                // could keep the delete handler of another post.
                viewHolder.setText(R.id.tv_time, TimeUtil.getTimeDifference(item.getCreatedDate()));
                viewHolder.setOnClickListener(R.id.tv_time, null);
            }

            // The image URL gets a fixed query suffix added before it is handed to Glide.
            Glide.with(getActivity())
                    .load(item.getFace() + "?imageView2/2/w/200")
                    .into((ImageView) viewHolder.getView(R.id.iv_head));
            viewHolder.setText(R.id.tv_nickname, item.getNickName());
            // The likes and comments block appears if either list is non-empty, and the divider
            // only if both are. Example: 2 likes and 0 comments show the block but hide the
            // divider.
            if (item.getListLikeUser().size() > 0 || item.getCommentList().size() > 0) {
                viewHolder.setVisible(R.id.ll_comment_like, true);
            } else {
                viewHolder.setVisible(R.id.ll_comment_like, false);
            }

            if (item.getListLikeUser().size() > 0 && item.getCommentList().size() > 0) {
                viewHolder.setVisible(R.id.v_line, true);
            } else {
                viewHolder.setVisible(R.id.v_line, false);
            }

            TagContainerLayout tag_history = viewHolder.getView(R.id.tag_history);
            if (item.getListLikeUser().size() > 0) {
                // Nicknames are collected in listLikeUser order, so a tag's index matches the like
                // entry used by the tag click handler below.
                mUserLikes.clear();
                for (int i = 0; i < item.getListLikeUser().size(); i++) {
                    mUserLikes.add(item.getListLikeUser().get(i).getNickname());
                }
                item.setUserLikeList(mUserLikes);
                tag_history.setTags(item.getUserLikeList());
                viewHolder.setVisible(R.id.tag_history, true);
            } else {
                viewHolder.setVisible(R.id.tag_history, false);
            }

            tag_history.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    // The tag index is mapped back into listLikeUser to find the user id passed to
                    // VideoActivity.
                    startActivity(new Intent(getActivity(), VideoActivity.class)
                            .putExtra("id", item.getListLikeUser().get(position).getUserId()));
                }

                @Override
                public void onTagLongClick(int position, String text) {

                }
            });

            // The nested comment list is hidden when the post has no comments, which keeps empty
            // rows compact.
            if (item.getCommentList().size() > 0) {
                viewHolder.setVisible(R.id.nlv, true);
            } else {
                viewHolder.setVisible(R.id.nlv, false);
            }

            if (item.getListLikeUser().size() > 0) {
                viewHolder.setVisible(R.id.tv_list_nick, true);
            } else {
                viewHolder.setVisible(R.id.tv_list_nick, false);
            }

            NoScrollListView nlv = viewHolder.getView(R.id.nlv);
            // The comment adapter is given the bean's own commentList, so deleteComment and
            // commentPerson can add or remove entries in that list and then rebind.
            nlv.setAdapter(new CommonAdapter<FriendsVO.ResultBean.CommentListBean>(getActivity(), R.layout.item_comment, item.getCommentList()) {
                @Override
                protected void convert(ViewHolder viewHolder, final FriendsVO.ResultBean.CommentListBean commentListBean, int position) {
                    Spanned result;
                    // A reply renders as "name, reply label, target name: content", and a plain
                    // comment as "name: content". Every user-supplied part is HTML-encoded so
                    // names and text show literally instead of being read as markup.
                    if (commentListBean.getToNickName() != null) {
                        result = Html.fromHtml(
                                TextUtils.htmlEncode(commentListBean.getNickName())
                                        + "<font color=\"#666666\">回复</font>"
                                        + TextUtils.htmlEncode(commentListBean.getToNickName()) + ": <font color=\"#666666\">"
                                        + TextUtils.htmlEncode(commentListBean.getContent()) + "</font>");
                    } else {
                        result = Html.fromHtml(
                                TextUtils.htmlEncode(commentListBean.getNickName())
                                        + ": <font color=\"#666666\">"
                                        + TextUtils.htmlEncode(commentListBean.getContent()) + "</font>");
                    }
                    // The text is set first so that getText returns the rendered string whose
                    // offsets setSpannable relies on.
                    final TextView textView = viewHolder.getView(R.id.tv_comment);
                    textView.setText(result);

                    // The lengths are taken as rendered, since HTML collapses runs of spaces.
                    setSpannable(Html.fromHtml(TextUtils.htmlEncode(commentListBean.getNickName())).length(), Html.fromHtml(TextUtils.htmlEncode(commentListBean.getContent())).length(), textView, textView.getText().toString(), commentListBean, item.getCommentList(), position);
                }
            });

            // Post text is set as plain text, without the HTML handling used for comments.
            viewHolder.setText(R.id.tv_content, item.getContent());

            viewHolder.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), VideoActivity.class).putExtra("id", item.getUserId()), 1);
                }
            });
            // Passes the post id as a string together with the current like state, which decides
            // whether the popup offers like or cancel.
            viewHolder.setOnClickListener(R.id.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore(v, item.getId() + "",item.isLike(),item);
                }
            });

            NoScrollGridView gv_friends = viewHolder.getView(R.id.gv_friends);
            // URLs are collected in image order so that PhotoViewActivity gets the full set and
            // the tapped position as its starting index.
            final List<String> imgList = new ArrayList<>();
            imgList.clear();
            for (int i = 0; i < item.getImageList().size(); i++) {
                imgList.add(item.getImageList().get(i).getImageUrl());
            }
            gv_friends.setAdapter(new CommonAdapter<FriendsVO.ResultBean.ImageListBean>(getActivity(), R.layout.item_friends_img, item.getImageList()) {
                @Override
                protected void convert(ViewHolder viewHolder, final FriendsVO.ResultBean.ImageListBean item, final int position) {
                    Glide.with(getActivity())
                            .load(item.getImageUrl() + "?imageView2/2/w/200")
                            .into((ImageView) viewHolder.getView(R.id.iv_friends_image));

                    // The cover overlay is drawn only for ringImgType 1.
                    if (item.getRingImgType() != 1) {
                        viewHolder.setVisible(R.id.iv_cover, false);
                    } else {
                        viewHolder.setVisible(R.id.iv_cover, true);
                    }

                    viewHolder.setOnClickListener(R.id.iv_friends_image, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The user profile is parsed from the JSON stored in shared
                            // preferences each time an image is tapped, so it reflects the latest
                            // saved membership state.
                            UserInfoVO userInfoVO = (new Gson())
                                    .fromJson(AppContext.getInstance().getSharedPreferences().getString("userInfo", ""), UserInfoVO.class);
                            // The full viewer opens when the image type is 0, the user's member
                            // flag is 1, or the stored USERID matches the post creator; otherwise
                            // a dialog offers to buy membership.
                            if (item.getRingImgType() == 0 || userInfoVO.getIsmember() == 1
                                    || ((AppContext.getInstance().getSharedPreferences().getString("USERID", "")).equals(item.getCreatedBy() + ""))) {
                                startActivity(new Intent(getActivity(), PhotoViewActivity.class)
                                        .putExtra("currentPosition", position)
                                        .putExtra("urls", (Serializable) imgList));
                            } else {
                                new JudgeDialog(getActivity())
                                        .setYes("成为会员")
                                        .setNo("取消")
                                        .setContent("您还不是会员,不能查看私密相片,请前往购买会员")
                                        .setPositiveListener(new JudgeDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(JudgeDialog dialog) {
                                                dialog.dismiss();
                                                // The purchase screen receives the current member
                                                // flag, the amount, and the membership end time
                                                // formatted as yyyy-MM-dd.
                                                startActivity(new Intent(getActivity(), BuyMemberActivity.class)
                                                        .putExtra("member", userInfoVO.getIsmember())
                                                        .putExtra("amount", userInfoVO.getAmount())
                                                        .putExtra("memberEndTime", DateUtil.dateFormat(userInfoVO.getMemberEndTime(), "yyyy-MM-dd")));
                                            }
                                        })
                                        .setNegativeListener(new JudgeDialog.OnNegativeListener() {

                                            @Override
                                            public void onClick(JudgeDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * One LoadingDialog is created lazily and reused; each call only updates its message and shows
     * it.
     */
    private void showLoadingDialog(String loadingMsg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setLoadingMsg(loadingMsg);
        mLoadingDialog.show();
    }

    /**
     * Safe to call when no dialog exists or none is showing, which is why every request callback
     * calls it whatever the outcome.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Bottom sheet offered for the user's own comments; choosing delete closes it and calls
     * deleteComment with the comment id and its index in the post's comment list.
     */
    public void selectDialog(final int id, final List<FriendsVO.ResultBean.CommentListBean> commentList, final int position) {
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select_delete, null);
        contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                deleteComment(id, commentList, position);
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // setContentView must come first, because it attaches contentView to the window and gives
        // it the layout params that are read and widened to the screen width below.
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Gravity BOTTOM, together with the BottomDialog style, anchors the sheet to the bottom
        // edge of the screen.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    /**
     * Like showMore, the popup is built and measured once, but the delete listener is rebound on
     * every call so it always targets the latest comment id and position.
     */
    private void showDelete(View moreBtnView, final int id, final List<FriendsVO.ResultBean.CommentListBean> commentList, final int position) {
        if (mDeletePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View content = inflater.inflate(R.layout.layout_delete, null, false);
            mDeletePopupWindow = new PopupWindow(content,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set together with outside-touchable, so a tap outside the
            // popup dismisses it.
            mDeletePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mDeletePopupWindow.setOutsideTouchable(true);
            mDeletePopupWindow.setTouchable(true);

            // Measuring with UNSPECIFIED specs gives the natural content size before the popup is
            // first shown; the offsets below need that size.
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mShowDeletePopupWindowWidth = content.getMeasuredWidth();
            mShowDeletePopupWindowHeight = content.getMeasuredHeight();

            tv_delete = (TextView) mDeletePopupWindow.getContentView().findViewById(R.id.tv_delete);
        }

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeletePopupWindow.dismiss();

                deleteComment(id, commentList, position);

            }
        });

        // A second tap on the same anchor while the popup is open only closes it.
        if (mDeletePopupWindow.isShowing()) {
            mDeletePopupWindow.dismiss();
        } else {
            int heightMoreBtnView = moreBtnView.getHeight();
            // The x offset is the popup's own width, and the y offset centers the popup on the
            // anchor vertically. Example: with a 40 px popup and a 60 px anchor, y is -50, so the
            // popup spans 10 to 50 px within the anchor and is centered at 30.
            mDeletePopupWindow.showAsDropDown(moreBtnView,
                    mShowDeletePopupWindowWidth,
                    -(mShowDeletePopupWindowHeight + heightMoreBtnView) / 2);
        }
    }

    /**
     * Opens the like/comment popup beside a post's more button. The label and both listeners are
     * rebound on each call, capturing this row's id, item and like state, because the popup is
     * shared by every row.
     */
    private void showMore(View moreBtnView, final String id, final boolean isLike, final FriendsVO.ResultBean item) {
        if (mMorePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View content = inflater.inflate(R.layout.layout_more, null, false);
            mMorePopupWindow = new PopupWindow(content,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);

            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mShowMorePopupWindowWidth = content.getMeasuredWidth();
            mShowMorePopupWindowHeight = content.getMeasuredHeight();

            View parent = mMorePopupWindow.getContentView();

            like = (TextView) parent.findViewById(R.id.like);
            ll_like = (LinearLayout) parent.findViewById(R.id.ll_like);
            comment = (LinearLayout) parent.findViewById(R.id.ll_comment);
        }

        Log.i("FriendsLayerFragment","isLike==>"+isLike);
        // The label reflects the like state captured when the row was bound.
        if(isLike){
            like.setText("取消");
        }else{
            like.setText("赞");
        }
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePopupWindow.dismiss();
                // The like state captured when the popup opened decides whether the tap unlikes or
                // likes.
                if(isLike){
                    cancelThumbs(id,item);
                }else{
                    commitThumbs(id,item);
                }

            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePopupWindow.dismiss();
                // Commenting from this popup creates a top-level comment on the post, not a reply.
                commentFriends(id,item);
            }
        });


        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            int heightMoreBtnView = moreBtnView.getHeight();
            // A negative x offset equal to the popup width places the popup to the left of the
            // button, and y centers it vertically with the same formula as showDelete.
            mMorePopupWindow.showAsDropDown(moreBtnView,
                    -mShowMorePopupWindowWidth,
                    -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
        }
    }

    /**
     * Deletes a comment on the server. On success it removes the entry at position from the list
     * that the nested adapter is bound to, then rebinds. The position is the comment's index from
     * the last bind.
     */
    private void deleteComment(int id, List<FriendsVO.ResultBean.CommentListBean> commentList, final int position) {
        callList = baseLoader.delComment(id);
        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    CommonVO commonVO = (CommonVO) response.body();
                    if (commonVO.isSuccess()) {
                        hideLoadingDialog();
                        commentList.remove(position);
                        friendsAdapter.notifyDataSetChanged();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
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

    /**
     * Likes a post. On success it marks the item liked and appends a like entry for the current
     * user from the stored NICKNAME and USERID, so the tag list updates without a reload.
     * Integer.parseInt throws NumberFormatException if the stored USERID is not a number.
     */
    private void commitThumbs(final String id, final FriendsVO.ResultBean item){
        callList = baseLoader.getThumbs(id);
        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    ThumbsVO thumbsVO = (ThumbsVO) response.body();
                    if (thumbsVO.isSuccess()) {
                        hideLoadingDialog();
                        item.setLike(true);
                        FriendsVO.ResultBean.UserThumbBean userThumbBean = new FriendsVO.ResultBean.UserThumbBean();

                        userThumbBean.setNickname(AppContext.getInstance().getSharedPreferences().getString("NICKNAME", ""));
                        userThumbBean.setUserId(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID", "")));
                        // The new entry goes at the end of listLikeUser, so the current user's tag
                        // appears last.
                        item.getListLikeUser().add(userThumbBean);
                        friendsAdapter.notifyDataSetChanged();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), thumbsVO.getMsg());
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


    /**
     * Unlikes a post. On success it clears the liked flag and removes local like entries whose
     * user id string equals the stored USERID, then rebinds so the tag is gone.
     */
    private void cancelThumbs(final String id, final FriendsVO.ResultBean item){
        callList = baseLoader.cancelLike(id);
        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    ThumbsVO thumbsVO = (ThumbsVO) response.body();
                    if (thumbsVO.isSuccess()) {
                        hideLoadingDialog();
                        item.setLike(false);
                        for (int i = 0; i < item.getListLikeUser().size(); i++) {
                            if ((AppContext.getInstance().getSharedPreferences().getString("USERID", "")).equals(item.getListLikeUser().get(i).getUserId() + "")) {
                                item.getListLikeUser().remove(i);
                            }
                        }
                        friendsAdapter.notifyDataSetChanged();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), thumbsVO.getMsg());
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

    /**
     * Posts a top-level comment. Blank or whitespace-only input shows a toast and leaves the input
     * dialog open. Otherwise the dialog closes and the post id and content are sent.
     */
    private void commentFriends(final String id, final FriendsVO.ResultBean item){
        CommentFun.showInputComment(getActivity(), "期待你的神评论...", new CommentFun.CommentDialogListener() {
            @Override
            public void onShow(int[] inputViewCoordinatesOnScreen) {
            }

            @Override
            public void onClickPublish(final Dialog dialog, final EditText input, TextView btn) {
                final String content = input.getText().toString();
                if (content.trim().equals("")) {
                    WinToast.toast(getApplicationContext(), "评论不能为空");
                } else {
                    dialog.dismiss();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", id);
                    map.put("content", content);
                    callList = baseLoader.getComment(map);
                    callList.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    hideLoadingDialog();
                                    FriendsVO.ResultBean.CommentListBean commentListBean = new FriendsVO.ResultBean.CommentListBean();
                                    // The server result string is parsed as the new comment id,
                                    // which a later delete of this comment sends back; a
                                    // non-numeric result throws NumberFormatException.
                                    commentListBean.setId(Integer.parseInt(commonVO.getResult()));
                                    commentListBean.setRingid(item.getId());
                                    commentListBean.setNickName(AppContext.getInstance().getSharedPreferences().getString("NICKNAME", ""));
                                    commentListBean.setContent(content);
                                    // Null reply target fields make the row render as a plain
                                    // comment and stop setSpannable from adding a target-name
                                    // span.
                                    commentListBean.setToUserId(null);
                                    commentListBean.setToNickName(null);
                                    commentListBean.setCreatedBy(AppContext.getInstance().getSharedPreferences().getString("USERID", ""));
                                    item.getCommentList().add(commentListBean);
                                    friendsAdapter.notifyDataSetChanged();
                                } else {
                                    hideLoadingDialog();
                                    WinToast.toast(getApplicationContext(), commonVO.getMsg());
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
            }

            @Override
            public void onDismiss() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard that the input dialog raised once the dialog closes.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Replies to another user's comment. It sends the post id, the parent comment id and the text,
     * and on success appends a local comment whose target is that comment's author, so the row
     * shows it in reply format.
     */
    private void commentPerson(final FriendsVO.ResultBean.CommentListBean item, final List<FriendsVO.ResultBean.CommentListBean> commentList){
        // The hint is HTML with the author's name encoded, so the name is shown literally after
        // the colored reply label.
        CommentFun.showInputComment(getActivity(), Html.fromHtml("<font color=\"#666666\">回复</font>" + TextUtils.htmlEncode(item.getNickName()) + ":"), new CommentFun.CommentDialogListener() {
            @Override
            public void onShow(int[] inputViewCoordinatesOnScreen) {
            }

            @Override
            public void onClickPublish(final Dialog dialog, final EditText input, TextView btn) {
                final String content = input.getText().toString();
                if (content.trim().equals("")) {
                    WinToast.toast(getApplicationContext(), "评论不能为空");
                } else {
                    dialog.dismiss();
                    HashMap<String, Object> map = new HashMap<>();
                    Log.i("CommentDebug", "朋友圈id==>" + item.getRingid());
                    Log.i("CommentDebug", "评论id==>" + item.getId());
                    map.put("id", item.getRingid());
                    map.put("commentId", item.getId());
                    map.put("content", content);
                    // Unlike commentFriends, this path shows the loading dialog; each callback
                    // outcome hides it.
                    showLoadingDialog("评论中...");
                    callList = baseLoader.getComment(map);
                    callList.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    hideLoadingDialog();
                                    FriendsVO.ResultBean.CommentListBean commentListBean = new FriendsVO.ResultBean.CommentListBean();
                                    commentListBean.setId(Integer.parseInt(commonVO.getResult()));
                                    commentListBean.setRingid(item.getRingid());
                                    commentListBean.setNickName(AppContext.getInstance().getSharedPreferences().getString("NICKNAME", ""));
                                    commentListBean.setContent(content);
                                    // The target user id is the parent comment's creator;
                                    // setSpannable later parses it to open that user's profile.
                                    commentListBean.setToUserId(item.getCreatedBy());
                                    commentListBean.setToNickName(item.getNickName());
                                    commentListBean.setCreatedBy(AppContext.getInstance().getSharedPreferences().getString("USERID", ""));
                                    commentList.add(commentListBean);
                                    friendsAdapter.notifyDataSetChanged();
                                    WinToast.toast(getApplicationContext(),"评论成功!");
                                } else {
                                    hideLoadingDialog();
                                    WinToast.toast(getApplicationContext(), commonVO.getMsg());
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
            }

            @Override
            public void onDismiss() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }
    

    /**
     * Marks clickable ranges on the rendered comment: the author name from 0 to nickLength, the
     * target name in replies, and the last contentLength characters as content. Example: "Ann"
     * replying to "Bo" with "hi" renders as Ann, reply label, "Bo: hi" (11 characters); the name
     * spans 0..3, the target 5..7 and the content 9..11.
     */
    private void setSpannable(final int nickLength, final int contentLength, TextView tv, String message, final FriendsVO.ResultBean.CommentListBean item, final List<FriendsVO.ResultBean.CommentListBean> commentList, final int position) {
        // The reply label is 2 characters, so the target name starts at nickLength + 2.
        int replyLength = "回复".length();
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoActivity.class)
                        .putExtra("id", Integer.parseInt(item.getCreatedBy())));
            }
        }), 0, nickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The target-name span is added only for replies; its end is computed by rendering the
        // reply label plus the encoded name, so the length matches the displayed text.
        if (item.getToNickName() != null) {
            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), VideoActivity.class)
                            .putExtra("id", Integer.parseInt(item.getToUserId())));
                }
            }), nickLength + replyLength, nickLength + Html.fromHtml("回复" + TextUtils.htmlEncode(item.getToNickName())).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // An empty comment gets no content span. A non-empty one opens the delete sheet on the
        // user's own comments and the reply input on everyone else's.
        if (contentLength > 0) {

            Log.i("FriendsLayerFragment", spannableString.length() - contentLength + "==>先");
            Log.i("FriendsLayerFragment", spannableString.length() + "==>后");

            spannableString.setSpan(new ClickableContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.getInstance().getSharedPreferences().getString("USERID", "")
                            .equals(item.getCreatedBy() + "")) {
                        //自己的评论点击
                        selectDialog(item.getId(), commentList, position);
                    } else {
                        //别人的评论点击
                        commentPerson(item,commentList);
                    }
                }
            }), spannableString.length() - contentLength, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the colored
        // ranges are not clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Span for user names: the override does not call the superclass drawing, so only the orange
     * color is applied and the default underline and link color are not.
     */
    class Clickable extends ClickableSpan {
        View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF9608"));
        }

        @Override
        public void onClick(View widget) {
            // Forwards the tap to the listener captured when the span was created, which holds the
            // comment bean for that row.
            mListener.onClick(widget);
        }
    }

    /**
     * Span for comment text: it is drawn in the same gray as the HTML content color, so making the
     * text clickable does not change how it looks.
     */
    class ClickableContent extends ClickableSpan {
        View.OnClickListener mListener;

        public ClickableContent(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#666666"));
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            lv.getRefreshableView().smoothScrollToPosition(0);
            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            page = 1;
            lv.setRefreshing();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callList != null) {
            callList.cancel();
        }
    }
}
