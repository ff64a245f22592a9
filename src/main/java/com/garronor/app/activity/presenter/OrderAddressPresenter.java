/*
 * Searches places around a location with a plain OkHttp GET, parses the JSON with Gson into
 * AddressListVO and passes it to OrderAddressView. Each getAddressList builds a new client and
 * stores its call so cancelCall can stop the latest one.
 */
package com.garronor.app.activity.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.garronor.app.activity.view.OrderAddressView;
import com.garronor.app.base.Presenter;
import com.garronor.app.bean.AddressListVO;
import com.google.gson.Gson;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 订单地址
 */
public class OrderAddressPresenter extends Presenter<OrderAddressView> {

    private Context context;

    /**
     * Static and shared by every instance; it logs each request and response under the C_API tag,
     * and its level is set to BODY on every call.
     */
    private static HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.i("C_API", message);
        }
    });

    private Call call;

    public OrderAddressPresenter(OrderAddressView view, Context context) {
        super(view, context);
        this.context=context;
    }

    public void getAddressList(String location,String keyword,String city,int pageindex) {
        // Location, keyword and city are URL-encoded; offset=10 asks for ten results per page and
        // pageindex selects which page.
        String url = HttpUrlUtil.HTTP_HOST + "/v3/place/around?key=YOUR_AMAP_KEY&location="+Uri.encode(location)+"&keywords="+Uri.encode(keyword)+"&types=&city="+Uri.encode(city)+"&offset=10&page="+pageindex+"&extensions=all";
        Request request = new Request.Builder().url(url).build();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder().addNetworkInterceptor(mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY));
        OkHttpClient okHttpClient = httpBuilder
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // OkHttp runs these callbacks on a background thread, so the view methods below are called
        // off the main thread.
        call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The view receives null on any I/O failure, including a cancelled call.
                getPresenterView().getAddressList(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status is parsed the same way; the body is read fully into one
                // string, and it can be read only once.
                final String json = response.body().string();
                if (json != null) {
                    AddressListVO addressList=new Gson().fromJson(json, AddressListVO.class);
                    getPresenterView().getAddressList(addressList);
                }
            }
        });
    }

    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
