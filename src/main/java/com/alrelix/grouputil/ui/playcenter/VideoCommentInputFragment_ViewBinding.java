/*
 * ButterKnife binding for VideoCommentInputFragment. It fills the fragment's four view fields from
 * the inflated layout and forwards focus changes of the input to onEditInputFocusChange. Clicks on
 * send and praise go to onClick. The three wired views are kept so unbind can remove their
 * listeners and clear the fields; a second unbind throws.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class VideoCommentInputFragment_ViewBinding implements Unbinder {
  private VideoCommentInputFragment target;

  private View inputView;

  private View sendView;

  private View praiseView;

  public VideoCommentInputFragment_ViewBinding(final VideoCommentInputFragment target, View source) {
    this.target = target;

    View view;
    target.tvResponse = Utils.findRequiredViewAsType(source, R.id.tv_response, "field 'tvResponse'", TextView.class);
    // The input view is both a field and a focus source; castView checks that it really is an
    // InputEdit.
    view = Utils.findRequiredView(source, R.id.et_input, "field 'editTextInput' and method 'onEditInputFocusChange'");
    target.editTextInput = Utils.castView(view, R.id.et_input, "field 'editTextInput'", InputEdit.class);
    inputView = view;
    // Focus changes go straight through with no debouncing, so each gain or loss of focus swaps
    // the send and praise buttons.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
          target.onEditInputFocusChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_input_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_input_send, "field 'tvSend'", TextView.class);
    sendView = view;
    // Send and praise clicks pass through ButterKnife's debouncing listener, which filters rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_praise, "field 'tvPraise' and method 'onClick'");
    target.tvPraise = Utils.castView(view, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoCommentInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvResponse = null;
    target.editTextInput = null;
    target.tvSend = null;
    target.tvPraise = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released fragment.
    inputView.setOnFocusChangeListener(null);
    inputView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
  }
}
