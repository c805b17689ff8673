/*
 * Base for the loaders that feed results to a selector screen. Subclasses implement load and
 * unload, and they report back through deliverResult to a callback that is held weakly. Because a
 * fetcher is Parcelable, it can ride in an intent extra.
 */
package com.alrelix.grouputil.component.action.fetcher;

import android.os.Parcelable;

import com.alrelix.grouputil.component.Category;
import com.alrelix.grouputil.component.ParcelableSparseArray;
import com.alrelix.grouputil.component.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ResultFetcher implements Parcelable {

    private WeakReference<ResultCallback> callbackRef;

    /**
     * Delivers only if a callback was set and is still reachable. Null lists and titles are
     * swapped for empty ones, so the callback never receives null there.
     */
    protected final void deliverResult(boolean hasMore, List<Result> results, List<Category> categories, ParcelableSparseArray titleSource, boolean success){
        if (this.callbackRef != null){
            ResultCallback callback = this.callbackRef.get();
            if (callback != null){
                callback.onResult( hasMore,   results == null ? new ArrayList<Result>(0):results,
                        categories == null ? new ArrayList<Category>(0):categories,
                        titleSource == null ? new ParcelableSparseArray():titleSource, success);
            }
        }
    }

    public interface ResultCallback{
        void onResult(boolean hasMore,  List<Result> results, List<Category> categories, ParcelableSparseArray titleSource, boolean success);
    }


    public abstract void load();
    public abstract void unload();


    /**
     * A null argument is ignored, and any earlier callback is kept.
     */
    public void setCallback(ResultCallback callbackEntry){
        if (callbackEntry != null)
            this.callbackRef = new WeakReference<>(callbackEntry);
    }


}
