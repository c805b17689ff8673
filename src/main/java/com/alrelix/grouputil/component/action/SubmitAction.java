/*
 * Base for what happens when the user submits a selection. Subclasses implement submit with the
 * chosen items, and the class is Parcelable so it can travel in an intent.
 */
package com.alrelix.grouputil.component.action;

import android.content.Context;
import android.os.Parcelable;

import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.client.IFinishClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description:   当用户点击提交的时候, 由于业务场景不同, 可能需要对用户的选择进行不同的处理.
 *
 */
public abstract class SubmitAction implements Parcelable {

    private WeakReference<Callback> callback;

    public abstract void submit(Context context, List<IEntryItem> selected);


    /**
     * Asks CoreManager to notify IFinishClient clients with the finishMe call.
     */
    protected final void notifyFinish(){
        CoreManager.notifyClients(IFinishClient.class, "finishMe");
    }

    /**
     * The callback is held weakly, so it can be collected unless its owner keeps a reference; a
     * null argument leaves any earlier callback in place.
     */
    public void setCallback(Callback callbackEntry){
        if ( callbackEntry != null){
            this.callback = new WeakReference<Callback>(callbackEntry);
        }
    }

    public void clearCallback(){
        if (this.callback != null){
            this.callback = null;
        }
    }

    public interface Callback extends Serializable{
        void onSubmitResult(boolean isSuccess);
    }
}
