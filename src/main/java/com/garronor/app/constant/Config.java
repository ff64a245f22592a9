/*
 * Holds fixed value lists for age, weight and height, each built by ArrayUtils.newIntArray from a
 * pair of bounds, plus their unit labels; the private constructor prevents instantiation.
 */
package com.garronor.app.constant;

import com.lanrotro.baselibrary.utils.ArrayUtils;

import java.util.List;

/**
 * <p/>常量配置：取值范围与单位
 */
public  class Config {

    public static final List<Integer> RANGE_AGE = ArrayUtils.newIntArray(0,100);
    public static final List<Integer> RANGE_WEIGHT = ArrayUtils.newIntArray(35,100);
    public static final List<Integer> RANGE_HEIGHT = ArrayUtils.newIntArray(140,220);
    //描述单位
    public static final String UNIT_KG="kg";
    public static final String UNIT_CM="cm";
    public static final String UNIT_AGE="岁";

    private Config() {

    }
}
