package com.garronor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every call reopens the "GarroNor" file in private mode, apart from the default preferences in
 * AppContext. commit() writes synchronously and blocks the calling thread until the save finishes.
 */
public class SharedUtil {
    /**
     * SharedPreferences的文件名
     */
    private String FileName = "GarroNor";
    /**
     * 上下文
     */
    private Context ctx = null;

    /**
     * 构造一个对象
     *
     * @param ctx 使用此工具类的对象的上下文
     */
    public SharedUtil(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 返回一个字符串
     *
     * @param key 根据什么key获取
     * @return 返回的字符串
     */
    public String getStringValueByKey(String key) {
        // 请求一个SharedPreferences类
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        // 取key对应的数据，没有取到返回null
        return sharePre.getString(key, null);
    }

    /**
     * 保存一个字符串
     *
     * @param key   根据什么key保存
     * @param value 需要保存的字符串
     */
    public void saveStringValue(String key, String value) {
        // 请求一个SharedPreferences类
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        // 请求Editor类，用来编辑数据
        SharedPreferences.Editor editor = sharePre.edit();
        // 将需要保存的数据保存到key中
        editor.putString(key, value);
        // 提交保存
        editor.commit();
    }

}
