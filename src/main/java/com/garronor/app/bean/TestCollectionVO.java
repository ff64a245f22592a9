package com.garronor.app.bean;

/**
 * 是否已关注的返回
 */
public class TestCollectionVO extends ApiResponse {
}
