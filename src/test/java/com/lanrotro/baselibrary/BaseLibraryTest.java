package com.lanrotro.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garronor.app.R;
import com.garronor.app.constant.Config;
import com.garronor.app.set.activity.BlacklistActivity;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.utils.DecimalUtil;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.lanrotro.baselibrary.utils.SketchLengthFilter;
import com.lanrotro.baselibrary.utils.WheelViewUtils;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the bundled library that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    /** BlacklistActivity's initListener uses the adapter its initData makes; its back button finishes through processClick. */
    @Test
    public void baseActivityRunsInitDataBeforeInitListenerAndRoutesClicks() {
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        activity.findViewById(R.id.ll_top_left).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Passwords go to the token endpoint as md5: 32 lower-case hex digits of the UTF-8 bytes, leading zeros kept. */
    @Test
    public void md5AsTheServerChecksPasswords() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.md5("123456"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", EncryptUtils.md5("363"));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", EncryptUtils.md5("密码"));
    }

    /** Wallet screens add and compare amounts as strings: exact, two decimals, a missing amount counts as 0. */
    @Test
    public void moneyArithmetic() {
        assertEquals("0.30", DecimalUtil.add("0.1", "0.2"));
        assertEquals("100.00", DecimalUtil.add(null, "100"));
        assertEquals("-0.01", DecimalUtil.subtract("99.99", "100.0"));
        assertEquals("0.00", DecimalUtil.subtract("30", "30.00"));
    }

    /** The nickname limit (12 units, Chinese counting two) lets a selection be replaced by text of no more units than it had. */
    @Test
    public void nicknameLimitCountsWhatStays() {
        EditText nick = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        nick.setFilters(new InputFilter[]{new SketchLengthFilter()});
        nick.setText("张三李四王五");
        nick.getText().replace(4, 6, "赵六");
        assertEquals("张三李四赵六", nick.getText().toString());
        nick.getText().replace(5, 6, "七");
        assertEquals("张三李四赵七", nick.getText().toString());
        nick.getText().append("x");
        assertEquals("张三李四赵七", nick.getText().toString());
    }

    /** The three-list picker starts its middle wheel at the default found there; submitting returns one item of each list. */
    @Test
    public void threeListPickerSelectsTheDefaultInTheMiddle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        Dialog picker = WheelViewUtils.showSingleWheel(activity, Arrays.asList("上午", "下午"), Arrays.asList("1点", "2点", "3点"),
                Arrays.asList("00分", "30分"), "3点", "时间", (a, b, c, d, e) -> picked.addAll(Arrays.asList(a, b, c)));
        picker.findViewById(com.lanrotro.baselibrary.R.id.btnSubmit).performClick();
        assertEquals(Arrays.asList("上午", "3点", "00分"), picked);
    }

    /** Config's picker ranges include both bounds; dates and durations as the order and account screens show them. */
    @Test
    public void rangesAndDates() {
        assertEquals(101, Config.RANGE_AGE.size());
        assertEquals(Integer.valueOf(140), Config.RANGE_HEIGHT.get(0));
        assertEquals(Integer.valueOf(220), Config.RANGE_HEIGHT.get(Config.RANGE_HEIGHT.size() - 1));
        assertEquals("05-06 07:08", DateUtil.dateFormat("2024-05-06 07:08:09", "MM-dd HH:mm"));
        assertEquals("01小时30分钟", DateUtil.toTimeStr(90));
        assertEquals("2024-02-29", DateUtil.getCalcDateFormat("2024-03-30", -30));
        assertEquals("2025-01-01", DateUtil.getCalcDateFormat("2024-12-31", 1));
    }
}
