/*
 * Output side of DynamicPresenter; isFreshRequest carries the presenter's isRefresh flag.
 */
package com.alrelix.grouputil.ui.dynamic.view2;

import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;

import java.util.List;

public interface DynamicView {

    void showDynamics(List<DynamicInfo> list,boolean isFreshRequest);

    void showError(int code);

    void showFavorSuccess();

    void showFavorFail();
}
