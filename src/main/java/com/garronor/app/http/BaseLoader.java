/*
 * Gives callers one Java method per server endpoint, each returning an unexecuted Retrofit Call
 * built by the NetworkRequest proxy, so the caller decides when to enqueue or execute it. Most
 * methods pass arguments straight through. A few add values the caller never supplies: an MD5 of
 * the mobile number for getCode, the device's IPv4 address for the two prepay calls, a fixed page
 * size for the fund log and a fixed type for the proportion list. Auth is not added per method;
 * the AUTHORIZATION interceptor reads the saved token on every request that passes through it.
 */
package com.garronor.app.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garronor.app.activity.bean.CitysVO;
import com.garronor.app.activity.bean.GuideVO;
import com.garronor.app.bean.AdVO;
import com.garronor.app.bean.AddVideoOrderVO;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CollectionVO;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.FriendsListVO;
import com.garronor.app.bean.FriendsVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.NewsAllVO;
import com.garronor.app.bean.NewsDetailsVO;
import com.garronor.app.bean.NoticeVO;
import com.garronor.app.bean.OrderDetailsVO;
import com.garronor.app.bean.OrderListVO;
import com.garronor.app.bean.OrderResultVO;
import com.garronor.app.bean.ProfessionsVO;
import com.garronor.app.bean.ServerOrderVO;
import com.garronor.app.bean.SignVO;
import com.garronor.app.bean.SingleOrdersVO;
import com.garronor.app.bean.ThumbsVO;
import com.garronor.app.bean.UserMainVO;
import com.garronor.app.bean.UserSelectVO;
import com.garronor.app.bean.VideoStartVO;
import com.garronor.app.login.bean.MergeAccountVO;
import com.garronor.app.login.bean.RegisterBean;
import com.garronor.app.login.bean.TestPhoneVO;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.provider.bean.ServiceOrderDetailVO;
import com.garronor.app.publicSet.bean.ProblemsVO;
import com.garronor.app.set.bean.BlackVO;
import com.garronor.app.user.bean.AccountDetailsVO;
import com.garronor.app.user.bean.AuthenVO;
import com.garronor.app.user.bean.AuthentticationStateVO;
import com.garronor.app.user.bean.BondVO;
import com.garronor.app.user.bean.GlbProportionVO;
import com.garronor.app.user.bean.MapServerLocationVO;
import com.garronor.app.user.bean.MyCreditValueVO;
import com.garronor.app.user.bean.OrderInformationVO;
import com.garronor.app.user.bean.RecommendFriendsVO;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.bean.UserAccountVO;
import com.garronor.app.user.bean.UserGLCurrencyVO;
import com.garronor.app.user.bean.UserMedalVO;
import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;
import com.garronor.app.utils.AppContext;
import com.lanrotro.baselibrary.utils.EncryptUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;

/**
 * 所有接口请求的入口：按调用方的参数转给 NetworkRequest，补上调用方不传的参数
 */
public class BaseLoader {

    /** 资金明细每页条数 */
    private static final int PAGE_SIZE = 20;
    /** 鹅那鱼蛋购买比例的类型 */
    private static final int GLB_PROPORTION_TYPE = 1;

