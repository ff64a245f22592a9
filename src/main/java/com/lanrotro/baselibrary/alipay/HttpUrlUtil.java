/*
 * Builds the server URLs once, when the class loads, from the garronor.host system property or its
 * default; the retrofit base URL and both file prefixes all start with that host.
 */
package com.lanrotro.baselibrary.alipay;

/**
 * 服务器地址。主机由系统属性 garronor.host 指定，默认指向本机的服务端。
 */
public class HttpUrlUtil {

    public static final String HTTP_HOST = System.getProperty("garronor.host", "http://localhost:18080");
    /** retrofit 的 baseUrl */
    public static final String HTTP_USER_URL = HTTP_HOST + "/";
    /** 上传后公开文件的地址前缀 */
    public static final String HTTP_QINIU_URL = HTTP_HOST + "/files/";
    /** 上传后私有文件的地址前缀 */
    public static final String HTTP_QINIU_URI_PRIVATE = HTTP_HOST + "/files/";
}
