/*
 * Supplies the view a popup animates; BasePopup reads it during construction.
 */
package com.alrelix.grouputil.widget.basepopup;

import android.view.View;

public interface ViewProvider {

    View getPopupView();
}
