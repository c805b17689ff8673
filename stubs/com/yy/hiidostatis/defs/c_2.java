/*
 * Plain stand-in for the Hiido statistics SDK's statistics API object (com.yy.hiidostatis.defs), not its
 * source: a(context, option) sets it up, a(act, content, ..) writes the content to the Android log
 * (tag "HiidoSDK") instead of sending it.
 */
package com.yy.hiidostatis.defs;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.c;
import com.yy.hiidostatis.api.d;

public class c_2 {
    private d option;

    public void a(Context context, d option) {
        this.option = option;
    }

    public void a(String act, c content, boolean addCommon, boolean immediately) {
        Log.d("HiidoSDK", "report act=" + act + " " + content + (option == null ? "" : " (" + option + ")"));
    }
}
