/*
 * Turns custom NIM notifications broadcast to the app into system notifications that open a screen
 * chosen by the payload's type. onReceive accepts only this package's custom-notification action
 * and parses the content as JSON with fields type, msg and id. When type is present it passes them
 * to showNotification. showNotification picks a target Intent, or LoginActivity when no account is
 * cached, then wraps it in a PendingIntent and posts it: through a channel on Android 8.0 and
 * later, through NotificationCompat before that. Some types also ask UserInfoPresenter for user
 * info, which returns through getUserInfo, where it is saved to SharedPreferences and posted on
 * EventBus.
 */
package com.garronor.app.utils.nim.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garronor.app.GarroNorApplication;
import com.garronor.app.R;
import com.garronor.app.activity.OrderDetailsActivity;
import com.garronor.app.activity.RobOrderSetActivity;
import com.garronor.app.activity.WebActivity;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.UserInfoPresenter;
import com.garronor.app.login.view.UserInfoView;
import com.garronor.app.provider.activity.ServiceProviderDetailActivity;
import com.garronor.app.sysmsg.NewDetailActivity;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.AppCache;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 自定义通知接收器
 */

public class CustomNotificationReceiver extends BroadcastReceiver implements UserInfoView{

    private static final String TAG = "CustomNotificationReceiver";
    /**
     * Both fields are reassigned at the start of every onReceive, so showNotification relies on
     * onReceive having run first on this instance.
     */
    private GarroNorApplication garroNorApplication;
    private UserInfoPresenter uip;

