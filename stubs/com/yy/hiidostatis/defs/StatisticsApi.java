/*
 * Plain stand-in for the Hiido statistics SDK's statistics API object (com.yy.hiidostatis.defs.StatisticsApi), not
 * its source: init(context, option) sets it up, report(act, content, ..) writes the content to the Android log
 * (tag "HiidoSDK") instead of sending it.
 */
package com.yy.hiidostatis.defs;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.AppOption;
import com.yy.hiidostatis.api.StatContent;

public class StatisticsApi {
    private AppOption option;

    public void init(Context context, AppOption option) {
        this.option = option;
    }

    public void report(String act, StatContent content, boolean addCommon, boolean immediately) {
        Log.d("HiidoSDK", "report act=" + act + " " + content + (option == null ? "" : " (" + option + ")"));
    }
}
