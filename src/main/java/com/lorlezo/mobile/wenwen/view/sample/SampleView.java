/*
 * Callbacks a presenter uses to report whether an app ID passed its check.
 */
package com.lorlezo.mobile.wenwen.view.sample;

public interface SampleView {
    void setCheckResult();

    void setAppIdError();
}