    @Override
    public void onReceive(Context context, Intent intent) {
        garroNorApplication = (GarroNorApplication) context.getApplicationContext();
        // The presenter is given this receiver as its UserInfoView, so fetched user data arrives
        // in getUserInfo below.
        uip = new UserInfoPresenter(this,context);
        // Built from the running package name; for package com.garronor.app it is
        // com.garronor.app.ACTION.RECEIVE_CUSTOM_NOTIFICATION. Broadcasts with any other action
        // are ignored.
        String action = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (action.equals(intent.getAction())) {
            // 获取自定义通知消息
            CustomNotification notification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            //接收到信息会在这里打印


            LogUtil.v(TAG, notification.getContent());

            JSONObject js = null;
            try {
                // The content is expected to be a JSON object: type selects the target screen, msg
                // becomes the notification text, and id carries an order id, a time or a URL
                // depending on type.
                js = JSONObject.parseObject(notification.getContent());
                // Payloads without a type post nothing; msg and id may still be null when
                // showNotification is called.
                if(js!=null&&js.getString("type")!=null){
                    String content = js.getString("msg");
                    String id = js.getString("id");
                    String type = js.getString("type");

                    showNotification(context,content,type,id);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and no notification is shown for it.
                LogUtil.e(TAG,e.getMessage());
            }



            // Logged for every broadcast with the matching action, whether or not a notification
            // was posted.
            LogUtil.i(TAG, "receive custom notification: " + notification.getContent()
                    + " from :" + notification.getSessionId() + "/" + notification.getSessionType());
        }
    }

    /**
      * 0 抢单 1 订单模块（订单详情） 2 手工单 3 自定义派单时间 4 用户待预约 5 接近派单时间通知 6 后台修改服务人员后服务人员通知
      * 7 扫码核销 8 系统消息 9 网页
     */
    public void showNotification(Context context , String content , String type , String id){
        //这里进跳转到相应页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later require a channel; creating one again with an existing ID does
            // not add a second channel, so this runs on every call.
            String channelID = "1";
            String channelName = "旮旯曼";
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Intent intent;

            // With no cached account every type opens LoginActivity, and none of the type-specific
            // side effects such as starting the service or refreshing user info run.
            if(TextUtils.isEmpty(AppCache.getAccount())){
                intent = new Intent(context, LoginActivity.class);
            }else{
                if(type.equals("0")){
                    intent = new Intent(context, RobOrderSetActivity.class);
                }else if(type.equals("1")){
                    // For types 1, 2, 5 and 6 id must be a decimal integer order id;
                    // Integer.parseInt throws NumberFormatException otherwise, and that exception
                    // is not a JSONException, so the handler in onReceive does not catch it.
                    intent = new Intent(context, OrderDetailsActivity.class).putExtra("id",Integer.parseInt(id));
                }else if(type.equals("2")){
                    intent = new Intent(context, ServiceProviderDetailActivity.class).putExtra("oid",Integer.parseInt(id));
                }else if(type.equals("3")){
                    // Type 3 starts the location update service at most once. The started Intent
                    // is stored on the application, and later type-3 messages skip the start while
                    // getServiceIntent returns non-null. id is passed as the time extra, and the
                    // posted notification carries this Intent, which names no activity class.
                    intent = new Intent();
                    if(garroNorApplication.getServiceIntent()==null){
                        intent.setAction("com.garronor.app.service.UpdateServiceLocationService");
                        intent.putExtra("time",id);
                        intent.setPackage(context.getPackageName());
                        context.startService(intent);
                        garroNorApplication.setServiceIntent(intent);
                    }
                }else if(type.equals("4")){
                    // Types 4, 8 and any unlisted type also refresh user info for the USERID
                    // stored in SharedPreferences, so the unread count is updated through
                    // getUserInfo.
                    uip.getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID","")));
                    intent = new Intent(context, OrderDetailsActivity.class).putExtra("id",Integer.parseInt(id)).putExtra("type",1);
                }else if(type.equals("5")){
                    intent = new Intent(context, ServiceProviderDetailActivity.class).putExtra("oid",Integer.parseInt(id));
                }else if(type.equals("6")){
                    intent = new Intent(context, ServiceProviderDetailActivity.class).putExtra("oid",Integer.parseInt(id));
                }else if(type.equals("7")){
                    intent = new Intent();
                }else if(type.equals("8")){
                    uip.getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID","")));
                    intent = new Intent(context, NewDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", Integer.parseInt(id));
                }else if(type.equals("9")){
                    // For type 9 id holds the page URL and the message text doubles as its title.
                    intent = new Intent(context, WebActivity.class).putExtra("title",content).putExtra("url",id);
                }else{
                    // Any unlisted type is handled like type 8, opening NewDetailActivity with id.
                    uip.getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID","")));
                    intent = new Intent(context, NewDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", Integer.parseInt(id));
                }
            }

            // setFlags replaces all flags on the Intent. CLEAR_TOP finishes the activities above
            // an existing instance of the target in its task instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code comes from id, so different ids keep separate PendingIntents. A
            // repeat of the same id and target reuses the earlier one, with its extras replaced
            // through FLAG_UPDATE_CURRENT; a null id uses 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id == null ? 0 : id.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(channelName);
            builder.setContentText(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.mipmap.app_logo_round);
            builder.setAutoCancel(true);
            builder.setTicker(content);
            // On Android 8.0 and later the channel's settings decide the sound; this URI names the
            // raw resource msg under package com.garronor.app.
            builder.setSound(Uri.parse("android.resource://com.garronor.app/raw/msg"));
            builder.setChannelId(channelID);
            builder.build();
            Notification notification = builder.build();
            // The notification ID is the current time in whole seconds, so 5999 ms gives 5. Each
            // message gets its own entry unless two arrive within the same second, in which case
            // the later one replaces the earlier.
            notificationManager.notify((int) (System.currentTimeMillis()/1000), notification);
        }else{
            // Below Android 8.0 no channel is needed, and the routing repeats the branch above.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent;
            if(TextUtils.isEmpty(AppCache.getAccount())){
                intent = new Intent(context, LoginActivity.class);
            }else{
                if(type.equals("0")){
                    intent = new Intent(context, RobOrderSetActivity.class);
                }else if(type.equals("1")){
                    intent = new Intent(context, OrderDetailsActivity.class).putExtra("id",Integer.parseInt(id));
                }else if(type.equals("2")){
                    intent = new Intent(context, ServiceProviderDetailActivity.class).putExtra("oid",Integer.parseInt(id));
                }else if(type.equals("3")){
                    intent = new Intent();
                    if(garroNorApplication.getServiceIntent()==null){
                        intent.setAction("com.garronor.app.service.UpdateServiceLocationService");
                        intent.putExtra("time",id);
                        intent.setPackage(context.getPackageName());
                        context.startService(intent);
                        garroNorApplication.setServiceIntent(intent);
                    }
                }else if(type.equals("4")){
                    uip.getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID","")));
                    intent = new Intent(context, OrderDetailsActivity.class).putExtra("id",Integer.parseInt(id)).putExtra("type",1);
                }else if(type.equals("5")){
                    intent = new Intent(context, ServiceProviderDetailActivity.class).putExtra("oid",Integer.parseInt(id));
                }else if(type.equals("6")){
                    // On this path type 6 opens OrderDetailsActivity with id, where the Android
                    // 8.0 branch opens ServiceProviderDetailActivity.
                    intent = new Intent(context, OrderDetailsActivity.class).putExtra("id",Integer.parseInt(id));
                }else if(type.equals("7")){
                    intent = new Intent();
                }else if(type.equals("8")){
                    uip.getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID","")));
                    intent = new Intent(context, NewDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", Integer.parseInt(id));
                }else if(type.equals("9")){
                    intent = new Intent(context, WebActivity.class).putExtra("title",content).putExtra("url",id);
                }else{
                    uip.getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID","")));
                    intent = new Intent(context, NewDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", Integer.parseInt(id));
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id == null ? 0 : id.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("旮旯曼");
            builder.setContentText(content);
            // DEFAULT_ALL turns on the system's default sound, vibration and lights for this
            // notification.
            builder.setDefaults(Notification.FLAG_SHOW_LIGHTS|Notification.DEFAULT_ALL);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.mipmap.app_logo_round);
            builder.setAutoCancel(true);
            builder.setTicker(content);
            builder.setSound(Uri.parse("android.resource://com.garronor.app/raw/msg"));
            builder.build();
            Notification notification = builder.build();
            notificationManager.notify((int) (System.currentTimeMillis()/1000), notification);
        }
    }

    @Override
    public void getUserInfo(UserInfoVO userInfoVO) {
        // Callback for the user info fetch. The JSON copy, user type and unread count are written
        // before the events are posted.
        SharedPreferences.Editor editor = AppContext.getInstance().getSharedPreferences().edit();
        editor.putString("userInfo",new Gson().toJson(userInfoVO));
        editor.putString("USERTYPE",userInfoVO.getUserType());
        editor.putInt("noReadNumber",userInfoVO.getSystemMsgNoReadNumber());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // EventBus subscribers reading these keys see the new values.
        editor.apply();
        EventBus.getDefault().post(userInfoVO);
        // A separate NoReadNumber event carries only the unread system message count, for
        // listeners that need just that number.
        NoReadNumber noReadNumber = new NoReadNumber();
        noReadNumber.setNumber(userInfoVO.getSystemMsgNoReadNumber());
        EventBus.getDefault().post(noReadNumber);
    }
}
