/*
 * Declares the app's REST endpoints as a Retrofit service interface, which a Retrofit instance
 * turns into a proxy whose methods build HTTP requests. Each method maps to a GET or POST path
 * relative to the base URL. @Query arguments go into the query string, @Path arguments replace the
 * braced segment, and @FieldMap entries go into a form-urlencoded body, which is why each of those
 * methods also carries @FormUrlEncoded. Every method returns an unexecuted Call, which the caller
 * must execute or enqueue; its body is converted to the declared type, such as CommonVO,
 * ApiResponse or an ApiResponsible wrapper.
 */
package com.garronor.app.http;

import com.garronor.app.activity.bean.CitysVO;
import com.garronor.app.activity.bean.GuideVO;
import com.garronor.app.bean.AdVO;
import com.garronor.app.bean.AddVideoOrderVO;
import com.garronor.app.bean.AddressListVO;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CollectionVO;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.FriendsListVO;
import com.garronor.app.bean.FriendsVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.MailVO;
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
import com.garronor.app.bean.TestCollectionVO;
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

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetworkRequest {


    /**
     * 修改用户身份
     */
    @GET("api/Users/SetTypes")
    Call<CommonVO> setTypes(@Query("types") String types);

    /**
     * 获取验证码
     */
    @GET("api/System/GetCode")
    Call<ApiResponse> getCode(@Query("mobile") String mobile,
                              @Query("mdcode") String mdcode,
                              @Query("type") int type,
                              @Query("nickname") String nickname);

    /**
     * 获取保证金列表
     */
    @GET("api/System/GetSecurityDeposit")
    Call<ApiResponsible<List<BondVO>>> getSecurityDeposit();

    /**
     * 获取地区
     */
    @GET("api/System/GetCityList")
    Call<ApiResponsible<List<CitysVO>>> getCityList();


    /**
     * 获取所有的问题
     */
    @GET("api/System/GetProblems")
    Call<ApiResponsible<List<ProblemsVO>>> getProblems();

    /**
     * 获取引导页
     */
    @GET("api/System/GetGuide")
    Call<ApiResponsible<List<GuideVO>>> getGuide(@Query("type") int type);

    /**
     * 视频连线
     */
    @POST("api/VideoLink/Videolink/{id}")
    Call<CommonVO> videolink(@Path("id") int id, @Query("val") int val);


    /**
     * 发帖圈子
     */
    @FormUrlEncoded
    @POST("api/FriendsRing/AddFriendsRing")
    Call<CommonVO> getSeo(@FieldMap Map<String, Object> map);

    /**
     * 用户选择服务者
     */
    @GET("api/Home/UserChooseServer")
    Call<UserSelectVO> getUserChooseServer(@Query("oid") int oid,
                                           @Query("ids") String ids);

    /**
     * 圈子分页数据
     */
    @GET("api/FriendsRing/GetFriendsRings")
    Call<FriendsVO> getFriends(@Query("pageindex") String pageindex, @Query("pagesize") String pagesize);

    /**
     * 点赞取消赞
     */
    @POST("api/FriendsRing/CancelLike/{id}")
    Call<ThumbsVO> cancelLike(@Path("id") String id);

    /**
     * 点赞
     */
    @GET("api/FriendsRing/AddLike/{id}")
    Call<ThumbsVO> getThumbs(@Path("id") String id);


    /**
     * 获取类型列表
     */
    @GET("api/Home/GetTypeList")
    Call<HomeTypeVO> getHomeTypeVO();


    /**
     * 评论
     */
    @FormUrlEncoded
    @POST("api/FriendsRing/AddComment")
    Call<CommonVO> getComment(@FieldMap Map<String, Object> map);

    /**
     * 评论 del
     */
    @POST("api/FriendsRing/DelComment/{id}")
    Call<CommonVO> delComment(@Path("id") int id);

    /**
     * 圈子 del
     */
    @GET("api/FriendsRing/DelFriendsRing/{id}")
    Call<CommonVO> delFriendsRing(@Path("id") int id);

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("api/Home/AddOrder")
    Call<OrderResultVO> getOrderResult(@FieldMap Map<String, Object> map);

    /**
     * 获取订单列表
     */
    @GET("api/Home/GetOrderList")
    Call<OrderListVO> getOrderList(@Query("status") String status,
                                   @Query("pageindex") String pageindex,
                                   @Query("pagesize") String pagesize);

    /**
     * 获取服务者订单列表
     */
    @GET("api/Home/GetServerOrder")
    Call<ServerOrderVO> getServerOrder(@Query("status") String status,
                                       @Query("pageindex") String pageindex,
                                       @Query("pagesize") String pagesize);

    /**
     * 取消订单
     */
    @GET("api/Home/CancelOrder")
    Call<CommonVO> cancelOrder(@Query("oid") int oid);

    /**
     * 获取首页广告列表
     */
    @GET("api/Home/GetAdvertiseList")
    Call<AdVO> getAdVO();

    /**
     * 获取动态(公告)
     */
    @GET("api/Home/GetDynamicList")
    Call<NoticeVO> getNotice();


    /**
     * 放弃订单
     */
    @GET("api/Home/GiveUpOrders")
    Call<CommonVO> giveUpOrders(@Query("oid") String oid);


    /**
     * 获取派单（抢单用）
     */
    @GET("api/Home/GetSingleOrders")
    Call<ApiResponsible<List<SingleOrdersVO>>> getSingleOrders(@Query("pageindex") int pageindex, @Query("pagesize") int pagesize);

    /**
     * 玩家加入订单
     */
    @GET("api/Home/UserJoin")
    Call<CommonVO> userJoin(@Query("oid") String oid);

    /**
     * 设置玩家签到
     */
    @GET("api/Home/ServerUserSetSignin/{id}")
    Call<ApiResponse> serverUserSetSignin(@Path("id") int id);

    /**
     * 更新订单状态
     */
    @GET("api/Home/UpdateOrderStatus")
    Call<CommonVO> getUpdateOrderStatus(@Query("ids") String ids, @Query("oid") int oid);

    /**
     * 发布开黑订单
     */
    @POST("api/Home/AddVideoOrder")
    Call<AddVideoOrderVO> addVideoOrder(@Query("uid") int uid);

    /**
     * 是否已关注 玩家
     */
    @GET("api/Users/GetIsCollection")
    Call<TestCollectionVO> getIsCollection(@Query("uid") String uid);

    /**
     * 充值保证金
     */
    @FormUrlEncoded
    @POST("api/Users/UserRechargeSecurityDeposit")
    Call<ApiResponse> userRechargeSecurityDeposit(@FieldMap Map<String, Object> map);


    /**
     * 保证金退款
     */
    @GET("api/Users/UserRefundSecurity")
    Call<ApiResponse> userRefundSecurity();

    /**
     * 取消开黑订单
     */
    @POST("api/Home/CancelVideoOrder")
    Call<CommonVO> cancelVideoOrder(@Query("oid") int oid);

    /**
     * 客户/玩家开始开黑
     */
    @GET("api/VideoLink/BeginVideo")
    Call<VideoStartVO> beginVideo(@Query("oid") int oid);

    /**
     * 用户提现申请
     */
    @FormUrlEncoded
    @POST("api/Users/AddCashApply")
    Call<ApiResponse> addCashApply(@FieldMap Map<String, Object> map);

    /**
     * 用户账户信息
     */
    @GET("api/Users/GetUserAccountOutput")
    Call<ApiResponsible<UserAccountVO>> getUserAccountOutput();

    /**
     * 取消用户加入的订单
     */
    @GET("api/Home/CancalUserJoinOrder/{id}")
    Call<ApiResponse> cancalUserJoinOrder(@Path("id") int id);


    /**
     * 推荐好友信息
     */
    @GET("api/Users/GetUserCodeInfo")
    Call<ApiResponsible<RecommendFriendsVO>> getUserCodeInfo();

    /**
     * 充值记录详情信息
     */
    @GET("api/Users/GetRechargeLog/{id}")
    Call<ApiResponsible<RechargeVO>> getRechargeLog(@Path("id") int oid, @Query("type") int type);


    /**
     * 提交投诉
     */
    @FormUrlEncoded
    @POST("/api/System/AddReport")
    Call<CommonVO> getReport(@FieldMap Map<String, Object> map);

    /**
     * 设置接收视频聊天
     */
    @GET("api/Users/UpdateIsVideoChat")
    Call<CommonVO> updateIsVideoChat(@Query("key") int i);

    /**
     * 设置接收消息通知
     */
    @GET("api/Users/UpdateIsMessage")
    Call<ApiResponse> updateIsMessage(@Query("key") int i);

    /**
     * 设置线上约会
     */
    @GET("api/Users/UpdateIsOnlineDating")
    Call<CommonVO> updateIsOnlineDating(@Query("key") int i);

    /**
     * 获取黑名单列表
     */
    @GET("api/Message/GetMyBlackList")
    Call<ApiResponsible<List<BlackVO>>> getMyBlackList();


    /**
     * 获取玩家获得的勋章
     */
    @GET("api/Users/GetUserMedal")
    Call<ApiResponsible<List<UserMedalVO>>> getUserMedal(@Query("pageindex") int pageindex,
                                                         @Query("pagesize") int pagesize);

    /**
     * 获取比例
     */
    @GET("api/System/GetGlbProportion")
    Call<ApiResponsible<List<GlbProportionVO>>> getGlbProportion(@Query("type") int type);

    /**
     * 获取地址列表
     */
    @GET("/api/Home/GetAddressList")
    Call<AddressListVO> getAddressList(@Query("location") String location,
                                       @Query("typeid") int typeid,
                                       @Query("keyword") String keyword,
                                       @Query("city") String city,
                                       @Query("pageindex") String pageindex,
                                       @Query("pagesize") String pagesize);


    /**
     * 加入黑名单
     */
    @GET("/api/Message/AddBlackList")
    Call<CommonVO> addBlackList(@Query("uid") int uid);


    /**
     * 删除黑名单
     */
    @GET("/api/Message/DeleteMyBlackList")
    Call<CommonVO> deleteMyBlackList(@Query("uid") int uid);


    /**
     * 查询手机号
     */
    @GET("api/Users/TestPhone")
    Call<ApiResponsible<TestPhoneVO>> testPhone(@Query("phone") String phone);

    /**
     * 验证手机 验证码
     */
    @GET("api/Users/TestPhontCode")
    Call<ApiResponse> testPhontCode(@Query("phone") String phone, @Query("code") String code);

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("api/Users/UpdateUserInfo")
    Call<ApiResponse> updateUserInfo(@FieldMap Map<String, Object> map);

    /**
     * 订单详情信息
     */
    @GET("/api/Home/GetOrderInfo ")
    Call<OrderDetailsVO> getOrderInfo(@Query("oid") int oid);

    /**
     * 获取服务者位置
     */
    @GET("api/Home/GetServerLocation")
    Call<ApiResponsible<List<MapServerLocationVO>>> getServerLocation(@Query("oid") int oid);


    /**
     * 删除收藏
     */
    @GET("/api/Users/DeleteUserCollection")
    Call<CommonVO> deleteUserCollection(@Query("uid") int uid);

    /**
     * 玩家收藏（关注）
     */
    @GET("/api/Users/AddUserCollection")
    Call<CommonVO> addUserCollection(@Query("uid") int uid);


    /**
     * 收藏列表
     */
    @GET("api/Users/GetUserCollection")
    Call<ApiResponsible<List<CollectionVO>>> getUserCollection();


    /**
     * 获取用户圈子 数据
     */
    @GET("api/FriendsRing/GetUserFriendsRings")
    Call<FriendsListVO> getUserFriendsRings(@Query("uid") int uid,
                                            @Query("pageindex") int pageindex,
                                            @Query("pagesize") int pagesize);


    /**
     * 获取服务者订单详情
     */
    @GET("api/Home/GetServerOrderInfo")
    Call<ApiResponsible<ServiceOrderDetailVO>> getServerOrderInfo(@Query("oid") int oid);

    /**
     * 获取所有系统通知
     */
    @GET("api/Message/GetUserMessage")
    Call<ApiResponsible<List<NewsAllVO>>> getSysList(@Query("pageindex") String pageindex,
                                                     @Query("pagesize") int pagesize);

    /**
     * 清空消息
     */
    @GET("api/Message/ClearUserMessage")
    Call<ApiResponse> clearMessage(@Query("ids") String ids);

    /**
     * 系统通知详情
     */
    @GET("api/Message/GetUserMessageInfo/{id}")
    Call<ApiResponsible<NewsDetailsVO>> getSysDetails(@Path("id") int id);

    /**
     * 获取优惠券微信预付订单
     */
    @GET("api/Users/GetCouponPrepay")
    Call<ApiResponsible<WXPayEntryVO>> getCouponPrepay(@Query("oid") int oid, @Query("ip") String ip);

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("api/Users/BindOpenId")
    Call<ApiResponse> bindOpenId(@FieldMap Map<String, Object> map);

    /**
     * 合并账号
     */
    @GET("api/Users/MergeAccount")
    Call<ApiResponsible<MergeAccountVO>> mergeAccount(@Query("type") int type, @Query("code") String code,
                                                      @Query("openId") String openId, @Query("phone") String phone);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("api/Users/GetUserByOpenId")
    Call<ApiResponsible<UserInfoVO>> getUserByOpenId(@FieldMap Map<String, Object> map);

    /**
     * 用余额开通会员等级
     */
    @FormUrlEncoded
    @POST("api/Users/UserBuyMemberToAmount")
    Call<ApiResponse> userBuyMemberToAmount(@FieldMap Map<String, Object> map);

    /**
     * 用户开通会员等级信息
     */
    @FormUrlEncoded
    @POST("api/Users/UserBuyMember")
    Call<ApiResponsible<OrderInformationVO>> userBuyMember(@FieldMap Map<String, Object> map);

    /**
     * 积分信息
     */
    @GET("api/Users/GetUserPointsInfo")
    Call<ApiResponsible<MyCreditValueVO>> getUserPointsInfo();


    /**
     * 资金明细
     */
    @GET("api/Users/GetUserFundLog")
    Call<ApiResponsible<List<AccountDetailsVO>>> getUserFundLog(@Query("begintime") String begintime,
                                                                @Query("endtime") String endtime,
                                                                @Query("type") int type,
                                                                @Query("pageindex") int pageindex,
                                                                @Query("pagesize") int pagesize);

    /**
     * 获取身份证认证信息
     */
    @GET("api/Users/GetUserIdCardAuthen")
    Call<ApiResponsible<AuthenVO>> getUserIdCardAuthen();

    /**
     * 开通微信支付鹅那鱼蛋订单
     */
    @FormUrlEncoded
    @POST("api/Users/AddGlOrder")
    Call<ApiResponsible<UserGLCurrencyVO>> addGlOrder(@FieldMap Map<String, Object> map);


    /**
     * 获取开通鹅那鱼蛋微信预付订单
     */
    @GET("api/Users/GetGlCurrencyPrepay")
    Call<ApiResponsible<WXPayEntryVO>> getGlCurrencyPrepay(@Query("oid") int oid, @Query("ip") String ip);

    /**
     * 客户结算
     */
    @GET("api/VideoLink/VideoSettlementOrder")
    Call<CommonVO> videoSettlementOrder(@Query("oid") int oid, @Query("type") int type);

    /**
     * 兑换
     */
    @POST("api/Users/ExchangeGlcurrency/{id}")
    Call<ApiResponse> exchangeGlcurrency(@Path("id") int id);

    /**
     * 获取用户信息
     */
    @GET("api/Users/GetUserInfo/{id}")
    Call<ApiResponsible<UserInfoVO>> getUserInfo(@Path("id") int id);

    /**
     * 添加用户
     */
    @FormUrlEncoded
    @POST("api/Users/AddUser")
    Call<ApiResponsible<UserInfoVO>> addUser(@FieldMap Map<String, Object> map);

    /**
     * 获取用户主页信息
     */
    @GET("/api/Users/GetUsersInfo")
    Call<UserMainVO> getUsersInfo(@Query("uid") int uid);

    /**
     * 获取用户签名
     */
    @GET("api/Users/GetUserSig/{id}")
    Call<SignVO> getSign(@Path("id") String userId);

    /**
     * 获取好友列表
     */
    @GET("api/Message/GetMyFriends")
    Call<MailVO> getMail();

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("token")
    Call<TokenBean> getToken(@FieldMap Map<String, Object> map);

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("api/Users/Register")
    Call<ApiResponsible<RegisterBean>> register(@FieldMap Map<String, Object> map);

    /**
     * 获取专业列表
     */
    @GET("api/Users/GetProfessions")
    Call<ApiResponsible<List<ProfessionsVO>>> getProfessions();

    /**
     * 实名认证信息
     */
    @FormUrlEncoded
    @POST("api/Users/UserAuthen")
    Call<ApiResponse> userAuthen(@FieldMap Map<String, Object> map);

    /**
     * 获取实名认证状态
     */
    @GET("api/Users/GetAuthen")
    Call<ApiResponsible<AuthentticationStateVO>> getAuthen();

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/Users/ForgetPassword")
    Call<ApiResponse> forgetPassword(@FieldMap Map<String, Object> map);

    /**
     * 获取七牛云上传凭证
     */
    @GET("api/System/GetUpToken")
    Call<ApiResponsible<String>> getUpToken(@Query("bucket") String bucket);

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("api/Users/UserRecharge")
    Call<ApiResponsible<OrderInformationVO>> userRecharge(@FieldMap Map<String, Object> map);

    /**
     * 视频认证
     */
    @FormUrlEncoded
    @POST("/api/Users/UserVideoAuthen")
    Call<CommonVO> userVideoAuthen(@FieldMap Map<String, Object> map);

    /**
     * 信息反馈
     */
    @FormUrlEncoded
    @POST("/api/System/AddFeedBack")
    Call<CommonVO> getFeedBack(@FieldMap Map<String, Object> map);


    /**
     * 设置隐私
     */
    @GET("api/Users/UpdateIsPrivacy")
    Call<ApiResponse> updateIsPrivacy(@Query("key") int i);

    /**
     * 获取配置信息
     */
    @GET("api/System/GetConfigList")
    Call<ApiResponsible<List<SystemConfigVO>>> getConfig(@Query("key") String key);

    /**
     * 上传用户定位信息
     */
    @GET("api/Users/AddUserPosition")
    Call<ApiResponse> addUserPosition(@Query("lng") String lng,
                                      @Query("lat") String lat);

    /**
     * 添加订单评价
     */
    @FormUrlEncoded
    @POST("api/Home/AddUserJoinComment")
    Call<CommonVO> addUserJoinComment(@FieldMap Map<String, Object> map);
}
