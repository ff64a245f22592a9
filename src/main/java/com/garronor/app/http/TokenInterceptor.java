/*
 * Retries a request whose response is 401, as long as a refresh token is stored in the app's
 * SharedPreferences. It first asks for a new token with the refresh_token grant. If that yields no
 * access token, it tries the password grant with the stored username and password. On success it
 * saves the new tokens and user id, closes the 401 response and proceeds again with a fresh
 * Authorization header. Each token request goes through BaseLoader.getToken and runs synchronously
 * on the OkHttp thread that is handling the original call.
 */
package com.garronor.app.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.utils.AppContext;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

/**
 * Token 失效（401）时刷新 Token 并重新请求
 */

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Local to each call: requests on other OkHttp threads refresh with their own token
        Call<TokenBean> call;
        String newToken;
        TokenBean tokenBean;

        Request request = chain.request();
        // The first attempt always goes out unchanged. Only its status code decides whether any
        // token work happens.
        Response originalResponse = chain.proceed(request);

        //返回值为401时 ；token失效
        if (originalResponse.code() == 401 && !TextUtils.isEmpty(AppContext.getInstance().getSharedPreferences().getString("REFRESH_TOKEN",""))){

            //使用Refreshtoken 刷新Token
            HashMap<String, Object> map = new HashMap<>();
            // The value was already checked as non-empty in the condition above, so this sends a
            // real refresh token.
            map.put("refresh_token",AppContext.getInstance().getSharedPreferences().getString("REFRESH_TOKEN",""));
            map.put("grant_type","refresh_token");

            BaseLoader baseLoader = new BaseLoader();
            call = baseLoader.getToken(map);
            // The request is synchronous and blocks this interceptor thread. An IOException from
            // it propagates out of intercept, and Retrofit's body() is null for a non-2xx reply,
            // which leads to the password-grant branch below.
            tokenBean = call.execute().body();
            if (tokenBean != null) {
                newToken = tokenBean.getAccess_token();
                // A body that parses but carries an empty access token also falls back to the
                // password grant.
                if (!TextUtils.isEmpty(newToken)){
                    //  验证 已经通过
                    SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                    // The stored value already includes the "Bearer " prefix. That is why the
                    // old-token fallbacks below put it into the header as-is.
                    edit.putString("ACCESS_TOKEN", "Bearer " + tokenBean.getAccess_token());
                    edit.putString("TOKEN_TYPE", tokenBean.getToken_type());
                    edit.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
                    edit.putString("USERID", tokenBean.getUserId());
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so later calls on other threads read the new tokens straight
                    // away.
                    edit.apply();

                    //使用新Token 请求数据
                    Request newRequest = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + newToken)
                            .build();

                    // Releases the 401 response's body and connection before the chain is run a
                    // second time.
                    originalResponse.close();
                    return chain.proceed(newRequest);
                } else{

                    //使用账号密码 获取 Token
                    HashMap<String, Object> map2 = new HashMap<>();
                    // Missing credentials become empty strings and are still sent. In that case
                    // the server's reply decides the outcome.
                    map2.put("username",AppContext.getInstance().getSharedPreferences().getString("INTENT_USERNAME",""));
                    map2.put("password",AppContext.getInstance().getSharedPreferences().getString("INTENT_PASSWORD",""));
                    map2.put("grant_type","password");
                    call = baseLoader.getToken(map2);

                    tokenBean = call.execute().body();
                    // Guards against a null body so that a failed password login reaches the
                    // old-token branch instead of throwing.
                    newToken = tokenBean != null ? tokenBean.getAccess_token() : null;
                    if (!TextUtils.isEmpty(newToken)){
                        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                        edit.putString("ACCESS_TOKEN", "Bearer " + tokenBean.getAccess_token());
                        edit.putString("TOKEN_TYPE", tokenBean.getToken_type());
                        edit.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
                        edit.putString("USERID", tokenBean.getUserId());
                        edit.apply();

                        //使用新token 重新请求
                        Request newRequest = chain.request().newBuilder()
                                .header("Authorization", "Bearer " + newToken)
                                .build();
                        originalResponse.close();
                        return chain.proceed(newRequest);
                    } else{

                        //使用老Token 请求数据
                        newToken = AppContext.getInstance().getSharedPreferences().getString("ACCESS_TOKEN","");
                        // Preferences change only when a grant succeeds, so this is normally the
                        // token that just earned the 401, unless another call stored a new one
                        // meanwhile. If it is empty, control falls through and the 401 response is
                        // returned.
                        if (!TextUtils.isEmpty(newToken)){
                            Request newRequest = chain.request().newBuilder()
                                    .header("Authorization", newToken)
                                    .build();
                            originalResponse.close();
                            return chain.proceed(newRequest);
                        }
                    }
                }
            } else{

                //使用账号密码 获取 Token
                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("username",AppContext.getInstance().getSharedPreferences().getString("INTENT_USERNAME",""));
                map2.put("password",AppContext.getInstance().getSharedPreferences().getString("INTENT_PASSWORD",""));
                map2.put("grant_type","password");
                call = baseLoader.getToken(map2);
                tokenBean = call.execute().body();
                // Unlike the branch above, a null body or a null token here skips the old-token
                // fallback entirely and goes straight to returning the 401 response. For example,
                // if both the refresh and the password requests return non-2xx, tokenBean is null
                // here and the caller gets the first response.
                if (tokenBean != null && tokenBean.getAccess_token()!=null){
                    newToken = tokenBean.getAccess_token();
                    if (!TextUtils.isEmpty(newToken)){
                        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                        edit.putString("ACCESS_TOKEN", "Bearer " + tokenBean.getAccess_token());
                        edit.putString("TOKEN_TYPE", tokenBean.getToken_type());
                        edit.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
                        edit.putString("USERID", tokenBean.getUserId());
                        edit.apply();

                        //使用新token 重新请求
                        Request newRequest = chain.request().newBuilder()
                                .header("Authorization", "Bearer " +newToken)
                                .build();

                        originalResponse.close();
                        return chain.proceed(newRequest);
                    } else{

                        //使用老Token 请求数据
                        newToken = AppContext.getInstance().getSharedPreferences().getString("ACCESS_TOKEN","");
                        if (!TextUtils.isEmpty(newToken)){
                            Request newRequest = chain.request().newBuilder()
                                    .header("Authorization", newToken)
                                    .build();

                            originalResponse.close();
                            return chain.proceed(newRequest);
                        }
                    }
                }
            }
            // Reached whenever no retry was made. The caller receives the original 401 unchanged
            // and still open.
            return  originalResponse;
        } else{
            //返回值不为401 或 RefreshToken 为空
            return originalResponse;
        }
    }
}
