/*
 * Empty marker interface; CommonModel extends it to be typed as a model.
 */
package com.lorlezo.mobile.wenwen.model;

public interface BaseModel {}
