/*
 * A yes/no confirmation dialog. Chained setters store the title, the button labels and the layout
 * mode, and onCreate applies them to the views once, when the dialog is first shown. Tapping yes
 * goes to the positive listener. Tapping no or the cancel row goes to the negative listener. None
 * of these taps dismisses the dialog by itself, so closing it on a tap is left to the listener.
 * Touches outside the dialog are ignored.
 */
package com.garronor.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.utils.Utils;

public class JudgeDialog extends Dialog {


    /*以下为展示数据*/
    private String mContent;
    /**
     * These are the default labels for tv_yes and tv_no; they stay in place unless setYes or setNo
     * replaces them before the first show.
     */
    private String mYes = "是";
    private String mNo = "否";
    /**
     * When true, initView shows only ll_cancel and hides the yes/no row; when false, it does the
     * reverse.
     */
    private boolean mIsShowCancel = false;

    /*回调监听*/
    private OnPositiveListener mOnPositiveListener;
    private OnNegativeListener mOnNegativeListener;

    private TextView tv_title, tv_yes, tv_no;
    private LinearLayout ll_cancel, ll_yn;

    public JudgeDialog(Context context) {
        // A theme id of 0 lets Dialog pick the context's default dialog theme.
        this(context, 0);
    }

    public JudgeDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because initListener attaches click handlers to the views that
        // initView looks up.
        initView();
        initListener();

        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        //确定
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only forwards the dialog to the listener. With no listener set, the tap
                // does nothing and the dialog stays open.
                if (mOnPositiveListener != null) {
                    mOnPositiveListener.onClick(JudgeDialog.this);
                }
            }
        });

        //取消
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNegativeListener != null) {
                    mOnNegativeListener.onClick(JudgeDialog.this);
                }
            }
        });

        // The cancel row reports through the same negative listener as tv_no, so callers handle
        // both alike.
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNegativeListener != null) {
                    mOnNegativeListener.onClick(JudgeDialog.this);
                }
            }
        });
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_delete_cue, null);
        setContentView(view);
        resizeDialog();
        // Dialog.findViewById searches the content view set just above, so it finds the same views
        // as view.findViewById.
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_yn = findViewById(R.id.ll_yn);
        tv_title = view.findViewById(R.id.tv_title);
        tv_yes = view.findViewById(R.id.tv_yes);
        tv_no = view.findViewById(R.id.tv_no);

        // The stored values are copied into the views only here, during onCreate; setters called
        // after the first show do not change what is displayed.
        tv_title.setText(mContent);
        tv_yes.setText(mYes);
        tv_no.setText(mNo);

        if (mIsShowCancel) {
            ll_yn.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.VISIBLE);
        } else {
            ll_yn.setVisibility(View.VISIBLE);
            ll_cancel.setVisibility(View.GONE);
        }

    }

    private void resizeDialog() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 70% of the screen width, truncated to an int; for example, a 1080 px screen
        // gives a 756 px dialog.
        layoutParams.width = (int) (Utils.getScreenSize(getContext()).x * 0.7);

        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }
    /*================================dialog 的各种自定义=================================================================*/

    public JudgeDialog setContent(String content) {
        // Each setter returns this so calls can be chained. Their values are read only in
        // initView, so they must be set before show().
        mContent = content;
        return this;
    }
    public JudgeDialog setYes(String content) {
        mYes = content;
        return this;
    }
    public JudgeDialog setNo(String content) {
        mNo = content;
        return this;
    }
    public JudgeDialog setShowCancel(boolean showCancel) {
        mIsShowCancel = showCancel;
        return this;
    }


    public JudgeDialog setPositiveListener(OnPositiveListener listener) {
        mOnPositiveListener = listener;
        return this;
    }

    public JudgeDialog setNegativeListener(OnNegativeListener listener) {
        mOnNegativeListener = listener;
        return this;
    }


    /**
     * Both callbacks receive the dialog itself, so a handler can dismiss it.
     */
    public interface OnNegativeListener {
        void onClick(JudgeDialog dialog);
    }


    public interface OnPositiveListener {
        void onClick(JudgeDialog dialog);
    }
}
