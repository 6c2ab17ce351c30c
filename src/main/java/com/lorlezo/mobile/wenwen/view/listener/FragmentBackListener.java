package com.lorlezo.mobile.wenwen.view.listener;

/**
 * FragmentBackListener - 监听Fragment中的后退按钮处理
 */
public interface FragmentBackListener {

    /**
     * 后退页面处理
     */
    public abstract boolean onBackPressed();
}
