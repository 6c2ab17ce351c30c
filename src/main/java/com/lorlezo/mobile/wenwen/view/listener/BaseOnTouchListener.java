/*
 * Declares a touch callback that takes a MotionEvent and returns a boolean.
 */
package com.lorlezo.mobile.wenwen.view.listener;

import android.view.MotionEvent;

/**
 * 触摸事件监听
 */
public interface BaseOnTouchListener {
    public abstract boolean onTouch(MotionEvent event);
}
