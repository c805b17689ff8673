/*
 * Wires the account screen's four buttons to AccountActivity through ButterKnife. The constructor
 * looks up each view by id under the source view, keeps it in a private field and attaches a
 * debouncing click listener that forwards the click to the activity. unbind detaches those
 * listeners and drops every reference. The binding holds the activity between the two calls, and
 * unbind may run only once.
 */
package com.alrelix.grouputil.ui.auth;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class AccountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private AccountActivity target;

  private View viewAuthMainLogin;

  private View viewAuthMainRegister;

  private View viewWechatAccount;

  private View viewQqAccount;

  public AccountActivity_ViewBinding(AccountActivity target) {
    // Searches from the window's decor view, so the layout holding these ids must already be set
    // on the activity or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_auth_main_login, "method 'clickViews'");
    viewAuthMainLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickViews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auth_main_register, "method 'clickViews'");
    viewAuthMainRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickViews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_account, "method 'clickThird'");
    viewWechatAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickThird(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_account, "method 'clickThird'");
    viewQqAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickThird(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAuthMainLogin.setOnClickListener(null);
    viewAuthMainLogin = null;
    viewAuthMainRegister.setOnClickListener(null);
    viewAuthMainRegister = null;
    viewWechatAccount.setOnClickListener(null);
    viewWechatAccount = null;
    viewQqAccount.setOnClickListener(null);
    viewQqAccount = null;
  }
}
