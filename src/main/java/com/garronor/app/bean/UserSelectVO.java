package com.garronor.app.bean;

/**
 * 用户选择服务者的返回
 */
public class UserSelectVO extends ApiResponse {
}
