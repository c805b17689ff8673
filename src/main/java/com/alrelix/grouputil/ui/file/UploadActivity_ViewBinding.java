/*
 * Connects UploadActivity's annotated fields and click handlers to views in its layout. The
 * constructor looks up each required view and assigns the field ones. It gives the four button
 * views debouncing click listeners that call the matching handler, and keeps those four views so
 * unbind can detach their listeners and clear every field it set.
 */
package com.alrelix.grouputil.ui.file;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class UploadActivity_ViewBinding  implements Unbinder {



    private UploadActivity target;

    private View publicFileView;
    private View openInfoView;
    private View readOnceFileView;
    private View magnetView;



    public UploadActivity_ViewBinding(UploadActivity activity) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    public UploadActivity_ViewBinding(final UploadActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the id is absent, naming the field and method in the message.
        view = Utils.findRequiredView(source, R.id.upload_file_btn, "field 'uploadFileBtn' and method 'uploadGroupPublicFileBtn'");
        target.uploadFileBtn = Utils.castView(view, R.id.upload_file_btn, "field 'uploadFileBtn'", Button.class);
        publicFileView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until a runnable it posts
        // to the main thread has run, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadGroupPublicFileBtn();
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.upload_file_list, "field 'listView'", ListView.class);
        target.uploadUid = Utils.findRequiredViewAsType(source, R.id.upload_uid, "field 'uploadUid'", EditText.class);
        target.uploadGroupId = Utils.findRequiredViewAsType(source, R.id.upload_group_id, "field 'uploadGroupId'", EditText.class);
        target.uploadParentId = Utils.findRequiredViewAsType(source, R.id.upload_parent_id, "field 'uploadParentId'", EditText.class);
        target.uploadFileType = Utils.findRequiredViewAsType(source, R.id.upload_file_type, "field 'uploadFileType'", EditText.class);
        target.uploadViewType = Utils.findRequiredViewAsType(source, R.id.upload_view_type, "field 'uploadViewType'", EditText.class);
        // This button has a handler but no field, so only its listener is attached.
        view = Utils.findRequiredView(source, R.id.upload_common_file_btn, "method 'uploadOpenInfo'");
        openInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadOpenInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_group_read_once_file_btn, "method 'uploadGroupReadOnceFileBtn'");
        readOnceFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadGroupReadOnceFileBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_uploadBtMagnetic_btn, "method 'uploadBtMagnetic'");
        magnetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadBtMagnetic();
            }
        });
    }

    @Override
    public void unbind() {
        UploadActivity target = this.target;
        // The first call nulls target, so a second unbind throws here instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.uploadFileBtn = null;
        target.listView = null;
        target.uploadUid = null;
        target.uploadGroupId = null;
        target.uploadParentId = null;
        target.uploadFileType = null;
        target.uploadViewType = null;
        // Removing the listeners stops the views from reaching the activity through the handler
        // closures after unbinding.
        publicFileView.setOnClickListener(null);
        publicFileView = null;
        openInfoView.setOnClickListener(null);
        openInfoView = null;
        readOnceFileView.setOnClickListener(null);
        readOnceFileView = null;
        magnetView.setOnClickListener(null);
        magnetView = null;
    }
}
