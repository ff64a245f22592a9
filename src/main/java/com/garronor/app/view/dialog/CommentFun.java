/*
 * Builds and shows a bottom-anchored comment bar in code: a multi-line text field with a publish
 * button beside it, and the soft keyboard open. showInputComment wires the dialog's show,
 * publish-click and dismiss events to one listener. It hands the listener the dialog, field and
 * button, so the caller decides what to send and when to close. Each call creates a new dialog.
 */
package com.garronor.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部的评论输入框
 */
public class CommentFun {

    public interface CommentDialogListener {
        /**
         * 输入框显示后回调，参数为输入框在屏幕上的坐标
         */
        void onShow(int[] inputViewCoordinatesOnScreen);

        /**
         * 点击发布。是否关闭对话框由调用者决定
         */
        void onClickPublish(Dialog dialog, EditText input, TextView btn);

        void onDismiss();
    }

    /**
     * listener must not be null, as it is called on show, publish and dismiss without a check.
     */
    public static void showInputComment(Activity activity, CharSequence hint, final CommentDialogListener listener) {
        final Dialog dialog = new Dialog(activity);
        // Called before setContentView, since window features can only be requested before content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);

        final EditText input = new EditText(activity);
        input.setHint(hint);
        input.setTextSize(14);
        input.setMaxLines(4);
        // Width 0 with weight 1 gives the field all the width the button does not use.
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        final TextView btn = new TextView(activity);
        btn.setText("发布");
        btn.setTextSize(14);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundColor(Color.parseColor("#FF9608"));
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(pad * 2, pad, pad * 2, pad);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.leftMargin = pad;
        layout.addView(btn, btnParams);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; closing it is left to the listener.
                listener.onClickPublish(dialog, input, btn);
            }
        });

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // Window settings are applied only when the dialog has a window.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Bottom gravity with full width pins the bar to the screen bottom. ADJUST_RESIZE lets
            // it move above the keyboard, which ALWAYS_VISIBLE opens on show.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Focus and coordinates are taken once the dialog is shown, so the location is
                // read from the window as it appears on screen.
                input.requestFocus();
                int[] location = new int[2];
                input.getLocationOnScreen(location);
                listener.onShow(location);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Fires on any dismiss, including back press or the listener closing the dialog.
                listener.onDismiss();
            }
        });
        dialog.show();
    }
}
