/*
 * Drives the wallet screens in Robolectric against the server that setUp starts, logging in RICH
 * or POOR and checking both what each screen shows and what the server reports afterwards through
 * me. Screens are opened directly with the extras built by with, or reached by a click and follow,
 * and asynchronous answers are awaited with runUntil before asserting. Money is compared through
 * minus as BigDecimal, so 100 and 100.00 compare equal in the waits. Alipay and WeChat paths end
 * unpaid, while balance payments must change the server's amount by exactly the price.
 */
package com.garronor.app.user;

import static com.garronor.app.user.MineJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.user.activity.*;
import com.garronor.app.user.bean.AccountDetailsListVO;
import com.garronor.app.widget.seekbar.SignSeekBar;
import com.garronor.app.wxapi.bean.WxPayVO;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** The wallet: account, details, withdraw, recharge, deposit, membership, currency; the balance checks. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** Lifts a finger over a tier (of four) of the deposit slider. */
    private static void slide(Activity a, int tier) {
        SignSeekBar bar = a.findViewById(R.id.ssb_bond);
        // The x assumes the bar leaves 24 dp at each end of its track, converted to pixels with
        // the screen density.
        float pad = 24 * bar.getResources().getDisplayMetrics().density;
        // Tier t of 0 to 3 lands at pad + track*t/3: at density 1 and width 300 the track is 252,
        // so tier 2 is at 24 + 168 = 192, and tiers 0 and 3 hit the two ends; only an ACTION_UP is
        // sent, so the bar must act on release alone.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad + (bar.getWidth() - 2 * pad) * tier / 3, 10, 0));
    }

    private static Intent with(String amount, int bondId) { // the extras MineLayerFragment passes
        return new Intent().putExtra("amount", amount).putExtra("bondId", bondId).putExtra("member", 0).putExtra("memberEndTime", "");
    }

    private static BigDecimal minus(UserInfoVO u, int amount) {
        // A negative amount adds, so minus(u, -1) is one more than the balance; getAmount must be
        // a decimal string, or BigDecimal throws NumberFormatException.
        return new BigDecimal(u.getAmount()).subtract(new BigDecimal(amount));
    }

    /** Account figures; withdraw (EditInputFilter, AddCashApply) lowers them on return; details by type and by a date range. */
    @Test
    public void accountWithdrawAndDetails() throws Exception {
        UserInfoVO u = login(RICH);
        // The controller is kept so the same account screen can later be paused, stopped and
        // brought back, which is where the new figures are checked.
        ActivityController<MyAccountActivity> controller = Robolectric.buildActivity(MyAccountActivity.class, new Intent().putExtra("id", u.getId())).setup();
        MyAccountActivity account = controller.get();
        AppTestSupport.runUntil(() -> minus(u, 0).compareTo(new BigDecimal(text(account, R.id.tv_available_amount))) == 0, 8000); // 0.00 until the answer
        same(u.getAmount(), text(account, R.id.tv_available_amount));
        assertEquals(2, ((android.support.v4.view.ViewPager) account.findViewById(R.id.id_viewpager)).getAdapter().getCount()); // 普卡 and the member card
        // The expected cash-out total is taken before withdrawing and raised by the 100 withdrawn
        // below, e.g. 250.00 shown is expected to become 350.
        BigDecimal cashed = new BigDecimal(text(account, R.id.tv_amount_cash)).add(new BigDecimal(100));
        click(account, R.id.tv_withdrawals);
        Activity withdraw = follow(WithdrawalsActivity.class);
        click(withdraw, R.id.tv_confirmation);
        toast("请输入提现金额");
        type(withdraw, R.id.et_amount, minus(u, -1).toPlainString()); // more than the balance is not taken
        // The over-balance entry is refused whole: the field ends empty, not cut down to a smaller
        // number.
        assertEquals("", text(withdraw, R.id.et_amount));
        type(withdraw, R.id.et_amount, "100");
        type(withdraw, R.id.et_name, "张三");
        type(withdraw, R.id.et_account, "zhangsan@example.com");
        click(withdraw, R.id.tv_confirmation);
        toast("提现申请已提交,请等待审核");
        assertTrue(withdraw.isFinishing());
        // Bringing the account screen back through the lifecycle is the return its figures are
        // reloaded on; the wait then needs the balance exactly 100 lower.
        controller.pause().stop().restart().start().resume();
        assertTrue(AppTestSupport.runUntil(() -> minus(u, 100).compareTo(new BigDecimal(text(account, R.id.tv_available_amount))) == 0, 8000));
        same(cashed, text(account, R.id.tv_amount_cash));

        click(account, R.id.ll_top_right);
        Activity details = follow(AccountDetailsActivity.class);
        ListView list = details.findViewById(R.id.listView);
        click(details, R.id.tv_top_right);
        // The type filter opens as a popup window; the shadow application gives the latest one
        // shown, and the list is found inside its content view.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_type);
        types.performItemClick(null, 3, 3);
        assertEquals("提现", text(details, R.id.tv_top_right));
        // The first detail of the first group must be the withdrawal just made, signed negative
        // with two decimals.
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getCount() > 0
                && "-100.00".equals(((AccountDetailsListVO) list.getAdapter().getItem(0)).getDetailsList().get(0).getAmount()), 8000));
        click(details, R.id.ll_time); // a month back, days 1 and 2: nothing there
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The range is picked in the previous month, so it cannot hold the withdrawal made today.
        calendar.findViewById(R.id.tv_calendar_prev).performClick();
        GridView days = calendar.findViewById(R.id.gv_calendar);
        // The scan starts at position 7 and skips cells the adapter gives as null, so first is the
        // first real day from there, which the assert below expects to be the 1st; e.g. if items 7
        // to 9 are null, cells 10 and 11 are clicked.
        int first = 7;
        while (days.getAdapter().getItem(first) == null) {
            first++;
        }
        days.performItemClick(null, first, first);
        days.performItemClick(null, first + 1, first + 1);
        calendar.findViewById(R.id.tv_calendar_confirm).performClick();
        assertTrue(text(details, R.id.tv_start_time).endsWith("月01日") && text(details, R.id.tv_end_time).endsWith("月02日"));
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getCount() == 0, 8000));
        // The extra 300 ms lets the ListView lay out again, so its child count reflects the
        // emptied adapter.
        AppTestSupport.runFor(300);
        assertEquals(0, list.getChildCount()); // the rows shown go too
    }

    /** Account → 充值: card page and basic recharge make orders (UserRecharge); Alipay and WeChat come back unpaid. */
    @Test
    public void rechargeComesBackUnpaid() throws Exception {
        UserInfoVO u = login(RICH);
        click(open(MyAccountActivity.class, new Intent().putExtra("id", u.getId())), R.id.tv_recharge);
        Activity recharge = follow(RechargeActivity.class);
        same(u.getAmount(), text(recharge, R.id.tv_amount));
        // Grid position 4 is the ¥100 amount, which the button text then shows.
        tap(recharge, R.id.gv_money, 4);
        assertEquals("确认支付¥100", text(recharge, R.id.tv_confirmation_payment));
        click(recharge, R.id.tv_confirmation_payment);
        toast("支付失败");
        // Both ids are clicked in order: the payment row, which the toast shows is the WeChat
        // choice, then confirm.
        click(recharge, R.id.rl_payment, R.id.tv_confirmation_payment);
        toast("请安装微信后再进行支付");
        EventBus.getDefault().post(new WxPayVO()); // as WXPayEntryActivity does when WeChat answers: GetRechargeLog says unpaid
        toast("支付状态修改失败,请联系管理员!");
        Activity popup = open(BalanceRechargeActivity.class, new Intent()); // "去充值" when the balance is short
        tap(popup, R.id.gv_money, 6);
        assertEquals("确认支付¥1000", text(popup, R.id.tv_confirmation_payment));
        click(popup, R.id.tv_confirmation_payment);
        toast("支付失败");
        java.util.Map<?, ?> orders = (java.util.Map<?, ?>) AppTestSupport.held(null, "store", "payments");
        // The last value is taken as the order just made, so this needs a map that keeps insertion
        // order.
        Object last = orders.values().toArray()[orders.size() - 1];
        assertEquals("1000.00", AppTestSupport.held(last, "amount")); // the order is for what the screen shows
        same(u.getAmount(), me(u.getId()).getAmount());
    }

    /** Offline: the account's refresh ends at once; the deposit slider, released before any tier came, does nothing. */
    @Test
    public void offlineAccountAndDepositWait() throws Exception {
        UserInfoVO u = login(RICH);
        AppTestSupport.network(false);
        MyAccountActivity account = open(MyAccountActivity.class, new Intent().putExtra("id", u.getId()));
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) account.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        Activity bond = open(BondActivity.class, with(u.getAmount(), 1));
        String shown = text(bond, R.id.tv_bond);
        slide(bond, 1);
        assertEquals(shown, text(bond, R.id.tv_bond));
    }

    /** Deposit: tiers and explanation; outside unpaid; up from the balance, no downgrade, down to the free tier refunds. */
    @Test
    public void depositUpFromBalanceThenRefund() throws Exception {
        UserInfoVO u = login(RICH);
        Activity bond = open(BondActivity.class, with(u.getAmount(), 1));
        assertFalse(text(bond, R.id.tv_margin_introduction).isEmpty());
        assertEquals(View.GONE, bond.findViewById(R.id.tv_confirmation_payment).getVisibility()); // the tier held
        // Slider tier n stands for deposit id n + 1, so paying for tier 2 must give id 3.
        slide(bond, 2);
        click(bond, R.id.tv_confirmation_payment);
        toast("支付失败");
        click(bond, R.id.rl_balance_payment, R.id.tv_confirmation_payment);
        toast("支付成功");
        UserInfoVO up = me(u.getId());
        assertEquals(3, up.getSecurityDepositId());
        same(minus(u, 1000), up.getAmount());
        Activity refund = open(BondActivity.class, with(up.getAmount(), 3));
        // Tier 1 is below the held id 3 but is not the free tier, so it is refused as a downgrade.
        slide(refund, 1);
        toast("暂不支持保证金降级");
        // Tier 0 is the free tier, id 1, where the button turns into a refund request; the refund
        // then puts the 1000 back.
        slide(refund, 0);
        assertEquals("申请退款", text(refund, R.id.tv_confirmation_payment));
        click(refund, R.id.tv_confirmation_payment);
        toast("申请成功");
        assertEquals(1, me(u.getId()).getSecurityDepositId());
        same(u.getAmount(), me(u.getId()).getAmount());
    }

    /** Membership: price, rights, period from config; WeChat unpaid; from the balance (UserBuyMemberToAmount) prefs show it. */
    @Test
    public void membershipFromBalance() throws Exception {
        UserInfoVO u = login(POOR);
        Activity buy = open(BuyMemberActivity.class, with(u.getAmount(), 1));
        assertEquals("¥ 30", text(buy, R.id.tv_buy_member));
        assertFalse(text(buy, R.id.tv_membership_rights).isEmpty());
        click(buy, R.id.rl_payment, R.id.tv_confirmation);
        toast("请安装微信后再进行支付");
        click(buy, R.id.rl_balance_payment, R.id.tv_confirmation);
        toast("支付成功");
        UserInfoVO after = me(u.getId());
        assertEquals(1, after.getIsmember());
        // cached gives the user kept on the device, which must agree with the server on
        // membership, end day and balance.
        assertEquals(1, cached().getIsmember());
        // Only the first ten characters, the day part, are compared, so the two may differ after
        // it.
        assertEquals(after.getMemberEndTime().substring(0, 10), cached().getMemberEndTime().substring(0, 10));
        same(minus(u, 30), after.getAmount());
        same(after.getAmount(), cached().getAmount());

        Activity renew = open(BuyMemberActivity.class, with(after.getAmount(), 1).putExtra("member", 1).putExtra("memberEndTime", after.getMemberEndTime()));
        String period = text(renew, R.id.tv_membership_period); // from the day after the current end
        click(renew, R.id.rl_balance_payment, R.id.tv_confirmation);
        toast("支付成功");
        // The period must end on the new end day the server reports; on failure the assert message
        // is the period text itself.
        assertTrue(period, period.endsWith(" 至 " + me(u.getId()).getMemberEndTime().substring(0, 10)));
    }

    /** Currency: packages and notes; Alipay order (AddGlOrder) unpaid; exchanged from the balance (ExchangeGlcurrency). */
    @Test
    public void currencyFromBalance() throws Exception {
        UserInfoVO u = login(RICH);
        Activity gala = open(GalaCurrencyActivity.class, with(u.getAmount(), 1));
        assertFalse(text(gala, R.id.tv_cue_exchange).isEmpty());
        // Package 1 costs ¥50 and adds 520 currency, as the checks after the balance payment show.
        tap(gala, R.id.gv_exchange, 1);
        assertEquals("确认支付¥50", text(gala, R.id.tv_confirmation_payment));
        click(gala, R.id.tv_confirmation_payment);
        toast("支付失败");
        click(gala, R.id.rl_balance_payment, R.id.tv_confirmation_payment);
        toast("支付成功");
        UserInfoVO after = me(u.getId());
        assertEquals(u.getGlCurrency() + 520, after.getGlCurrency());
        same(minus(u, 50), after.getAmount());
    }

    /** What the balance cannot pay is refused on the screen, and nothing is charged. */
    @Test
    public void balanceChecksRefuse() throws Exception {
        UserInfoVO u = login(POOR); // at most 100
        Activity gala = open(GalaCurrencyActivity.class, with(u.getAmount(), 1));
        tap(gala, R.id.gv_exchange, 2); // ¥100: not below the balance
        toast("余额不足,无法兑换");
        assertFalse(gala.findViewById(R.id.tv_confirmation_payment).isEnabled());
        tap(gala, R.id.gv_exchange, 0);
        assertTrue(gala.findViewById(R.id.tv_confirmation_payment).isEnabled());
        Activity bond = open(BondActivity.class, with(u.getAmount(), 1));
        slide(bond, 1);
        click(bond, R.id.rl_balance_payment, R.id.tv_confirmation_payment);
        toast("当前余额不足，请选择其他支付方式");
        same(u.getAmount(), me(u.getId()).getAmount());
    }
}
