package com.garronor.app.bean;

/**
 * 点赞/取消赞的返回
 */
public class ThumbsVO extends ApiResponse {
}
