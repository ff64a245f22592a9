/*
 * Small list builders that produce either a run of consecutive integers or a growable copy of an
 * array.
 */
package com.lanrotro.baselibrary.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /** from 到 to（含两端）的整数列表 */
    public static List<Integer> newIntArray(int from, int to) {
        List<Integer> list = new ArrayList<>();
        // Both ends are inclusive, so (3, 5) gives [3, 4, 5], and from greater than to gives an
        // empty list.
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    public static <T> List<T> transArrayToList(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
