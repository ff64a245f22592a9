/*
 * Static helpers with no fields, called from activities and views. They control focus and the soft
 * keyboard, attach shadows to views through the CrazyShadow builder (preset or caller-given
 * radius, direction and drawing mode), and shrink views once layout has run. Others render a
 * string as a QR bitmap with ZXing, compress bitmaps to PNG bytes, check connectivity, and open a
 * share board limited to installed clients. A further group creates MediaStore image rows and
 * resolves a content Uri back to a file path, which pairs createImagePathUri with
 * getRealPathFromURI. The dialog and password helpers only attach listeners, so their work happens
 * later, on clicks, using the views they captured.
 */
package com.garronor.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.activity.WaiterFirstActivity;
import com.garronor.app.user.activity.BalanceRechargeActivity;
import com.garronor.app.widget.shadow.CrazyShadow;
import com.garronor.app.widget.shadow.base.CrazyShadowDirection;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.LogUtils;
import com.lanrotro.baselibrary.utils.ShowView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Description : 常用工具
 */

public class Utils {


    /**
     * 获取焦点
     * @param context
     * @param editText
     */
    public static void showSoftInputFromWindow(Activity context, EditText editText){
        // Making the field focusable in touch mode before requestFocus lets the focus request
        // succeed on touch devices. The window's soft-input mode then asks for the keyboard
        // whenever the window has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 监听EditText焦点
     */
    public static void showEditFocusable(final Context context, EditText editText, final View view){
        // The indicator view's height switches between the dim5 and dim1 resources as focus comes
        // and goes. A new LinearLayout.LayoutParams is built each time, so the view must sit in a
        // LinearLayout, and any margins or weight it had are reset to zero.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) context.getResources().getDimension(R.dimen.dim5)));
                } else {
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) context.getResources().getDimension(R.dimen.dim1)));
                }
            }
        });
    }

    /**
     * 设置View的阴影
     * @param shadowRadius 阴影的大小
     * @param background 阴影的颜色
     * @param baseShadowColor baseShadowColor
     */
    public static void setViewShadow(Context context, View view, float shadowRadius, int background, int baseShadowColor){
        // The caller supplies the radius and both colors. Only the dim10 corner, the all-sides
        // direction and the drawer mode are fixed here.
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(CrazyShadowDirection.ALL)//阴影方向
                .setShadowRadius(shadowRadius)//阴影半径
                .setCorner(context.getResources().getDimension(R.dimen.dim10))//设置矩形阴影条的弧度。
                .setBackground(background) //设置背景颜色
                .setBaseShadowColor(baseShadowColor)//阴影颜色
                //impl:目前有四种效果
                //drawer(默认) ：阴影位于底层上方，不会挡住自身view。
                //wrapper：阴影在view四周，而view本身也会被阴影包裹。
                //floating：悬浮效果，仅则当前view悬浮制定的方向。
                //frame：在view的四周添加边框。
                .setImpl(CrazyShadow.IMPL_DRAWER)
                .action(view);  //将阴影作用于指定的view
    }

    /**
     * 设置我的样式阴影
     */
    public static void setViewShadowMine(Context context, View view){
        // Fixed preset: dim20 radius, dim10 corners, white background and the shadow color
        // resource, drawn in drawer mode on all sides.
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(CrazyShadowDirection.ALL)//阴影方向
                .setShadowRadius(context.getResources().getDimension(R.dimen.dim20))//阴影半径
                .setCorner(context.getResources().getDimension(R.dimen.dim10))//设置矩形阴影条的弧度。
                .setBackground(context.getResources().getColor(R.color.white)) //设置背景颜色
                .setBaseShadowColor(context.getResources().getColor(R.color.shadow))//阴影颜色
                .setImpl(CrazyShadow.IMPL_DRAWER)
                .action(view);  //将阴影作用于指定的view
    }

    /**
     * 设置我的样式阴影
     */
    public static void setViewShadowImg(Context context, View view){
        // Same values as setViewShadowMine except the wrapper mode.
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(CrazyShadowDirection.ALL)//阴影方向
                .setShadowRadius(context.getResources().getDimension(R.dimen.dim20))//阴影半径
                .setCorner(context.getResources().getDimension(R.dimen.dim10))//设置矩形阴影条的弧度。
                .setBackground(context.getResources().getColor(R.color.white)) //设置背景颜色
                .setBaseShadowColor(context.getResources().getColor(R.color.shadow))//阴影颜色
                .setImpl(CrazyShadow.IMPL_WRAPPER)
                .action(view);  //将阴影作用于指定的view
    }

    /**
     * Floating-mode preset with no corner radius set. It passes TOP to the builder, and
     * setViewShadowBottom passes BOTTOM; otherwise the two are identical.
     */
    public static void setViewShadowTop(Context context, View view){
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(CrazyShadowDirection.TOP)//阴影方向
                .setShadowRadius(context.getResources().getDimension(R.dimen.dim20))//阴影半径
                .setBackground(context.getResources().getColor(R.color.white)) //设置背景颜色
                .setBaseShadowColor(context.getResources().getColor(R.color.shadow))//阴影颜色
                .setImpl(CrazyShadow.IMPL_FLOATING)
                .action(view);  //将阴影作用于指定的view
    }

    public static void setViewShadowBottom(Context context, View view){
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(CrazyShadowDirection.BOTTOM)//阴影方向
                .setShadowRadius(context.getResources().getDimension(R.dimen.dim20))//阴影半径
                .setBackground(context.getResources().getColor(R.color.white)) //设置背景颜色
                .setBaseShadowColor(context.getResources().getColor(R.color.shadow))//阴影颜色
                .setImpl(CrazyShadow.IMPL_FLOATING)
                .action(view);  //将阴影作用于指定的view
    }

    /**
     * 设置View的阴影
     * @param shadowRadius 阴影的大小
     * @param direction 阴影产生的方位
     */
    public static void setViewShadow2(Context context, View view, float shadowRadius, int direction){
        // Like setViewShadow but with white background and shadow color fixed. The direction int
        // goes to the builder unchanged, so callers pass a CrazyShadowDirection constant such as
        // TOP or ALL.
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(direction)//阴影方向
                .setShadowRadius(shadowRadius)//阴影半径
                .setCorner(context.getResources().getDimension(R.dimen.dim10))//设置矩形阴影条的弧度。
                .setBackground(context.getResources().getColor(R.color.white)) //设置背景颜色
                .setBaseShadowColor(context.getResources().getColor(R.color.shadow))//阴影颜色
                .setImpl(CrazyShadow.IMPL_DRAWER)
                .action(view);  //将阴影作用于指定的view
    }

    /**
     * 设置View上方的阴影
     * @param shadowRadius 阴影的大小
     */
    public static void setViewTopShadow(Context context, View view, float shadowRadius){
        // Floating mode with the caller's radius and no corner. This helper passes BOTTOM to the
        // builder, while setViewBottomShadow passes TOP.
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(CrazyShadowDirection.BOTTOM)//阴影方向
                .setShadowRadius(shadowRadius)//阴影半径
                .setBackground(context.getResources().getColor(R.color.white)) //设置背景颜色
                .setBaseShadowColor(context.getResources().getColor(R.color.shadow))//阴影颜色
                .setImpl(CrazyShadow.IMPL_FLOATING)
                .action(view);  //将阴影作用于指定的view
    }

    /**
     * 设置View下方的阴影
     * @param shadowRadius 阴影的大小
     */
    public static void setViewBottomShadow(Context context, View view, float shadowRadius){
        new CrazyShadow.Builder()
                .setContext(context)
                .setDirection(CrazyShadowDirection.TOP)//阴影方向
                .setShadowRadius(shadowRadius)//阴影半径
                .setBackground(context.getResources().getColor(R.color.white)) //设置背景颜色
                .setBaseShadowColor(context.getResources().getColor(R.color.shadow))//阴影颜色
                .setImpl(CrazyShadow.IMPL_FLOATING)
                .action(view);  //将阴影作用于指定的view
    }


    /**
     * 获取屏幕的长宽尺寸
     * @param context Context
     * @return Point 一个二维点
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        // Below HONEYCOMB_MR2 the older getWidth/getHeight calls are used; from that level on,
        // getSize fills the Point. In both cases x is the width and y the height in pixels, so a
        // portrait phone yields x smaller than y.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = new Point(display.getWidth(), display.getHeight());
        } else {
            size = new Point();
            display.getSize(size);
        }
        return size;
    }


    /**
     * 获取View高度（比较两个高度取最小值）
     * @param context
     * @param itemHeight
     * @param view
     * @param size
     */
    public static void getViewHeight(Context context, int itemHeight, View view, int size) {
        // The view's real height is only known after layout, so the check runs on the next global
        // layout. The target height is the itemHeight dimension resource times size, and the view
        // is only ever shrunk to it, never grown. Example: a 50px item and size 4 give 200; a view
        // laid out at 300 becomes 200, while one at 150 is left alone.
        ViewTreeObserver vto2 = view.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once. Otherwise the setLayoutParams
                // below would trigger another layout pass and call it again.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The float product is truncated toward zero by the int cast.
                int height = (int) (context.getResources().getDimension(itemHeight)*size);
                if (height<view.getHeight()){
                    // This cast requires the view's parent to be a LinearLayout; the existing
                    // params are edited, so margins and weight are kept.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.height = height;
                    view.setLayoutParams(lp);
                }
            }
        });
    }


    /**
     * 单纯生成二维码
     * @param url
     * @return
     */
    public static Bitmap generateBitmap(String url, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap mBitmap = null;

        // The UTF-8 character-set hint lets non-ASCII text in url be encoded into the code.
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            // matrix.get(x, y) is true for dark modules and false for light ones.
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // The pixels are stored row by row, at index y * width + x. A 200x200 code needs 40000
            // ints.
            int[] data = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // 0 has zero color channels, so it shows as black; RGB_565 stores no
                        // alpha. 0xffffffff is white.
                        data[y * width + x] = 0;
                    } else {
                        data[y * width + x] = 0xffffffff;
                    }
                }
            }
            // The stride equals width because each row of data is exactly width ints long. If
            // encode throws WriterException, mBitmap stays null and null is returned, so callers
            // must check.
            mBitmap = Bitmap.createBitmap(data, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return mBitmap;
    }

    /**
     * 判断网络是否连接
     * @param context
     * @return
     */
    public static boolean isNetWorkAvailable(Context context) {
        // Returns true as soon as any network reports CONNECTED. A null service, a null array or
        // an empty array all give false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Bitmap 转byte[]
     * @param bm
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output. The bitmap itself
        // is left untouched and not recycled.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 分享方式
     *
     * @param Title
     * @param Text
     * @param img
     * @param ShareUrl
     */
    public static void share(final Activity activity, String Title, String Text,int img, String ShareUrl,UMShareListener shareListener) {

        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("分享");
        config.setCancelButtonText("取消");
        ShareAction shareAction = new ShareAction(activity);
        String log = "umeng_debug";
        if (!TextUtils.isEmpty(ShareUrl)) {
            if (ShareUrl.startsWith("http://") || ShareUrl.startsWith("https://")) {
                UMWeb umWeb = new UMWeb(ShareUrl);
                umWeb.setTitle(Title);
                umWeb.setDescription(Text);
                umWeb.setThumb(new UMImage(activity, img));
                shareAction.withText(Text);
                shareAction.withMedia(umWeb);
            } else {
                Log.e(log, "Share: " + "没有分享的url必须是start With http:// or https://");
            }
        } else {
            Log.e(log, "Share: " + "没有分享的url");
        }
        //判断是否安装了QQ
        boolean isQQ = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ);
        //判断是否安装了微信
        boolean isWechat = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);

        //list中存储安装的分享平台
        List<SHARE_MEDIA> list = new ArrayList<>();
        // Each installed client adds two targets, so the list ends with 0, 2 or 4 entries. With 0,
        // a toast is shown and no board opens.
        if (isQQ) {
            list.add(SHARE_MEDIA.QQ);
            list.add(SHARE_MEDIA.QZONE);
        }
        if (isWechat) {
            list.add(SHARE_MEDIA.WEIXIN);
            list.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if (list.isEmpty()) {
            WinToast.toast(activity, "未安装QQ或微信客户端");
        } else {
            // The list is copied into an array because setDisplayList takes SHARE_MEDIA values as
            // an array; the list order, QQ targets first, is the order shown.
            SHARE_MEDIA[] shareConf = new SHARE_MEDIA[list.size()];
            for (int i = 0; i < list.size(); i++) {
                shareConf[i] = list.get(i);
            }
            shareAction.setDisplayList(shareConf)
                    .setCallback(shareListener)
                    .open(config);
        }
    }


    @SuppressWarnings("deprecation")
    public static Uri createImagePathUri(Context context){
        // Inserts an empty image row into MediaStore and returns its content Uri. Any exception
        // during the insert leaves the result null.
        Uri imageFilePath = null;
        try {
            String status = Environment.getExternalStorageState();
            // The quoted 'IMG' is literal text, so names look like IMG_ followed by date and time
            // digits. The fixed Locale keeps the digits and format the same whatever the device
            // locale.
            SimpleDateFormat timeFormatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
            long time = System.currentTimeMillis();
            String imageName = timeFormatter.format(new Date(time));
            // ContentValues是我们希望这条记录被创建时包含的数据信息
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, time);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // External storage is used when its state is MEDIA_MOUNTED; any other state falls back
            // to the internal volume.
            if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
                imageFilePath = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                imageFilePath = context.getContentResolver().insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFilePath;
    }

    /**
     * Reads the DATA column of the first row the Uri returns. An empty cursor yields null, and the
     * cursor is closed in both cases.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj,null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }


    /**
     * 弹出提现判断
     * @param context
     * @param content
     * @param type
     */
    public static void showService(final Activity context, String content, final int type){
        // Full-screen, centered pop-up built from to_service_pop. With type 1 the apply button and
        // its divider are hidden, leaving only cancel. With type 2 the button is relabeled and
        // opens BalanceRechargeActivity. Any other type keeps the layout's label and opens
        // WaiterFirstActivity for a result with request code 1001, which arrives in the passed
        // activity's onActivityResult.
        LinearLayout servicePop = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.to_service_pop, null);
        final PopupWindow popupWindow = ShowView.showPopAsLocation(servicePop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, context, Gravity.CENTER,true);

        TextView mTvContent = (TextView) servicePop.findViewById(R.id.tv_content);
        mTvContent.setText(content);
        TextView mTvCancel = (TextView) servicePop.findViewById(R.id.tv_cancel);
        View line2 = servicePop.findViewById(R.id.line2);
        TextView mTvToApply = (TextView) servicePop.findViewById(R.id.tv_to_apply);
        if (type==1){
            mTvToApply.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }else if (type==2){
            mTvToApply.setText("去充值");
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mTvToApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is dismissed before the next activity is started, so it is not left
                // behind on return.
                popupWindow.dismiss();
                if (type==2){
                    context.startActivity(new Intent(context, BalanceRechargeActivity.class));
                }else {
                    context.startActivityForResult(new Intent(context, WaiterFirstActivity.class),1001);
                }
            }
        });
    }

    /**
     * 将一个 EditText 绑定到一个 Image 上的图标
     * @param editText
     * @param pwdHandler
     */
    public static void bindEditTextPwdMode(final EditText editText, final ImageView pwdHandler) {
        // A null argument makes this a no-op, with no listener attached.
        if (editText == null || pwdHandler == null) {
            return;
        }
        pwdHandler.setImageResource(R.drawable.eye_n);
        // The tag holds the toggle state between clicks. It starts as true with the eye_n icon, so
        // the first click runs the first branch, sets the password input type and stores false.
        // The next click makes the text visible, shows eye_a and stores true.
        pwdHandler.setTag(true);
        pwdHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView handler = (ImageView)v;
                LogUtils.d("--> " + v.getTag());
                // This cast requires the tag to be a Boolean; only this method sets it.
                if ((Boolean)v.getTag()) {
                    //隐藏
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    handler.setImageResource(R.drawable.eye_n);
                    handler.setTag(false);

                } else {
                    //可见
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    handler.setImageResource(R.drawable.eye_a);
                    handler.setTag(true);
                }
                String inputMsg = editText.getText().toString();
                // After each switch the cursor is put back at the end of the text so typing
                // continues after the last character. This step is skipped when the field is
                // empty.
                if (!TextUtils.isEmpty(inputMsg)) {//保持光标在当前文本末尾
                    editText.setSelection(inputMsg.length());
                }
            }
        });
    }


}
