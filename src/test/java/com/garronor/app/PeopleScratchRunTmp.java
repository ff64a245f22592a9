package com.garronor.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.utils.AppContext;
import com.google.gson.Gson;
import com.lanrotro.baselibrary.utils.EncryptUtils;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// scratch run of helper "people" (temporary, not part of the project)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleScratchRunTmp {
    static String only = System.getProperty("people.only", "");

    void login(String phone) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", EncryptUtils.md5("123456"));
        map.put("grant_type", "password");
        TokenBean t = new BaseLoader().getToken(map).execute().body();
        SharedPreferences.Editor e = AppContext.getInstance().getSharedPreferences().edit();
        e.putString("ACCESS_TOKEN", "Bearer " + t.getAccess_token()).putString("REFRESH_TOKEN", t.getRefresh_token()).putString("USERID", t.getUserId()).commit();
        UserInfoVO u = new BaseLoader().getUserInfo(Integer.parseInt(t.getUserId())).execute().body().getResponse();
        AppContext.getInstance().getSharedPreferences().edit().putString("userInfo", new Gson().toJson(u)).putString("NICKNAME", u.getNickname()).commit();
        String types = new Gson().toJson(new BaseLoader().getType().execute().body());
        AppContext.getInstance().getSharedPreferences().edit().putString("typeList", types).commit();
    }

    Activity run(String name, Class<? extends Activity> cls, Intent extras) throws Exception {
        if (!only.isEmpty() && !only.contains(name)) return null;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) i.putExtras(extras);
        try {
            Activity a = Robolectric.buildActivity(cls, i).setup().get();
            AppTestSupport.runFor(2500);
            AppTestSupport.savePng(a, new File("/tmp/people/screens/" + name + ".png"));
            System.out.println("PEOPLE OK " + name);
            return a;
        } catch (Throwable t) {
            System.out.println("PEOPLE FAIL " + name + " " + t);
            t.printStackTrace(System.out);
            return null;
        }
    }

    @Test
    public void screens() throws Exception {
        AppTestSupport.startServer();
        login(System.getProperty("people.phone", "13800000001"));
        Class<?>[] c = {};
        String[] names = System.getProperty("people.list",
                "activity.VideoActivity:id=2,activity.VideoActivity:id=3,activity.SeonewActivity,activity.ReportActivity:reportContentId=2,activity.AdviceActivity,activity.WaiterFirstActivity,user.activity.PersonalDataActivity,user.activity.MyAccountActivity:id=1,user.activity.AccountDetailsActivity,user.activity.WithdrawalsActivity:amount=D10.0,user.activity.BalanceRechargeActivity,user.activity.BondActivity:amount=S100:bondId=1,user.activity.BuyMemberActivity:member=0:amount=S100:memberEndTime=S2020-01-01,user.activity.GalaCurrencyActivity:amount=S100,user.activity.MyCreditValueActivity,user.activity.IntegrityIntegralActivity,user.activity.MyCollectionActivity,user.activity.RecommendFriendsActivity,user.activity.AuthenticationCenterActivity,user.activity.PlatformAuthenticationActivity,user.activity.CreditRulesActivity:content=<b>规则</b>,publicSet.activity.CommonProblemActivity,activity.MainActivity").split(",");
        for (String spec : names) {
            String[] p = spec.split(":");
            Intent x = new Intent();
            for (int k = 1; k < p.length; k++) {
                String[] kv = p[k].split("=", 2);
                String v = kv.length > 1 ? kv[1] : "";
                if (v.matches("-?\\d+")) x.putExtra(kv[0], Integer.parseInt(v));
                else if (v.startsWith("S")) x.putExtra(kv[0], v.substring(1));
                else if (v.startsWith("D")) x.putExtra(kv[0], Double.parseDouble(v.substring(1)));
                else x.putExtra(kv[0], v);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("com.garronor.app." + p[0]);
            run(p[0].substring(p[0].lastIndexOf('.') + 1) + (p.length > 1 ? "_" + p[1].replace('=', '-') : ""), cls, x);
        }
    }
}
