/*
 * The contract CompatPopupWindow.dismiss checks: canDismiss may veto, then dismissWithAnimation
 * returns true to close at once.
 */
package com.alrelix.grouputil.widget.basepopup;

interface Dismissible {

    boolean canDismiss();

    boolean dismissWithAnimation();

}
