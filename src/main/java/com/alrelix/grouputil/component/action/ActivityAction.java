/*
 * Base action handed to a screen: it is serializable, and its onAction does nothing unless a
 * subclass overrides it.
 */
package com.alrelix.grouputil.component.action;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public  class  ActivityAction implements Serializable{

    public static final int INTENT_REQ_CODE_STEP_INTO = 1;




    public void onAction(Activity activity, Intent intent){

    }




}
