package com.alrelix.grouputil.base;

/**
 * Presenter of a BaseMvpActivity. The view is set by attach and cleared by detach.
 */
public class BasePresenter<V> {

    /**
     * Null before attach and after detach, so check before use.
     */
    protected V view;

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        this.view = null;
    }
}
