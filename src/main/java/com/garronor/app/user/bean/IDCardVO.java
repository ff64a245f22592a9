package com.garronor.app.user.bean;

/**
 * 身份证识别结果
 */
public class IDCardVO {
}
