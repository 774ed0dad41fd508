package com.lljjcoder.city_20170724.bean;

/**
 * Stand-in for the city picker library's DistrictBean: a district ("name" in the JSON).
 */
public class DistrictBean {

    private String name;

    @Override
    public String toString() {
        return name;
    }
}
