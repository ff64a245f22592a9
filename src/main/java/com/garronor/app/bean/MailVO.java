package com.garronor.app.bean;

/**
 * 好友列表的返回
 */
public class MailVO extends ApiResponse {
}
