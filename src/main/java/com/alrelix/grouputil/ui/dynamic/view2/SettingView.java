/*
 * Output of DynamicTabPresenter: the numeric UI setting and the reported total.
 */
package com.alrelix.grouputil.ui.dynamic.view2;

public interface SettingView {

    void showUiSetting(int setting);

    void showSettingValue(Double value);
}
