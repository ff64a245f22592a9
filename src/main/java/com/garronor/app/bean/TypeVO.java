package com.garronor.app.bean;

/**
 * 服务类型
 */
public class TypeVO {
}
