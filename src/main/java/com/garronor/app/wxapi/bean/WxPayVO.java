/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.garronor.app.wxapi.bean;

public class WxPayVO {

}
