/*
 * Lets the user write a post of up to 200 characters, attach up to nine photos from the camera or
 * an album picker, mark each photo as private, and publish it. Chosen photos live in mList, with
 * the parallel path list imageList, and are shown by the inner grid adapter, which keeps an
 * add-photo tile while fewer than nine are chosen. On send, the private flags become a comma list
 * and each photo path is queued through a Handler to be uploaded to Qiniu under a random key. Once
 * every upload has succeeded, getResult posts the text, the URL list and the flags through
 * BaseLoader. Camera and album access first pass runtime permission checks, and picked images come
 * back through onActivityResult.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.PublishFriendsVO;
import com.garronor.app.fragment.FriendsLayerFragment;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.storage.UserSpfManager;
import com.garronor.app.utils.Utils;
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

public class SeoActivity extends BaseActivity {

    /**
     * Header and grid views bound in initViews; the left header area closes the screen and the
     * right one sends the post.
     */
    private LinearLayout mLlTopRight;
    private ImageView iv_right;
    private LinearLayout mLlTopLeft;
    private TextView tv_top_title;
    private RelativeLayout rl_top;
    private GridView gv_img;
    /**
     * Holds the latest publish request so it stays reachable after getResult returns.
     */
    private Call call;
    /**
     * MediaStore row created in initCamera; the camera writes its photo there and onActivityResult
     * reads the file path back from it.
     */
    private Uri mUri;
    private BaseLoader baseLoader;
    /**
     * Permission request codes, kept apart from the activity result codes 1 (camera) and 2 (album)
     * used with startActivityForResult.
     */
    private int GET_PERMISSION_REQUEST_CAMERA = 1001; //相机权限请求码
    private int GET_PERMISSION_REQUEST_ALBUM = 1002;  //相册权限请求码
    private EditText et_share;
    private String imagePath;
    private MoreImgAdapter moreImgAdapter;
    /**
     * Qiniu upload token read once from user preferences when the views are set up and reused for
     * every image upload.
     */
    private String upToken;
    /**
     * Comma-separated URLs of the uploaded images, built in uploadImage and sent by getResult;
     * reset to empty on each send.
     */
    private String imageUrls = "";
    private TextView tv_count;
    /**
     * Comma-separated per-image private flags, one "1" or "0" for each entry of mList in order.
     */
    private String types = "";
    private String imgKey = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_friends;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The token is fetched before any upload can start, so uploadImage can rely on it being
        // loaded.
        upToken = UserSpfManager.getInstance().getQiniuUploadToken();
        mLlTopRight = (LinearLayout) findViewById(R.id.ll_top_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        gv_img = (GridView) findViewById(R.id.gv_img);
        et_share = (EditText) findViewById(R.id.et_share);
        // Watching the text keeps the counter current and enforces the 200-character limit.
        et_share.addTextChangedListener(mContentWatcher);
        tv_count = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        mLlTopRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        baseLoader = new BaseLoader();
        iv_right.setImageResource(R.drawable.nev_send_icon_h);
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("发帖");
        et_share.setHint("分享你的故事~");
        Utils.setViewShadowBottom(this, rl_top);
        moreImgAdapter = new MoreImgAdapter();
        // The grid shows the add tile from the start, since an empty mList gives one cell.
        gv_img.setAdapter(moreImgAdapter);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.ll_top_right:

                // Rebuilds the flag list from scratch on each press, so toggles made since an
                // earlier attempt are included. For three photos where only the second is private,
                // the loop yields "0,1,0"; with no photos it stays empty.
                types = "";

                for (int i = 0; i < mList.size(); i++) {

                    if (mList.get(i).isCb_secret()) {
                        if (i == mList.size() - 1) {
                            types = types + "1";
                        } else {
                            types = types + "1" + ",";
                        }
                    } else {
                        if (i == mList.size() - 1) {
                            types = types + "0";
                        } else {
                            types = types + "0" + ",";
                        }
                    }
                }
                Log.i("zzezzh", "types==>" + types);
                // Empty text stops the send before any upload starts, so no image is sent without
                // a post.
                if (TextUtils.isEmpty(et_share.getText().toString())) {
                    WinToast.toast(getApplicationContext(), "请输入您要分享的故事!");
                } else {
                    imageUrls = "";
                    // Resetting the URL list and the success counter lets a repeated send start
                    // clean after a failed one.
                    uploadedCount = 0;
                    showLoadingDialog(getResources().getString(R.string.data_uploading));
                    if (mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            Log.i("zzezzh", "imagepath==>" + mList.get(i).getImg());

                            // Each image path goes through the Handler as its own message, and
                            // handleMessage starts one upload per message; getResult runs only
                            // after the last successful upload.
                            handler.obtainMessage(1, mList.get(i).getImg()).sendToTarget();
                        }
                    } else {
                        // With no images there is nothing to upload, so the post is published at
                        // once with an empty URL list.
                        getResult();
                    }
                }


                break;
        }
    }

    /**
     * Sends content, imgurls and typs to the server. On a successful reply the screen returns
     * RESULT_OK and closes, so the caller can refresh; an unsuccessful reply shows the server's
     * message; a null body or a network failure just hides the loading dialog, leaving the user on
     * the screen to try again.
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
                        Intent intent = new Intent(SeoActivity.this, FriendsLayerFragment.class);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                    }
                } else hideLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String imagePath = (String) msg.obj;
            Log.i("zzezzh", "imagePath==>" + imagePath);
            uploadImage(imagePath);
        }
    };

    /**
     * The upload key is a random UUID with its dashes removed, so 32 hex characters; the public
     * URL is that key appended to the Qiniu base URL. The URL is added to imageUrls before the
     * upload starts, so the list follows the order of the calls, not the order in which uploads
     * finish. The completion handler counts successes and calls getResult when the count reaches
     * mList.size(); a failed upload hides the loading dialog and shows a toast instead.
     */
    private void uploadImage(String path) {
        UUID uuid = UUID.randomUUID();
        imgKey = uuid.toString();
        imgKey = imgKey.replace("-", "");
        imgKey = imgKey.replace("_", "");
        String key = imgKey;
        String url = HttpUrlUtil.HTTP_QINIU_URL + key;
        if (TextUtils.isEmpty(imageUrls)) {
            imageUrls = url;
        } else {
            imageUrls = imageUrls + "," + url;
        }
        Log.i("zzezzk", "先imgUrls===>" + imageUrls);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, key, upToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            uploadedCount++;
                            // For three images, the third successful completion makes
                            // uploadedCount 3, equal to mList.size(), and triggers the publish.
                            if (mList.size() == uploadedCount) {
                                Log.i("zzezzk", "后imgUrls===>" + imageUrls);
                                getResult();
                            }
                        } else {
                            hideLoadingDialog();
                            WinToast.toast(getApplicationContext(), "上传图片失败");
                        }
                    }

                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {

                            }

                        }, null)
        );

    }

    /**
     * Successful uploads in the current send; compared against mList.size() to decide when all
     * images are done.
     */
    int uploadedCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera and 2 is the album. A cancelled capture or pick adds
        // nothing.
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {     //拍照回调
            // mUri is set in initCamera before the capture starts; a null value means the
            // MediaStore row could not be created, so nothing is added.
            if (mUri != null) {
                imagePath = getRealPathFromURI(mUri);
                PublishFriendsVO publishFriendsVO = new PublishFriendsVO();
                publishFriendsVO.setImg(imagePath);
                mList.add(publishFriendsVO);
                // imageList is kept in step with mList so a grid position can index both lists for
                // preview and deletion.
                imageList.add(imagePath);
                moreImgAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 2 && resultCode != RESULT_CANCELED) {//相册回调
            Log.i("zzezh", "resultCode==>" + resultCode);
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            Log.i("zzezh", "photos==>" + photos);
            // The picker can return several photos; each becomes its own entry in both lists.
            if (photos != null && photos.size() >= 1) {
                for (int i = 0; i < photos.size(); i++) {
                    PublishFriendsVO publishFriendsVO = new PublishFriendsVO();
                    publishFriendsVO.setImg(photos.get(i).getAbsolutePath());
                    mList.add(publishFriendsVO);
                    imageList.add(photos.get(i).getAbsolutePath());
                    moreImgAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Chosen photos with their private flag, in display and upload order; both the adapter and the
     * send code index it by grid position.
     */
    private ArrayList<PublishFriendsVO> mList = new ArrayList<>();
    /**
     * Plain file paths in the same order as mList, handed to the photo viewer as its list of
     * images.
     */
    private List<String> imageList = new ArrayList<>();

    /**
     * Grid adapter over mList that adds a trailing add-photo tile while fewer than nine photos are
     * chosen.
     */
    private class MoreImgAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MoreImgAdapter() {
            inflater = LayoutInflater.from(SeoActivity.this);
        }

        @Override
        public int getCount() {
            // Three photos give four cells, the last being the add tile; at nine photos the count
            // stays nine and the add tile disappears.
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
            // A new row is inflated on every call rather than reusing convertView, so each row's
            // listeners capture the position it was built for.
            View view = inflater.inflate(R.layout.item_img_friends, null);
            ImageView img_pic = view.findViewById(R.id.iv_img);
            ImageView iv_pro = view.findViewById(R.id.iv_pro);
            TextView tv_delete = view.findViewById(R.id.tv_delete);
            RelativeLayout ll_cb = view.findViewById(R.id.ll_cb);
            CheckBox cb_select = view.findViewById(R.id.cb_select);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the same index from both lists so they stay aligned, then
                    // redraws, which brings back the add tile if the count drops below nine.
                    mList.remove(position);
                    if (position < imageList.size()) {
                        imageList.remove(position);
                    }
                    moreImgAdapter.notifyDataSetChanged();
                }
            });
            // The position one past the last photo is the add tile: no delete button, no private
            // toggle, and a tap opens the source chooser.
            if (position == mList.size()) {
                tv_delete.setVisibility(View.GONE);
                ll_cb.setVisibility(View.GONE);
                img_pic.setImageResource(R.drawable.post_icon);
                img_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDialog();
                    }
                });

            } else {
                if (mList.get(position).isCb_secret()) {
                    cb_select.setChecked(true);
                } else {
                    cb_select.setChecked(false);
                }

                tv_delete.setVisibility(View.VISIBLE);
                ll_cb.setVisibility(View.VISIBLE);
                Glide.with(SeoActivity.this).load("file:///" + mList.get(position).getImg()).into(img_pic);

                // Tapping the area flips the photo's private flag and redraws so the checkbox
                // shows the new state; processClick reads these flags when building types.
                ll_cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mList.get(position).isCb_secret()) {
                            mList.get(position).setCb_secret(false);
                        } else {
                            mList.get(position).setCb_secret(true);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Only explains what marking a photo private means; the dialog has just a dismiss
                // action.
                iv_pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new JudgeDialog(SeoActivity.this).setShowCancel(true)
                                .setContent("私密图片仅自己跟会员可以查看")
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });

                img_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer at the tapped index over the full path list, which is
                        // why imageList must match mList in order.
                        startActivity(new Intent(SeoActivity.this, PhotoViewActivity.class).putExtra("currentPosition", position).putExtra("urls", (Serializable) imageList));
                    }
                });
            }

            return view;
        }
    }

    /**
     * Bottom sheet stretched to the full screen width with camera, album and cancel options; each
     * option dismisses the sheet after starting its action.
     */
    public void selectDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null);
        contentView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPermissionsCamera();
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPermissionsAlbum();
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    /**
     * 动态请求相机权限
     */
    private void getPermissionsCamera() {
        // Below Android M permissions are granted at install time, so the camera starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The camera path needs both storage write and camera access; if either is missing
            // both are requested together.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                initCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST_CAMERA);
            }
        } else {
            initCamera();
        }
    }

    /**
     * 动态请求相册权限
     */
    private void getPermissionsAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initAlbum();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GET_PERMISSION_REQUEST_ALBUM);
            }
        } else {
            initAlbum();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts denied permissions in size; only zero denials go on to open the camera or album,
        // otherwise the user is told to enable them in settings.
        if (requestCode == GET_PERMISSION_REQUEST_CAMERA) {
            int size = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED; //读写内存权限
                if (!writeGranted) {
                    size++;
                }
                // Index 1 matches CAMERA, the second entry in the request made by
                // getPermissionsCamera.
                int cameraPermissionResult = grantResults[1];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;//相机权限
                if (!cameraPermissionGranted) {
                    size++;
                }
                Log.i("zzezze", "sizecamera==>" + size);
                if (size == 0) {
                    initCamera();
                } else {
                    WinToast.toast(getApplicationContext(), "请到设置-权限管理中开启");
                }
            }
        } else if (requestCode == GET_PERMISSION_REQUEST_ALBUM) {
            int size = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED; //读写内存权限
                if (!writeGranted) {
                    size++;
                }
                Log.i("zzezzy", "sizealbum==>" + size);
                if (size == 0) {
                    initAlbum();
                } else {
                    WinToast.toast(getApplicationContext(), "请到设置-权限管理中开启");
                }
            }
        }
    }

    private void initCamera() {
        // The output row is created before launching so the camera writes its picture into it and
        // onActivityResult can read the path back.
        mUri = createImagePathUri(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, 1);
    }

    private void initAlbum() {
        // The picker is limited to the free slots: with six photos already chosen, 9 - 6 lets
        // three more be picked. Request code 2 routes the result to the album branch of
        // onActivityResult.
        PickImageActivity.start(this, 2, 1, tempFile(), true, 9 - mList.size(), true, false, 0, 0);
    }

    /**
     * Temporary .jpg path with a random 32-character name in the image picker's temp storage.
     */
    private String tempFile() {
        String filename = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(filename, StorageType.TYPE_TEMP);
    }

    /**
     * Inserts a MediaStore image row named IMG_ followed by the date and time, in external storage
     * when it is mounted and in internal storage otherwise; returns null if the insert throws.
     */
    private Uri createImagePathUri(Context context) {
        Uri imageFilePath = null;
        try {
            String status = Environment.getExternalStorageState();
            SimpleDateFormat timeFormatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
            long time = System.currentTimeMillis();
            String imageName = timeFormatter.format(new Date(time));
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFilePath;
    }

    /**
     * Reads the DATA column of the MediaStore row to turn the camera's content URI into a file
     * path; returns null when the row is not found.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }


    /**
     * Shows the character count as, for example, "57/200" and trims any input that goes past 200
     * characters.
     */
    TextWatcher mContentWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_share.getSelectionStart();
            editEnd = et_share.getSelectionEnd();
            // 判断输入的内容是否大于限定的内容，是的话就删除超过的内容
            tv_count.setText(temp.length() + "/200");
            if (temp.length() > 200) {
                WinToast.toast(SeoActivity.this, "你输入的字数已经超过了限制！");
                // Removes the character just typed before the cursor: with 201 characters and the
                // cursor at the end, delete(200, 201) brings the text back to 200. Setting the
                // text again runs the watcher once more, so the counter then shows the trimmed
                // length.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_share.setText(s);
                et_share.setSelection(tempSelection);
            }
        }
    };
}
