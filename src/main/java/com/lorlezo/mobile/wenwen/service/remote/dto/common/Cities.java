package com.lorlezo.mobile.wenwen.service.remote.dto.common;

/**
 * One city of a province.
 */
public class Cities {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Text shown by the picker. */
    @Override
    public String toString() {
        return name;
    }
}
