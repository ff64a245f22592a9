/*
 * One area record. CityActivity keeps records whose levels is "2" and returns their id, areaName,
 * lat and lng.
 */
package com.garronor.app.activity.bean;

/**
 * 地区
 */
public class CitysVO {
    private int id;
    private String areaName;
    private String levels;
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getLevels() {
        return levels;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
