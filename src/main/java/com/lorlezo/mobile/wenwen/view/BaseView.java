package com.lorlezo.mobile.wenwen.view;

/**
 * 所有 View 的基础接口。Presenter 在认证码无法更新时调用 toLoginView 返回登录页面。
 */
public interface BaseView {

    /**
     * 跳转到手机验证码登录页面，并清除其它页面
     */
    void toLoginView();
}
