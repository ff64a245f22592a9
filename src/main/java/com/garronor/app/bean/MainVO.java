/*
 * Empty class with no fields or methods.
 */
package com.garronor.app.bean;

public class MainVO {
}
