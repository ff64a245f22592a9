package com.garronor.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.garronor.app.AppTestSupport;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.ErrorBean;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.user.bean.UserAccountVO;
import com.garronor.app.utils.AppContext;
import com.google.gson.Gson;
import com.lanrotro.baselibrary.utils.EncryptUtils;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;

/** The HTTP layer as the presenters call it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoaderTest {

    private static final String CUSTOMER = "13800000001";

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    private static Response<TokenBean> token(String phone, String password) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", EncryptUtils.md5(password));
        map.put("grant_type", "password");
        return new BaseLoader().getToken(map).execute();
    }

    /** SignActivity's login: token with the md5 password, then GetUserInfo of the user the token names. */
    @Test
    public void passwordLoginThenUserInfo() throws Exception {
        TokenBean token = token(CUSTOMER, "123456").body();
        ApiResponsible<UserInfoVO> info = new BaseLoader().getUserInfo(Integer.parseInt(token.getUserId())).execute().body();
        assertTrue(info.isSuccess());
        assertEquals(CUSTOMER, info.getResponse().getPhone());
    }

    /** A wrong password is a 400 whose error_description TokenPresenter shows; without a login a user call is a 401. */
    @Test
    public void wrongPasswordAndMissingLoginAreRefused() throws Exception {
        Response<TokenBean> refused = token(CUSTOMER, "654321");
        assertEquals(400, refused.code());
        assertEquals("用户名或密码错误", new Gson().fromJson(refused.errorBody().string(), ErrorBean.class).getError_description());

        Response<ApiResponsible<UserAccountVO>> anonymous = new BaseLoader().getUserAccountOutput().execute();
        assertEquals(401, anonymous.code());
        assertNull(anonymous.body());
    }

    /** A stale ACCESS_TOKEN gets a 401; TokenInterceptor refreshes with REFRESH_TOKEN, stores the new pair and the call succeeds. */
    @Test
    public void staleTokenIsRefreshed() throws Exception {
        TokenBean login = token(CUSTOMER, "123456").body();
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences();
        prefs.edit().putString("ACCESS_TOKEN", "Bearer stale").putString("REFRESH_TOKEN", login.getRefresh_token()).commit();
        ConnectionPool pool = ((OkHttpClient) ((Retrofit) AppTestSupport.held(TokenHttpMethods.getInstance(), "retrofit")).callFactory()).connectionPool();
        int busy = pool.connectionCount() - pool.idleConnectionCount();

        ApiResponsible<UserAccountVO> account = new BaseLoader().getUserAccountOutput().execute().body();

        assertTrue(account.isSuccess());
        // the 401 answer was closed before the retry: no connection is left taken
        assertTrue(pool.connectionCount() - pool.idleConnectionCount() <= busy);
        assertEquals(login.getUserId(), prefs.getString("USERID", ""));
        String refresh = prefs.getString("REFRESH_TOKEN", "");
        assertNotEquals(login.getRefresh_token(), refresh);
        // the stored access token is accepted as it is: the next call needs no refresh
        assertTrue(new BaseLoader().getUserAccountOutput().execute().body().isSuccess());
        assertEquals(refresh, prefs.getString("REFRESH_TOKEN", ""));
    }
}
