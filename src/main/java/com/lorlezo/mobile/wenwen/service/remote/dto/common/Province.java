package com.lorlezo.mobile.wenwen.service.remote.dto.common;

import java.util.List;

/**
 * One province with its cities.
 */
public class Province {
    private int id;
    private String name;
    private List<Cities> cities;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Cities> getCities() {
        return cities;
    }

    /** Text shown by the picker. */
    @Override
    public String toString() {
        return name;
    }
}
