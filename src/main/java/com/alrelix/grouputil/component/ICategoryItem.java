/*
 * A Parcelable category that supplies a display name and the ResultFetcher used for it.
 */
package com.alrelix.grouputil.component;

import android.os.Parcelable;

import com.alrelix.grouputil.component.action.fetcher.ResultFetcher;

public interface ICategoryItem extends Parcelable {
    ResultFetcher getResultFetcher();

    String getName();
}