    /**
     * 每个请求带上登录时存下的 ACCESS_TOKEN（已是 "Bearer xxx"）；装在 TokenHttpMethods 的 client 上
     */
    static final Interceptor AUTHORIZATION = new Interceptor() {
        // Runs once per outgoing request on the client it is added to, so a token saved or cleared
        // later takes effect on the next request without rebuilding the client.
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Reads SharedPreferences on each call rather than caching, so the header always
            // matches the value stored at send time.
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences();
            String token = preferences.getString("ACCESS_TOKEN", "");
            Request request = chain.request();
            // With no stored token, the request goes out unchanged instead of carrying an empty
            // Authorization header.
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any Authorization value already on the request rather than
                // adding a second one, and the stored value is sent with no prefix added here.
                request = request.newBuilder().header("Authorization", token).build();
            }
            // The possibly rebuilt request is passed on; an IOException from the chain propagates
            // to the caller.
            return chain.proceed(request);
        }
    };

    /**
     * Created once per BaseLoader instance from the object that TokenHttpMethods.getInstance()
     * returns; every method below delegates to this proxy.
     */
    private final NetworkRequest request = TokenHttpMethods.getInstance().create(NetworkRequest.class);

    /**
     * 本机的 IPv4 地址，微信预付订单要的终端 IP
     */
    private static String getLocalIp() {
        // Returns the first non-loopback IPv4 address in the order the system lists interfaces and
        // their addresses, so on a device with several networks the result depends on that order.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped, so a device with only IPv6
                    // addresses reaches the fallback.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException while listing interfaces is only logged; the search stops and the
            // fallback below is returned.
            e.printStackTrace();
        }
        // Fallback when no suitable address was found or listing failed; the prepay calls then
        // send the loopback address.
        return "127.0.0.1";
    }

    public Call<CommonVO> setTypes(String types) {
        return request.setTypes(types);
    }

    public Call<ApiResponse> getCode(String mobile, int type, String nickname) {
        // Sends the mobile number together with its MD5 hash from EncryptUtils, computed here so
        // callers pass only the number; type and nickname go through unchanged.
        return request.getCode(mobile, EncryptUtils.md5(mobile), type, nickname);
    }

    public Call<ApiResponsible<List<BondVO>>> getSecurityDeposit() {
        return request.getSecurityDeposit();
    }

    public Call<ApiResponsible<List<CitysVO>>> getCityList() {
        return request.getCityList();
    }

    public Call<ApiResponsible<List<ProblemsVO>>> getProblems() {
        return request.getProblems();
    }

    public Call<ApiResponsible<List<GuideVO>>> getGuide(int type) {
        return request.getGuide(type);
    }

    /**
     * Map-based methods such as this one add, rename and check no keys, so the caller's map must
     * already hold everything the endpoint needs.
     */
    public Call<CommonVO> getSeo(Map<String, Object> map) {
        return request.getSeo(map);
    }

    public Call<UserSelectVO> getUserChooseServer(int oid, String ids) {
        return request.getUserChooseServer(oid, ids);
    }

    /**
     * Paging arguments are strings here, while getSingleOrders and getUserMedal take ints; convert
     * as each signature requires.
     */
    public Call<FriendsVO> getFriends(String pageindex, String pagesize) {
        return request.getFriends(pageindex, pagesize);
    }

    /**
     * Unlike and like (getThumbs below) share the ThumbsVO reply type and both take the post id as
     * a String.
     */
    public Call<ThumbsVO> cancelLike(String id) {
        return request.cancelLike(id);
    }

    public Call<ThumbsVO> getThumbs(String id) {
        return request.getThumbs(id);
    }

    /**
     * Named getType here but delegates to getHomeTypeVO on the proxy; look for that name when
     * tracing the endpoint.
     */
    public Call<HomeTypeVO> getType() {
        return request.getHomeTypeVO();
    }

    public Call<CommonVO> getComment(Map<String, Object> map) {
        return request.getComment(map);
    }

    public Call<CommonVO> delComment(int id) {
        return request.delComment(id);
    }

    public Call<CommonVO> delFriendsRing(int id) {
        return request.delFriendsRing(id);
    }

    /**
     * The reply's oid is an int, matching the int oid parameters of cancelOrder and getOrderInfo.
     */
    public Call<OrderResultVO> getOrderResult(Map<String, Object> map) {
        return request.getOrderResult(map);
    }

    public Call<OrderListVO> getOrderList(String status, String pageindex, String pagesize) {
        return request.getOrderList(status, pageindex, pagesize);
    }

    public Call<ServerOrderVO> getServerOrder(String status, String pageindex, String pagesize) {
        return request.getServerOrder(status, pageindex, pagesize);
    }

    public Call<CommonVO> cancelOrder(int oid) {
        return request.cancelOrder(oid);
    }

    /**
     * Delegates to getAdVO on the proxy despite the shorter name here.
     */
    public Call<AdVO> getAd() {
        return request.getAdVO();
    }

    public Call<NoticeVO> getNotice() {
        return request.getNotice();
    }

    /**
     * Takes the order id as a String, while cancelOrder takes an int; SingleOrdersVO.getOrderId
     * already returns a String.
     */
    public Call<CommonVO> giveUpOrders(String oid) {
        return request.giveUpOrders(oid);
    }

    /**
     * Returns the list wrapped in ApiResponsible rather than a VO subclass, so the items come from
     * its generic payload.
     */
    public Call<ApiResponsible<List<SingleOrdersVO>>> getSingleOrders(int pageindex, int pagesize) {
        return request.getSingleOrders(pageindex, pagesize);
    }

    public Call<CommonVO> userJoin(String oid) {
        return request.userJoin(oid);
    }

    public Call<ApiResponse> serverUserSetSignin(int id) {
        return request.serverUserSetSignin(id);
    }

    /**
     * ids is one string and oid an int; this class does not format ids, so the caller builds that
     * string.
     */
    public Call<CommonVO> getUpdateOrderStatus(String ids, int oid) {
        return request.getUpdateOrderStatus(ids, oid);
    }

    public Call<AddVideoOrderVO> addVideoOrder(int uid) {
        return request.addVideoOrder(uid);
    }

    public Call<ApiResponse> userRechargeSecurityDeposit(Map<String, Object> map) {
        return request.userRechargeSecurityDeposit(map);
    }

    public Call<ApiResponse> userRefundSecurity() {
        return request.userRefundSecurity();
    }

    public Call<CommonVO> cancelVideoOrder(int oid) {
        return request.cancelVideoOrder(oid);
    }

    public Call<VideoStartVO> beginVideo(int oid) {
        return request.beginVideo(oid);
    }

    public Call<ApiResponse> addCashApply(Map<String, Object> map) {
        return request.addCashApply(map);
    }

    public Call<ApiResponsible<UserAccountVO>> getUserAccountOutput() {
        return request.getUserAccountOutput();
    }

    public Call<ApiResponse> cancalUserJoinOrder(int id) {
        return request.cancalUserJoinOrder(id);
    }

    public Call<ApiResponsible<RecommendFriendsVO>> getUserCodeInfo() {
        return request.getUserCodeInfo();
    }

    public Call<ApiResponsible<RechargeVO>> getRechargeLog(int oid, int type) {
        return request.getRechargeLog(oid, type);
    }

    public Call<CommonVO> getReport(Map<String, Object> map) {
        return request.getReport(map);
    }

    /**
     * The switch updates take an int flag; updateIsMessage and updateIsPrivacy return ApiResponse
     * while updateIsVideoChat and updateIsOnlineDating return CommonVO, so their callers read
     * different reply types.
     */
    public Call<CommonVO> updateIsVideoChat(int i) {
        return request.updateIsVideoChat(i);
    }

    public Call<ApiResponse> updateIsMessage(int i) {
        return request.updateIsMessage(i);
    }

    public Call<CommonVO> updateIsOnlineDating(int i) {
        return request.updateIsOnlineDating(i);
    }

    public Call<ApiResponsible<List<BlackVO>>> getMyBlackList() {
        return request.getMyBlackList();
    }

    public Call<ApiResponsible<List<UserMedalVO>>> getUserMedal(int pageindex, int pagesize) {
        return request.getUserMedal(pageindex, pagesize);
    }

    public Call<ApiResponsible<List<GlbProportionVO>>> getGlbProportion() {
        // Always sends GLB_PROPORTION_TYPE, so callers cannot ask for another type through this
        // method.
        return request.getGlbProportion(GLB_PROPORTION_TYPE);
    }

    public Call<CommonVO> addBlackList(int uid) {
        return request.addBlackList(uid);
    }

    public Call<CommonVO> deleteMyBlackList(int uid) {
        return request.deleteMyBlackList(uid);
    }

    public Call<ApiResponsible<TestPhoneVO>> testPhone(String phone) {
        // Phone checks take the raw number; unlike getCode, no hash is added.
        return request.testPhone(phone);
    }

    public Call<ApiResponse> testPhontCode(String phone, String code) {
        return request.testPhontCode(phone, code);
    }

    public Call<ApiResponse> updateUserInfo(Map<String, Object> map) {
        return request.updateUserInfo(map);
    }

    public Call<OrderDetailsVO> getOrderInfo(int oid) {
        return request.getOrderInfo(oid);
    }

    public Call<ApiResponsible<List<MapServerLocationVO>>> getServerLocation(int oid) {
        return request.getServerLocation(oid);
    }

    public Call<CommonVO> deleteUserCollection(int uid) {
        return request.deleteUserCollection(uid);
    }

    public Call<CommonVO> addUserCollection(int uid) {
        return request.addUserCollection(uid);
    }

    public Call<ApiResponsible<List<CollectionVO>>> getUserCollection() {
        return request.getUserCollection();
    }

    public Call<FriendsListVO> getUserFriendsRings(int uid, int pageindex, int pagesize) {
        return request.getUserFriendsRings(uid, pageindex, pagesize);
    }

    public Call<ApiResponsible<ServiceOrderDetailVO>> getServerOrderInfo(int oid) {
        return request.getServerOrderInfo(oid);
    }

    /**
     * pageindex is a String but pagesize an int here; both go through unchanged.
     */
    public Call<ApiResponsible<List<NewsAllVO>>> getSysList(String pageindex, int pagesize) {
        return request.getSysList(pageindex, pagesize);
    }

    /**
     * ids is passed as one string; this class neither splits nor joins it.
     */
    public Call<ApiResponse> clearMessage(String ids) {
        return request.clearMessage(ids);
    }

    public Call<ApiResponsible<NewsDetailsVO>> getSysDetails(int id) {
        return request.getSysDetails(id);
    }

    public Call<ApiResponsible<WXPayEntryVO>> getCouponPrepay(int oid) {
        // Adds the device address from getLocalIp, looked up again on every call, so a network
        // change between calls is picked up.
        return request.getCouponPrepay(oid, getLocalIp());
    }

    public Call<ApiResponse> bindOpenId(Map<String, Object> map) {
        return request.bindOpenId(map);
    }

    public Call<ApiResponsible<MergeAccountVO>> mergeAccount(int type, String code, String openId, String phone) {
        // The three string arguments are positional, so swapping code, openId or phone would still
        // compile.
        return request.mergeAccount(type, code, openId, phone);
    }

    public Call<ApiResponsible<UserInfoVO>> getUserByOpenId(Map<String, Object> map) {
        return request.getUserByOpenId(map);
    }

    public Call<ApiResponse> userBuyMemberToAmount(Map<String, Object> map) {
        return request.userBuyMemberToAmount(map);
    }

    public Call<ApiResponsible<OrderInformationVO>> userBuyMember(Map<String, Object> map) {
        return request.userBuyMember(map);
    }

    public Call<ApiResponsible<MyCreditValueVO>> getUserPointsInfo() {
        return request.getUserPointsInfo();
    }

    public Call<ApiResponsible<List<AccountDetailsVO>>> getUserFundLog(String begintime, String endtime, int type, int pageindex) {
        // Page size is fixed at PAGE_SIZE, so callers pick only the page; for example pageindex 3
        // sends 3 with a size of 20. The date range strings go through unparsed.
        return request.getUserFundLog(begintime, endtime, type, pageindex, PAGE_SIZE);
    }

    public Call<ApiResponsible<AuthenVO>> getUserIdCardAuthen() {
        return request.getUserIdCardAuthen();
    }

    public Call<ApiResponsible<UserGLCurrencyVO>> addGlOrder(Map<String, Object> map) {
        return request.addGlOrder(map);
    }

    public Call<ApiResponsible<WXPayEntryVO>> getGlCurrencyPrepay(int oid) {
        // Same per-call address lookup as getCouponPrepay, for the currency prepay.
        return request.getGlCurrencyPrepay(oid, getLocalIp());
    }

    public Call<CommonVO> videoSettlementOrder(int oid, int type) {
        return request.videoSettlementOrder(oid, type);
    }

    public Call<ApiResponse> exchangeGlcurrency(int id) {
        return request.exchangeGlcurrency(id);
    }

    /**
     * Not the same as getUsersInfo below, which takes a uid and returns UserMainVO rather than
     * ApiResponsible of UserInfoVO.
     */
    public Call<ApiResponsible<UserInfoVO>> getUserInfo(int id) {
        return request.getUserInfo(id);
    }

    public Call<ApiResponsible<UserInfoVO>> addUser(Map<String, Object> map) {
        return request.addUser(map);
    }

    public Call<UserMainVO> getUsersInfo(int uid) {
        return request.getUsersInfo(uid);
    }

    public Call<SignVO> getSign(String userId) {
        // userId is a String here, though other user ids in this class are ints.
        return request.getSign(userId);
    }

    public Call<TokenBean> getToken(Map<String, Object> map) {
        // Returns TokenBean directly, not wrapped in ApiResponsible; this method stores nothing
        // under ACCESS_TOKEN, so the interceptor sends no new token until other code saves one.
        return request.getToken(map);
    }

    public Call<ApiResponsible<RegisterBean>> register(Map<String, Object> map) {
        return request.register(map);
    }

    public Call<ApiResponsible<List<ProfessionsVO>>> getProfessions() {
        return request.getProfessions();
    }

    public Call<ApiResponse> userAuthen(Map<String, Object> map) {
        return request.userAuthen(map);
    }

    public Call<ApiResponsible<AuthentticationStateVO>> getAuthen() {
        return request.getAuthen();
    }

    public Call<ApiResponse> forgetPassword(Map<String, Object> map) {
        return request.forgetPassword(map);
    }

    public Call<ApiResponsible<String>> getUpToken(String bucket) {
        // The payload is a bare String inside ApiResponsible; bucket is passed through unchecked.
        return request.getUpToken(bucket);
    }

    public Call<ApiResponsible<OrderInformationVO>> userRecharge(Map<String, Object> map) {
        return request.userRecharge(map);
    }

    public Call<CommonVO> userVideoAuthen(Map<String, Object> map) {
        return request.userVideoAuthen(map);
    }

    public Call<CommonVO> getFeedBack(Map<String, Object> map) {
        return request.getFeedBack(map);
    }

    public Call<ApiResponse> updateIsPrivacy(int i) {
        return request.updateIsPrivacy(i);
    }

    public Call<ApiResponsible<List<SystemConfigVO>>> getConfig(String key) {
        return request.getConfig(key);
    }

    public Call<ApiResponse> addUserPosition(String lng, String lat) {
        // Longitude comes first, then latitude, both as strings, so swapping them still compiles.
        return request.addUserPosition(lng, lat);
    }

    public Call<CommonVO> addUserJoinComment(Map<String, Object> map) {
        // Returns CommonVO, the same reply type as getComment, with the caller's map sent as
        // built.
        return request.addUserJoinComment(map);
    }
}
