/*
 * Empty BaseModel implementation with a no-argument constructor, extended by CommonModelImpl.
 */
package com.lorlezo.mobile.wenwen.model;

public class BaseModelImpl implements BaseModel{

    public BaseModelImpl(){}
}
