/*
 * Builds a single Retrofit instance for the user base URL and hands out service proxies from it.
 * Its OkHttp client runs BaseLoader.AUTHORIZATION and then a TokenInterceptor on each call, logs
 * on the network side, and applies fixed connect, read and write timeouts in seconds.
 */
package com.garronor.app.http;

import android.util.Log;

import com.google.gson.Gson;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TokenHttpMethods {
    //连接超时时间
    private static final int DEFAULT_TIMEOUT = 5;
    //读取超时时间
    private static final int DEFAULT_READ_TIME_OUT = 10;
    /**
     * Assigned once in the private constructor and only read afterwards by create.
     */
    private Retrofit retrofit;
    private final static String API_TAG = "C_API";
    /**
     * "打印日志" 的拦截器
     */
    private static HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.v(API_TAG, message);
        }
    });

    /**
     * 静态内部类单例类
     */
    private static class SingletonHolder {
        /**
         * The JVM creates this on the first getInstance call, and class initialisation makes that
         * creation run exactly once even when threads race.
         */
        private static final TokenHttpMethods INSTANCE = new TokenHttpMethods();
    }

    /**
     * 获取单例
     */
    public static TokenHttpMethods getInstance() {
        return TokenHttpMethods.SingletonHolder.INSTANCE;
    }

    /**
     * Application interceptors run in the order they are added, so TokenInterceptor sees each
     * request after AUTHORIZATION has handled it. The static logging interceptor is configured
     * here by setLevel.
     */
    private TokenHttpMethods() {

        //只打印请求行和响应码，不打印含密码和 Token 的头与请求体
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(BaseLoader.AUTHORIZATION)
                .addInterceptor(new TokenInterceptor())
                .addNetworkInterceptor(mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC));

        //设置超时
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        // The scalars converter is registered first, so String and primitive response types are
        // read raw. Every other type falls through to Gson.
        Gson gson = new Gson();
        //创建retrofit对象
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(HttpUrlUtil.HTTP_USER_URL)
                .build();
    }


    /**
     * 生成Retrofit代理
     */
    public <T> T create(Class<T> service) {
        // Any interface annotated like NetworkRequest can be passed in. Its calls then share this
        // client, its interceptors and its base URL.
        return retrofit.create(service);
    }

}
