/*
 * Builds and submits an order for one service type, passed in as a serializable intent extra. The
 * user fills in a start time and duration, a place, the participant requirements and a per-person
 * price, in that order. Each step is refused until the label of the step before has changed from
 * its default resource string. Each pick is stored in shared fields, such as day, hours, minutes,
 * whenLong, orderTime, submitTime, storeModel and price. The commit branch reads these fields into
 * a HashMap and sends it through BaseLoader with Retrofit. A lead time in minutes arrives
 * asynchronously from SystemConfigPresenter and shifts the earliest start that can be offered for
 * today.
 */
package com.garronor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.AddressListVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.OrderResultVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.user.activity.PlatformAuthenticationActivity;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.TimeUtil;
import com.garronor.app.utils.Utils;
import com.garronor.app.view.dialog.JudgeDialog;
import com.garronor.app.widget.pickerview.PublishOptionsPickerView;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.utils.WheelViewUtils;
import com.lanrotro.baselibrary.widget.pickerview.listener.OnOptionsSelectChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PublishOrderActivity extends BaseActivity implements SystemConfigView {


    private ImageView iv_video_img;
    private LinearLayout mLlTopLeft;
    private RelativeLayout rl_address, rl_datetime, rl_request, rl_reward;
    private TextView tv_address, tv_datetime, tv_request, tv_reward;
    private TextView tv_type_name, tv_type_desc;

    /**
     * Defaults for the requirement and reward steps. sexType 2 selects the girl radio button and
     * the female label, and anonymous 1 leaves the checkbox checked. price 100 matches the first
     * reward option, and num 1 is the smallest count the minus button allows.
     */
    private int sexType = 2, anonymous = 1, price = 100, num = 1;
    /**
     * Filled from the address screen's result and sent as "city"; it stays empty until an address
     * is chosen.
     */
    private String cityId = "";

    private Button btn_commit;
    private EditText edt, et_remark;
    private ImageButton subbt;

    private HomeTypeVO.ResultBean model;
    /**
     * Stays null until the address screen returns a place, and the commit branch refuses to send
     * while it is null.
     */
    private AddressListVO.PoisBean storeModel = null;
    private BaseLoader baseLoader;
    /**
     * Holds the most recent order request; a new one replaces it on each commit.
     */
    private Call call;

    private ImageView mIvDatetime, mIvAddress, mIvRequest, mIvReward;
    private RelativeLayout mRlRemark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_order;
    }


    protected void initViews(Bundle savedInstanceState) {
        // The type model must be present, because initData, the address branch and the commit
        // branch all dereference it without a check.
        model = (HomeTypeVO.ResultBean) getIntent().getSerializableExtra("model");

        baseLoader = new BaseLoader();
        iv_video_img = findViewById(R.id.iv_video_img);
        mLlTopLeft = findViewById(R.id.ll_top_left);
        rl_address = findViewById(R.id.rl_address);
        tv_address = findViewById(R.id.tv_address);
        tv_type_name = findViewById(R.id.tv_type_name);
        tv_type_desc = findViewById(R.id.tv_type_desc);

        rl_request = findViewById(R.id.rl_request);
        tv_request = findViewById(R.id.tv_request);
        tv_reward = findViewById(R.id.tv_reward);
        tv_datetime = findViewById(R.id.tv_datetime);
        rl_reward = findViewById(R.id.rl_reward);
        rl_datetime = findViewById(R.id.rl_datetime);
        mRlRemark = findViewById(R.id.rl_remark);
        et_remark = findViewById(R.id.et_remark);
        btn_commit = findViewById(R.id.btn_commit);

        mIvDatetime = findViewById(R.id.iv_datetime);
        mIvAddress = findViewById(R.id.iv_address);
        mIvRequest = findViewById(R.id.iv_request);
        mIvReward = findViewById(R.id.iv_reward);

        // Fills the reward wheel with 100 to 1000 in steps of 100: i = 0 gives 100 and i = 9 gives
        // 1000. Clearing first stops a second call from doubling the list.
        rewardList.clear();
        for (int i = 0; i < 10; i++) {
            rewardList.add(100 + i * 100);
        }
    }

    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        rl_request.setOnClickListener(this);
        rl_reward.setOnClickListener(this);
        rl_datetime.setOnClickListener(this);
        //获取 rootView
        mRlRemark.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                mRlRemark.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = mRlRemark.getRootView().getHeight();
                //此处就是用来获取键盘的高度的，在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // A gap of more than 200 pixels below the visible frame is taken as the soft
                // keyboard being open. The remark cursor therefore blinks only while the user can
                // type.
                if (heightDifference > 200) {
                    et_remark.setCursorVisible(true);
                } else {
                    et_remark.setCursorVisible(false);
                }
            }
        });

    }


    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_type_name.setText(model.getName());
        tv_type_desc.setText(model.getSummary());
        Glide.with(PublishOrderActivity.this)
                .load(model.getBigImages())
                .placeholder(R.drawable.normal_bg)
                .error(R.drawable.normal_bg)
                .into(iv_video_img);

        // The presenter answers through getConfig. Until it does, LineDateTimeNumber stays 0, so a
        // picker opened before then adds no lead time.
        scp = new SystemConfigPresenter(this, this);
        scp.getConfig(scp.LINEDATETIMENUMBER);
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.rl_datetime:
                // A fresh Calendar on every open, so "now" is current both for the lead time and
                // for the past-time check in the confirm listener.
                calendar = Calendar.getInstance();
                setInitializationTime();

                final PublishOptionsPickerView optionsPickerView = new PublishOptionsPickerView(this, "");
                optionsPickerView.setPicker(dayList, hourList, minuteList, whenLongList, true);
                optionsPickerView.setLabels("", "时", "分", "小时", null);

                int dayIndex = 0, hourIndex, minuteIndex, whenLongIndex;

                // The saved choices seed the picker. A saved value that no longer appears in its
                // list falls back to the first entry.
                if (dayList.contains(day)) {
                    dayIndex = dayList.indexOf(day);
                } else {
                    dayIndex = 0;
                }
                // Today's hour list shrinks as the day goes on, so a saved hour can drop out of
                // it. An empty list also lands on index 0.
                if (hourList.get(dayIndex).contains(hours)) {
                    hourIndex = hourList.get(dayIndex).indexOf(hours);
                } else {
                    hourIndex = 0;
                }
                if (minuteList.contains(minutes)) {
                    minuteIndex = minuteList.indexOf(minutes);
                } else {
                    minuteIndex = 0;
                }
                if (whenLongList.contains(whenLong)) {
                    whenLongIndex = whenLongList.indexOf(whenLong);
                } else {
                    whenLongIndex = 0;
                }


                optionsPickerView.setUpdateAdapter2(dayIndex);
                optionsPickerView.setSelectOptions(dayIndex, hourIndex, 0, minuteIndex, whenLongIndex);
                optionsPickerView.setWheelViewHeight((int) getResources().getDimension(R.dimen.dim100));

                // The first preview uses the saved choices. This call also sets startTime and
                // endTime, so confirming without moving any wheel still has a label to show.
                // minutes is non-empty by now because setInitializationTime filled it on the first
                // open.
                optionsPickerView.setResultTime(getResultDate(whenLong, hours, Integer.parseInt(minutes), dayPos));

                optionsPickerView.setOnoptionsSelectListener(new PublishOptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, int options4) {
                        // Only today needs the check; the other two days start in the future.
                        if (options1 == 0) {
                            cHour = calendar.get(Calendar.HOUR_OF_DAY);
                            // Late in the day today has no hour left to pick.
                            if (hourList.get(options1).isEmpty() || hourList.get(options1).get(options2) < cHour) {
                                WinToast.toast(getApplicationContext(), "选择时间必须大于当前时间!");
                                return;
                            } else if (hourList.get(options1).get(options2) == cHour) {
                                cMinute = calendar.get(Calendar.MINUTE);
                                if (Integer.parseInt(minuteList.get(options3)) < cMinute) {
                                    WinToast.toast(getApplicationContext(), "选择时间必须大于当前时间!");
                                    return;
                                }
                            }
                        }
                        // These fields both record the choice and seed the wheels the next time
                        // the picker opens.
                        dayPos = options1;
                        day = dayList.get(options1);
                        hours = hourList.get(options1).get(options2);
                        minutes = minuteList.get(options3);
                        whenLong = whenLongList.get(options4);

                        // orderTime joins the date for the day offset, the hour and the minute.
                        // getMinute pads the parsed minute, so "00" parses to 0 and is written
                        // back as "00".
                        orderTime = TimeUtil.getDateFromToday(options1) + " " + TimeUtil.thanTen(hourList.get(options1).get(options2)) + ":" + getMinute(Integer.parseInt(minuteList.get(options3)));
                        // Kept in hours as a double. At commit it is multiplied by 60 and cast, so
                        // "2.5" is sent as 150 minutes.
                        submitTime = Double.parseDouble(whenLong);
                        // startTime and endTime come from the last getResultDate call. The change
                        // listener below keeps that call in step with the wheels.
                        tv_datetime.setText(startTime + "-" + endTime + "," + whenLong + "小时");

                        // Moves the single visible step marker on to the address row.
                        setImageActive(mIvAddress);
                    }
                });
                optionsPickerView.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3, int options4) {
                        // Updates the end-time preview on every wheel move. It does not save the
                        // choice.
                        // A day with no hour left (today, late) has no end time to show.
                        if (!hourList.get(options1).isEmpty()) {
                            optionsPickerView.setResultTime(getResultDate(whenLongList.get(options4), hourList.get(options1).get(options2), Integer.parseInt(minuteList.get(options3)), options1));
                        }
                    }
                });
                optionsPickerView.show();
                break;

            case R.id.rl_address:
                // Whether a time has been chosen is judged by the label text. It changes only when
                // the picker is confirmed.
                if (tv_datetime.getText().toString().equals(getResources().getString(R.string.time))) {
                    WinToast.toast(this, "请选择时间");
                } else {
                    // Request code 1009 is the one onActivityResult accepts. The type's image and
                    // keyword are passed to the address screen.
                    startActivityForResult(new Intent(this, OrderAddressActivity.class).putExtra("url", model.getBigImages()).putExtra("keyWord", model.getKeyWord()), 1009);
                }
                break;

            case R.id.rl_request:
                if (tv_datetime.getText().toString().equals(getResources().getString(R.string.time))) {
                    WinToast.toast(this, "请选择时间");
                } else if (tv_address.getText().toString().equals(getResources().getString(R.string.address))) {
                    WinToast.toast(this, "请选择地点");
                } else {
                    selectRequestDialog();
                }
                break;
            case R.id.rl_reward:
                if (tv_datetime.getText().toString().equals(getResources().getString(R.string.time))) {
                    WinToast.toast(this, "请选择时间");
                } else if (tv_address.getText().toString().equals(getResources().getString(R.string.address))) {
                    WinToast.toast(this, "请选择地点");
                } else if (tv_request.getText().toString().equals(getResources().getString(R.string.request))) {
                    WinToast.toast(this, "请选择要求");
                } else {
                    // Opens the wheel at the current price. mListener writes the chosen value back
                    // into price and the label.
                    WheelViewUtils.showSingleWheel(this, rewardList, price, "每人", "元", "价格", mListener);
                } //选择价格
                break;

            case R.id.btn_commit:
                //提交订单
                Log.i("zzezzh", "cityId==>" + cityId);
                Log.i("zzezzh", "model==>" + model.getId());
                Log.i("zzezzh", "time==>" + submitTime * 60);
                // orderTime stays empty until a time has been confirmed in the picker.
                if (orderTime.equals("")) {
                    WinToast.toast(getApplicationContext(), "请输入订单开始时间!");
                } else if (storeModel == null) {
                    WinToast.toast(getApplicationContext(), "请选择地点!");
                } else if (num == 0) {
                    WinToast.toast(getApplicationContext(), "请输入参与活动人数!");
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", model.getId());
                    map.put("orderTime", orderTime);
                    // Duration is sent in whole minutes, for example 1.5 hours becomes 90.
                    map.put("time", (int) (submitTime * 60));
                    map.put("city", cityId);
                    map.put("addressId", storeModel.getId());
                    map.put("shopName", storeModel.getName());
                    map.put("address", storeModel.getAddress());
                    map.put("addressLocation", storeModel.getLocation());
                    map.put("sex", sexType);
                    map.put("peoples", num);
                    map.put("isAnonymous", anonymous);
                    map.put("price", price);
                    // An empty remark is sent as an empty string, so the "remarks" key is always
                    // present.
                    if (TextUtils.isEmpty(et_remark.getText().toString())) {
                        map.put("remarks", "");
                    } else {
                        map.put("remarks", et_remark.getText().toString());
                    }

                    // The loading dialog is hidden in both callbacks, whether the request succeeds
                    // or fails.
                    showLoadingDialog(getResources().getString(R.string.data_loading));
                    call = baseLoader.getOrderResult(map);
                    call.enqueue(new retrofit2.Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            hideLoadingDialog();
                            // With a null body only the dialog is hidden and no message is shown.
                            if (response.body() != null) {
                                OrderResultVO orderResultVO = (OrderResultVO) response.body();
                                // On success the order id from the result opens the details
                                // screen, and this screen finishes so going back skips the filled
                                // form.
                                if (orderResultVO.isSuccess()) {
                                    WinToast.toast(getApplicationContext(), "成功生成订单!");
                                    startActivity(new Intent(PublishOrderActivity.this, OrderDetailsActivity.class).putExtra("id", orderResultVO.getResult().getOid()));
                                    finish();
                                } else if (orderResultVO.getReturncode() != null && orderResultVO.getReturncode().equals("1000001")) {
                                    Utils.showService(PublishOrderActivity.this, orderResultVO.getMsg(), 2);
                                } else if (orderResultVO.getReturncode() != null && orderResultVO.getReturncode().equals("1000002")) {
                                    new JudgeDialog(PublishOrderActivity.this).setContent("您还未实名认证").setYes("去认证").setNo("取消").setPositiveListener(new JudgeDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(JudgeDialog dialog) {
                                            dialog.dismiss();
                                            startActivity(new Intent(PublishOrderActivity.this, PlatformAuthenticationActivity.class));
                                        }
                                    }).setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                        @Override
                                        public void onClick(JudgeDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                } else {
                                    WinToast.toast(getApplicationContext(), orderResultVO.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            hideLoadingDialog();
                        }
                    });
                    break;
                }
        }
    }

    /**
     * Only the left wheel value is used; it becomes both the label and the price sent at commit.
     */
    private WheelViewUtils.OnWheelViewSeletedListener<Integer> mListener = new WheelViewUtils.OnWheelViewSeletedListener<Integer>() {
        @Override
        public void onWheelViewSelected(Integer left, Integer middle, Integer right, Integer hour, Integer minute) {
            tv_reward.setText("每人" + left + "元");
            price = left;
        }
    };

    /**
     * Works out the earliest start from now plus the lead time and rounds it up to the next
     * ten-minute step. For example, 14:55 with a 30-minute lead gives minute 85, which becomes 25
     * and hour 15, so the default minute is "30". From 14:20 the same lead gives minute 50, which
     * becomes "00" and hour 15. The default minute is set only while minutes is empty, but the
     * hour always feeds today's hour filter below.
     */
    private void setInitializationTime() {
        int min = calendar.get(Calendar.MINUTE) + LineDateTimeNumber;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (min >= 60) {
            min = min - 60;
            hour = hour + 1;
        }

        if ((TextUtils.isEmpty(minutes))) {
            if (min >= 0 && min < 10) {
                minutes = minuteList.get(1);
            } else if (10 <= min && min < 20) {
                minutes = minuteList.get(2);
            } else if (20 <= min && min < 30) {
                minutes = minuteList.get(3);
            } else if (30 <= min && min < 40) {
                minutes = minuteList.get(4);
            } else if (40 <= min && min < 50) {
                minutes = minuteList.get(5);
            } else if (50 <= min) {
                minutes = minuteList.get(0);
                hour = hour + 1;
            }
        }

        // Rebuilt on every open because "today" depends on the current time. Today keeps only
        // hours strictly after hour, the lead-time hour above, while the other days run from the
        // type's start hour to 23. Today's list can therefore be empty late in the day.
        hourList.clear();
        for (int i = 0; i < dayList.size(); i++) {
            List<Integer> item = new ArrayList<>();
            // The inner loop covers startTime to 23. With a start of 8 and an earliest hour of 15,
            // today gets 16 to 23 and the other days get 8 to 23.
            for (int j = 0; j < 24 - model.getStartTime(); j++) {
                if (i != 0) {
                    item.add(model.getStartTime() + j);
                } else if (model.getStartTime() + j > hour) {
                    item.add(model.getStartTime() + j);
                }
            }
            hourList.add(item);
        }

        whenLongList.clear();
        // Lists durations from the minimum to the maximum in half-hour steps. A minimum of 1 and a
        // maximum of 3 give (3 - 1) * 2 + 1 = 5 entries. Doubles print as "1.0", so entries ending
        // in "5" are kept as text and the rest are cut to whole numbers: "1", "1.5", "2", "2.5",
        // "3".
        for (int i = 0; i < (int) ((model.getMaximumLength() - model.getMinimumLength()) * 2 + 1); i++) {
            String time = model.getMinimumLength() + i * 0.5 + "";
            if (time.substring(time.length() - 1).equals("5")) {
                whenLongList.add(time);
            } else {
                whenLongList.add(((int) Double.parseDouble(time)) + "");
            }
        }

        // Only the first open picks the shortest duration; after that the user's choice is kept.
        if (TextUtils.isEmpty(whenLong)) {
            whenLong = whenLongList.get(0);
        }
        // hours of 0 means nothing chosen yet. If today has no hour left, it stays 0 and the
        // picker opens on index 0.
        if ((hours == 0) && (hourList.size() > 0) && (hourList.get(0).size() > 0)) {
            hours = hourList.get(0).get(0);
        }

    }


    /**
     * Shows a bottom sheet for the requested sex, head count and anonymity. The radio buttons and
     * the plus and minus buttons write sexType and num at once, so cancelling does not undo them.
     * The anonymity flag and the request label change only on finish, which also moves the marker
     * to the reward row.
     */
    private void selectRequestDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_request_layout, null);

        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.rg);
        final RadioButton rb_boy, rb_girl;

        rb_boy = (RadioButton) contentView.findViewById(R.id.rb_boy);
        rb_girl = (RadioButton) contentView.findViewById(R.id.rb_girl);
        // edt and subbt are fields so that OnButtonClickListener can reach them. Each opening of
        // the sheet points them at the new views.
        edt = (EditText) contentView.findViewById(R.id.edt);
        ImageButton addbt = (ImageButton) contentView.findViewById(R.id.addbt);
        subbt = (ImageButton) contentView.findViewById(R.id.subbt);
        final CheckBox cb_anonymous = (CheckBox) contentView.findViewById(R.id.cb_anonymous);
        addbt.setOnClickListener(new OnButtonClickListener());
        subbt.setOnClickListener(new OnButtonClickListener());

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_boy.getId()) {
                    sexType = 1;
                } else if (checkedId == rb_girl.getId()) {
                    sexType = 2;
                }
            }
        });

        // Restores the last chosen sex, so reopening the sheet shows the earlier choice.
        if (sexType == 1) {
            rb_boy.setChecked(true);
        } else if (sexType == 2) {
            rb_girl.setChecked(true);
        }

        // Shows the current count and sets the minus button's picture to match it, keeping
        // isAtMinimum in step.
        edt.setText(num + "");
        // plus_icon_h is the at-minimum picture, and isAtMinimum follows it.
        if (num > 1) {
            subbt.setBackground(getResources().getDrawable(R.drawable.plus_icon1_h));
            isAtMinimum = false;
        } else {
            subbt.setBackground(getResources().getDrawable(R.drawable.plus_icon_h));
            isAtMinimum = true;
        }

        // The checkbox reflects the stored flag, where 0 means unchecked and any other value means
        // checked.
        if (anonymous == 0) {
            cb_anonymous.setChecked(false);
        } else {
            cb_anonymous.setChecked(true);
        }
        contentView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to close while the count is 0, leaving the sheet open.
                if (num == 0) {
                    WinToast.toast(getApplicationContext(), "请输入参与活动成员数量!");
                } else {
                    anonymous = getAnonymous(cb_anonymous.isChecked());
                    tv_request.setText(num + "位" + getSexName());
                    bottomDialog.dismiss();

                    setImageActive(mIvReward);
                }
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
        // Uses the layout params that setContentView attached, widened to the full screen width so
        // the sheet spans the bottom edge.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    /**
     * Steps num up or down by one and shows it in edt. The typed text is only checked for
     * emptiness and is never parsed, so num always comes from the field and not from what the user
     * typed.
     */
    class OnButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String numString = edt.getText().toString();
            if (numString != null && !numString.equals("")) {
                if (v.getId() == R.id.addbt) {
                    // isAtMinimum is true while the minus button shows its at-minimum picture. It
                    // flips back on the first plus.
                    if (isAtMinimum) {
                        subbt.setBackground(getResources().getDrawable(R.drawable.plus_icon1_h));
                        isAtMinimum = false;
                    }
                    num++;
                    if (num < 0) {
                        num -= 1;
                        WinToast.toast(PublishOrderActivity.this, "请输入一个大于0的数字");
                    } else {
                        edt.setText(String.valueOf(num));
                    }
                } else if (v.getId() == R.id.subbt) {
                    // At 1, minus goes to 0, is restored to 1 at once and shows a toast, so num
                    // never drops below 1 here.
                    num--;
                    if (num < 1) {
                        num++;
                        WinToast.toast(PublishOrderActivity.this, "不能小于1");
                    } else {
                        edt.setText(String.valueOf(num));
                    }
                    // Reaching 1 switches the minus button to its at-minimum picture.
                    if (num <= 1) {
                        subbt.setBackground(getResources().getDrawable(R.drawable.plus_icon_h));
                        isAtMinimum = true;
                    }
                }
            } else {
                // An empty field resets the count to 1 and the minus button to its at-minimum
                // state, whichever button was pressed.
                num = 1;
                edt.setText(num + "");
                subbt.setBackground(getResources().getDrawable(R.drawable.plus_icon_h));
                isAtMinimum = true;
            }
        }
    }


    private SystemConfigPresenter scp;
    /**
     * Lead time in minutes added to the current time in setInitializationTime; 0 until getConfig
     * runs.
     */
    private int LineDateTimeNumber;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // scp is created in initData, so this relies on initData having run before the activity is
        // destroyed.
        scp.cancelCall();
    }

    @Override
    public void getConfig(List<SystemConfigVO> systemConfigList) {
        // Reads only the first config entry and decodes it from Base64. Integer.parseInt throws
        // NumberFormatException if the decoded text is not a whole number.
        String value = new String(Base64.decode(systemConfigList.get(0).getValue(), Base64.DEFAULT));
        LineDateTimeNumber = Integer.parseInt(value);
    }


    /**
     * Replaced on each picker open, so the past-time check compares against the moment the picker
     * was shown.
     */
    private Calendar calendar;
    private List<Integer> rewardList = new ArrayList<>();
    /**
     * Day offsets 0, 1 and 2 from today. Index 0 is the only day whose hour list is cut by the
     * current time.
     */
    private List<String> dayList = new ArrayList<>(Arrays.asList("今天", "明天", "后天"));
    private List<List<Integer>> hourList = new ArrayList<>();
    /**
     * Ten-minute steps. setInitializationTime picks from these by position, so their order must
     * stay as is.
     */
    private List<String> minuteList = new ArrayList<>(Arrays.asList("00", "10", "20", "30", "40", "50"));
    private List<String> whenLongList = new ArrayList<>();

    private int hours;
    /**
     * Empty minutes means no minute has been chosen yet. setInitializationTime relies on this.
     */
    private String minutes = "", day = "今天", orderTime = "";
    /**
     * whenLong is null until the first setInitializationTime. startTime and endTime are written
     * only by getResultDate.
     */
    private String whenLong, startTime, endTime;
    /**
     * Index into dayList of the confirmed day, used for the first preview when the picker reopens.
     */
    private int dayPos = 0;
    private int cHour, cMinute;
    private double submitTime;

    /**
     * Maps the checkbox to the 1 or 0 sent as "isAnonymous".
     */
    private int getAnonymous(boolean anonymous) {
        if (anonymous) {
            return 1;
        }
        return 0;
    }

    private String getAnonymousName(boolean anonymous) {
        if (anonymous) {
            return "匿名发单";
        }
        return "实名发单";
    }

    /**
     * Values other than 1 and 2 fall through to the any-sex label.
     */
    private String getSexName() {
        if (sexType == 2) {
            return "女性";
        } else if (sexType == 1) {
            return "男性";
        }
        return "不限性别";

    }

    /**
     * Works out the end of the booking and also stores startTime and endTime, which the time label
     * at confirm reads. For example, time "2.5", hour 22, minute 40 gives 150 minutes, so hour 24
     * and minute 70, then 25:10, which wraps to 01:10 on the following day.
     */
    private String getResultDate(String time, int hour, int minute, int dayPosition) {
        String endHourText, newDay;
        double timelength = Double.parseDouble(time) * 60;
        // The minutes are cast to int before dividing, so 150 gives 2 whole hours and 30 left-over
        // minutes.
        int endHour = hour + (int) (timelength) / 60;
        int endMinute = minute + (int) (timelength) % 60;

        if (endMinute >= 60) {
            endHour++;
            endMinute = endMinute - 60;
        }

        // Past midnight the end moves to the next day label. From the last day there is none, so a
        // date from DateUtil is used, with its first five characters dropped.
        if (endHour > 23) {
            endHour = endHour - 24;
            endHourText = TimeUtil.thanTen(endHour);
            if (dayPosition == dayList.size() - 1) {
                String monthDay = DateUtil.getOtherDay(3);
                newDay = monthDay.substring(5, monthDay.length()) + " ";
            } else {
                newDay = dayList.get(dayPosition + 1);
            }
        } else {
            newDay = dayList.get(dayPosition);
            endHourText = TimeUtil.thanTen(endHour);
        }

        // The start hour is written unpadded, while the end hour goes through TimeUtil.thanTen.
        startTime = dayList.get(dayPosition) + " " + hour + ":" + getMinute(minute);
        endTime = endHourText + ":" + getMinute(endMinute);
        return newDay + endHourText + ":" + getMinute(endMinute) + "结束";

    }

    /**
     * Pads one-digit minutes, so 5 gives "05" and 40 stays "40".
     */
    private String getMinute(int minute) {
        return minute < 10 ? "0" + minute : minute + "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address screen's request code with RESULT_OK counts. A result without a "model"
        // extra leaves the earlier place in place.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("model") != null) {
                storeModel = (AddressListVO.PoisBean) data.getSerializableExtra("model");
                cityId = data.getStringExtra("cityId");
                tv_address.setText(storeModel.getName());

                // The remark row appears only once a place has been chosen.
                mRlRemark.setVisibility(View.VISIBLE);

                setImageActive(mIvRequest);
            }
        }

    }

    /**
     * Mirrors the minus button's picture: true while it shows the at-minimum drawable.
     */
    private boolean isAtMinimum = true;

    /**
     * Hides all four step markers and then shows one, so exactly one is visible after each call.
     */
    private void setImageActive(ImageView currentImage) {
        mIvDatetime.setVisibility(View.INVISIBLE);
        mIvAddress.setVisibility(View.INVISIBLE);
        mIvRequest.setVisibility(View.INVISIBLE);
        mIvReward.setVisibility(View.INVISIBLE);
        currentImage.setVisibility(View.VISIBLE);
    }
}
