package com.alrelix.grouputil.base;

import android.os.Bundle;

/**
 * An activity with a presenter of the class getPresenterClass() names. The presenter is made and
 * attached to this activity in onCreate, before the subclass's own onCreate code goes on, and
 * detached in onDestroy.
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter> extends BaseActivity {

    protected T presenter;

    public abstract Class<T> getPresenterClass();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Needs an accessible no-argument constructor. Any failure ends onCreate with an
            // IllegalStateException.
            presenter = getPresenterClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create presenter " + getPresenterClass(), e);
        }
        // Unchecked cast: the activity is assumed to implement V.
        presenter.attach((V) this);
    }

    @Override
    protected void onDestroy() {
        // Detached before the activity's own teardown, so the presenter drops its view first.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
