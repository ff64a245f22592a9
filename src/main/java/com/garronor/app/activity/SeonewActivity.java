/*
 * Lets the user write a post of up to 200 characters, attach up to nine photos from the camera or
 * an album picker, and publish it. Tapping the send area builds a comma-separated visibility list
 * from the checkbox and fetches an upload token. It then posts each local image path through the
 * handler to uploadImage. After the last successful upload, getResult submits the text, URLs and
 * visibility. mList holds the local paths and is shared: onActivityResult appends to it, the grid
 * adapter draws it plus an add tile, and the send path reads it.
 */
package com.garronor.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.fragment.FriendsLayerFragment;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.Utils;
import com.garronor.app.view.NoScrollGridView;
import com.garronor.app.view.dialog.JudgeDialog;
import com.garronor.app.view.photo.PhotoViewActivity;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeonewActivity extends BaseActivity {

    private static final String TAG = "SeonewActivity";
    private RelativeLayout rl_top;
    private ImageView iv_right;
    private LinearLayout mLlTopRight;
    private LinearLayout mLlTopLeft;
    private TextView tv_top_title;
    private NoScrollGridView gv_img;
    private EditText et_share;
    private TextView tv_count;
    private CheckBox cb_select;
    /**
     * Number of uploads that finished successfully in the current send. It is reset to 0 when the
     * token arrives and compared with mList.size() to decide when to submit.
     */
    int uploadedCount = 0;

    /**
     * Caps the post text at 200 characters. After each change it shows "n/200", and once the text
     * is over the limit it deletes the character before the cursor and puts the text back.
     */
    TextWatcher mContentWatcher = new TextWatcher() {
        private CharSequence temp;

        // 光标
        private int editStart;
        private int editEnd;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the whole current text, not just the changed span, so temp.length() is the
            // total count used below.
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_share.getSelectionStart();
            editEnd = et_share.getSelectionEnd();
            tv_count.setText(temp.length() + "/200");
            if (temp.length() > 200) {
                WinToast.toast(SeonewActivity.this, "你输入的字数已经超过了限制！");
                // Removes the one character ending at the cursor. For example, typing a 201st
                // character with the cursor at 201 deletes range 200..201 and leaves 200.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // The edits here fire this watcher again, but with the length back at 200 those
                // nested calls only refresh the counter.
                et_share.setText(s);
                // Restores the cursor position saved before the deletion, because setText would
                // otherwise reset it.
                et_share.setSelection(tempSelection);
            }
        }
    };
    /**
     * Content URI made for the camera to write its photo into. It is read back in onActivityResult
     * for request code 1.
     */
    private Uri mUri;
    private String imagePath;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private int GET_PERMISSION_REQUEST_CAMERA = 1001;
    private int GET_PERMISSION_REQUEST_ALBUM = 1002;
    private BaseLoader baseLoader;
    /**
     * Comma-separated remote URLs, built as each upload starts and sent as "imgurls".
     */
    private String imageUrls = "";
    /**
     * Holds one "0" or "1" per image, comma-separated, all taken from the single checkbox. For
     * example, three images with the box checked give "1,1,1".
     */
    private String types = "";//0 公开 1 隐私
    private Call call;
    private MoreImgAdapter moreImgAdapter;
    private String imgKey = "";
    /**
     * Token from getUpToken("public"), shared by every upload in one send.
     */
    private String upToken = "";
    private ImageView iv_pro;
    /**
     * Local file paths of the selected images, in grid order. The grid only shows the add tile
     * below nine, and the album picker is limited to the remaining slots.
     */
    private List<String> mList = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the path string; the message's what value is not read.
            String path = (String) msg.obj;
            Log.i(TAG, "imagePath==>" + path);
            uploadImage(path);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_friends;
    }

    @Override
    protected void initViews(Bundle mSavedInstanceState) {
        mLlTopRight = (LinearLayout) findViewById(R.id.ll_top_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        gv_img = (NoScrollGridView) findViewById(R.id.gv_img);
        et_share = (EditText) findViewById(R.id.et_share);
        // The watcher writes to tv_count, which is found on the next line. That is fine because
        // the watcher only fires on later text changes.
        et_share.addTextChangedListener(mContentWatcher);
        tv_count = (TextView) findViewById(R.id.tv_count);
        cb_select = (CheckBox) findViewById(R.id.cb_select);
        iv_pro = (ImageView) findViewById(R.id.iv_pro);
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        mLlTopRight.setOnClickListener(this);
        iv_pro.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The same loader serves both the token request and the post request, so initData must run
        // before any send tap.
        baseLoader = new BaseLoader();
        iv_right.setImageResource(R.drawable.nev_send_icon_h);
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("发帖");
        et_share.setHint("分享你的故事~");
        Utils.setViewShadowBottom(SeonewActivity.this, rl_top);

        // The adapter reads mList directly, so every change to mList is followed by
        // notifyDataSetChanged.
        moreImgAdapter = new MoreImgAdapter();
        gv_img.setAdapter(moreImgAdapter);
    }

    @Override
    protected void processClick(View v) {
        // ll_top_left closes the screen, iv_pro shows the privacy notice, and ll_top_right starts
        // the send.
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.iv_pro:
                // A tap here replaces iv_pro's listener with one that opens the privacy notice
                // dialog, and runs it for this tap too.
                iv_pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JudgeDialog judgeDialog = new JudgeDialog(SeonewActivity.this).setShowCancel(true).setContent("私密图片仅自己跟会员可以查看")
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        judgeDialog.show();
                    }
                });
                iv_pro.callOnClick();
                break;
            case R.id.ll_top_right:
                // Rebuilt on every send so an earlier tap's values don't pile up. With no images
                // it stays empty.
                types = "";
                // Only the last entry gets no trailing comma. For example, two unchecked images
                // give "0," then "0", i.e. "0,0".
                for (int i = 0; i < mList.size(); i++) {
                    if (cb_select.isChecked()) {
                        if (i == mList.size() - 1) {
                            types += "1";
                        } else {
                            types += "1,";
                        }
                    } else {
                        if (i == mList.size() - 1) {
                            types += "0";
                        } else {
                            types += "0,";
                        }
                    }

                }
                Log.i(TAG, "types==>" + types);
                // The text is checked after types is built, so empty text stops the send before
                // any network call; images alone cannot be posted.
                if (TextUtils.isEmpty(et_share.getText().toString())) {
                    WinToast.toast(getApplicationContext(), "请输入您要分享的故事!");
                    return;
                }
                // The loading dialog stays up until getResult succeeds or one of the failure paths
                // hides it.
                showLoadingDialog(getResources().getString(R.string.data_uploading));
                baseLoader.getUpToken("public").enqueue(new Callback<ApiResponsible<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponsible<String>> call, Response<ApiResponsible<String>> response) {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                upToken = response.body().getResponse();
                                Log.i(TAG, "upToken==>" + upToken);
                                // Clears the URLs and the counter so a repeated send starts from
                                // scratch rather than adding to a previous attempt.
                                imageUrls = "";
                                uploadedCount = 0;
                                if (mList.size() > 0) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        Log.i(TAG, "imagePath==>" + mList.get(i));
                                        // Each path is posted as its own message, and uploadImage
                                        // then starts its upload on the main thread.
                                        handler.obtainMessage(1, mList.get(i)).sendToTarget();
                                    }
                                } else {
                                    // With no images the post is submitted at once, with an empty
                                    // imgurls.
                                    getResult();
                                }
                            } else {
                                hideLoadingDialog();
                                WinToast.toast(getApplicationContext(), "获取七牛上传token失败!");
                            }
                        } else {
                            // A null body hides the dialog without showing any message.
                            hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), R.string.neterror);
                    }
                });

                break;
        }
    }

    /**
     * Submits the post through getSeo with the keys "content", "imgurls" and "typs". On success it
     * returns RESULT_OK to the caller and finishes; otherwise it shows the server's message.
     */
    private void getResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", et_share.getText().toString());
        map.put("imgurls", imageUrls);
        map.put("typs", types);
        call = baseLoader.getSeo(map);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    CommonVO commonVO = (CommonVO) response.body();
                    if (commonVO.isSuccess()) {
                        hideLoadingDialog();
                        // The result intent carries no extras, so the caller only learns
                        // RESULT_OK.
                        Intent intent = new Intent(SeonewActivity.this, FriendsLayerFragment.class);
                        setResult(RESULT_OK, intent);
                        finish();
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
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    /**
     * Makes a storage key from a random UUID with its dashes removed, which turns 36 characters
     * into 32. It adds that key's public URL to imageUrls before uploading, then uploads the file
     * under that key.
     */
    private void uploadImage(String path) {
        UUID uuid = UUID.randomUUID();
        imgKey = uuid.toString();
        imgKey = imgKey.replace("-", "");
        imgKey = imgKey.replace("_", "");
        String key = imgKey;
        String url = HttpUrlUtil.HTTP_QINIU_URL + key;
        // The URL is recorded when the upload starts, not when it completes, so the order follows
        // the handler messages and not finish order.
        if (TextUtils.isEmpty(imageUrls)) {
            imageUrls = url;
        } else {
            imageUrls = imageUrls + "," + url;
        }
        Log.i(TAG, "先imgUrls===>" + imageUrls);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.i(TAG, "key==>" + key + "ResponseInfo==>" + info + "response==>" + response);
                // Only successes are counted. When the count equals mList.size(), the post is
                // submitted once.
                if (info.isOK()) {
                    uploadedCount++;
                    if (mList.size() == uploadedCount) {
                        Log.i(TAG, "后imgUrls===>" + imageUrls);
                        getResult();
                    }
                } else {
                    // After one failure the counter can reach at most size - 1, so even if other
                    // uploads still succeed, getResult is never called for this send.
                    hideLoadingDialog();
                    WinToast.toast(getApplicationContext(), "上传图片失败");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));
    }

    /**
     * Request code 1 is the camera capture and 2 is the album picker; any result other than
     * RESULT_CANCELED is accepted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            if (mUri != null) {
                // The camera wrote into mUri. The URI is turned into a file path through
                // MediaStore so the image can be uploaded and loaded like album files.
                imagePath = getRealPathFromURI(mUri);
                mList.add(imagePath);
                moreImgAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 2 && resultCode != RESULT_CANCELED) {
            Log.i(TAG, "resultCode==>" + resultCode);
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            Log.i(TAG, "photos==>" + photos);
            // A null or empty picker result leaves mList unchanged.
            if (photos == null || photos.size() < 1) {
                return;
            }
            for (int i = 0; i < photos.size(); i++) {
                mList.add(photos.get(i).getAbsolutePath());
                moreImgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows one cell per path in mList plus a trailing add tile, with delete and preview actions
     * on image cells.
     */
    private class MoreImgAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MoreImgAdapter() {
            this.inflater = LayoutInflater.from(SeonewActivity.this);
        }

        @Override
        public int getCount() {
            // For example, 3 images give 4 cells with the last one as the add tile, while 9 images
            // give 9 cells and no add tile.
            return mList.size() < 9 ? mList.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_seonew, null);
            ImageView img_pic = (ImageView) view.findViewById(R.id.iv_img);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the cell is bound. notifyDataSetChanged rebinds
                    // every cell after the removal, so later cells get their new indices.
                    mList.remove(position);
                    moreImgAdapter.notifyDataSetChanged();
                }
            });
            // The cell just past the last path is the add tile, which opens the camera/album
            // chooser.
            if (position == mList.size()) {
                iv_delete.setVisibility(View.GONE);
                img_pic.setImageResource(R.drawable.news_jia1_h);
                img_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDialog();
                    }
                });
            } else {
                iv_delete.setVisibility(View.VISIBLE);
                Glide.with(SeonewActivity.this).load("file:///" + mList.get(position)).into(img_pic);
                img_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole path list and the tapped index so the viewer can open
                        // on this image.
                        startActivity(new Intent(SeonewActivity.this, PhotoViewActivity.class).putExtra("currentPosition", position).putExtra("urls", (Serializable) mList));
                    }
                });
            }
            return view;
        }
    }

    /**
     * Bottom sheet offering camera, album or cancel. Each choice dismisses it after starting its
     * action.
     */
    public void selectDialog() {
        final Dialog bottomDialog = new Dialog(SeonewActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(SeonewActivity.this).inflate(R.layout.pop_select_photo, null);
        contentView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionsCamera();
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionsAlbum();
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        // The content view is stretched to the screen width so the sheet spans the full bottom
        // edge.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    /**
     * Asks for storage and camera together. The result handler reads grantResults[0] as storage
     * and grantResults[1] as camera, so this order must stay the same.
     */
    private void getPermissionsCamera() {
        //获取相机权限并使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest
                    .permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        GET_PERMISSION_REQUEST_CAMERA);
            } else {
                initCamera();
            }
        } else {
            //权限已经被授予，在这里直接写要执行的相应方法即可
            initCamera();
        }
    }

    /**
     * The album only needs storage permission before the picker opens.
     */
    private void getPermissionsAlbum() {
        //获取相册权限并使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, GET_PERMISSION_REQUEST_ALBUM);
            } else {
                initAlbum();
            }
        } else {
            //权限已经被授予，在这里直接写要执行的相应方法即可
            initAlbum();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //获取相机权限的回调
        if (requestCode == GET_PERMISSION_REQUEST_CAMERA) {
            int size = 0;
            // An empty grantResults array, as when the request is interrupted, leads to nothing
            // happening.
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;//读写内存权限
                if (!writeGranted) {
                    size++;
                }
                //相机权限
                int cameraPermissionResult = grantResults[1];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;//相机权限
                if (!cameraPermissionGranted) {
                    size++;
                }

                Log.i(TAG, "sizecamera==>" + size);
                if (size == 0) {
                    initCamera();
                } else {
                    //下面这句指的是，给用户提示，在哪里开启
                    WinToast.toast(getApplicationContext(), "请到设置-权限管理中开启");
                }
            }
        } else if (requestCode == GET_PERMISSION_REQUEST_ALBUM) {
            // The album path applies the same rule with only the storage result: granted opens the
            // picker, denied shows the settings hint.
            if (grantResults.length >= 1) {
                int size = 0;
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;//读写内存权限
                if (!writeGranted) {
                    size++;
                }
                Log.i(TAG, "sizealbum==>" + size);
                if (size == 0) {
                    initAlbum();
                } else {
                    WinToast.toast(getApplicationContext(), "请到设置-权限管理中开启");
                }
            }
        }
    }

    /**
     * Creates a MediaStore row and passes its URI as EXTRA_OUTPUT so the camera writes the photo
     * there. Request code 1 routes the result back to onActivityResult.
     */
    private void initCamera() {
        mUri = createImagePathUri(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, 1);
    }

    private void initAlbum() {
        // Request code 2 routes the result to onActivityResult. 9 - mList.size() caps how many can
        // be picked, so with 4 already chosen at most 5 more can be picked.
        PickImageActivity.start(this, 2, 1, tempFile(), true, 9 - mList.size(), true, false, 0, 0);
    }

    /**
     * 临时文件路径
     */
    private String tempFile() {
        // A random name ending in ".jpg" inside the temp storage directory, handed to the picker.
        String filename = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(filename, StorageType.TYPE_TEMP);
    }

    /**
     * 创建一条图片地址uri,用于保存拍照后的照片
     * @return 图片的uri
     */
    private Uri createImagePathUri(Context context) {
        // Stays null if the insert throws; initCamera then passes a null output URI.
        Uri imageFilePath = null;
        try {
            final String status = Environment.getExternalStorageState();
            // The display name is "IMG_" followed by the capture date and time, e.g. the pattern
            // yyyyMMdd_HHmmss.
            SimpleDateFormat timeFormatter = new SimpleDateFormat(
                    "'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
            long time = System.currentTimeMillis();
            String imageName = timeFormatter.format(new Date(time));
            // ContentValues是我们希望这条记录被创建时包含的数据信息
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");
            // The row goes to external media when storage is mounted and to internal media
            // otherwise.
            if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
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
     * Looks up the DATA column of the given media row. It returns null when the query gives no
     * row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        // The DATA column holds the file system path of the row.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }
}
