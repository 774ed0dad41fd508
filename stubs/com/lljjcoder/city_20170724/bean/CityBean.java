package com.lljjcoder.city_20170724.bean;

/**
 * Stand-in for the city picker library's CityBean: a city ("name") as Gson reads it from the
 * JSON (its districts are not read; nothing shows them).
 */
public class CityBean {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
