/*
 * Binds the title bar, list and add button of SettingGroupManagerActivity by view id, and unbind
 * clears them again.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class SettingGroupManagerActivity_ViewBinding implements Unbinder {
    private SettingGroupManagerActivity target;

    /**
     * Looks the views up in the window's decor view, so the content view must be set before this
     * runs.
     */
    public SettingGroupManagerActivity_ViewBinding(SettingGroupManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing or if the view has another type; the description
     * string names the field in that error.
     */
    public SettingGroupManagerActivity_ViewBinding(SettingGroupManagerActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.btnAddManager = Utils.findRequiredViewAsType(source, R.id.btn_add_resource, "field 'btnAddManager'", Button.class);
    }

    @Override
    public void unbind() {
        SettingGroupManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.titleBar = null;
        target.listView = null;
        target.btnAddManager = null;
    }
}
