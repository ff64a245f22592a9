package com.garronor.app.utils.pinyin;

/**
 * The base model needed for pinyin filtering.
 */
public interface IFilterModel {
    /**
     * Returns a filter key.
     *
     * @return the key which will used in this utility class.
     */
    String getFilterKey();
}
