package com.zenvevel.usercenter.mvp;

/**
 * The lifecycle hooks are empty, so subclasses override only the ones they need. The view field
 * stays null until setView is called.
 */
public abstract class Presenter<V extends MvpView> {

    protected V view = null;

    public final void setView(V view) {
        this.view = view;
        onAttachView();
    }

    /**
     * Called once the view is set, so a presenter can fill it at once.
     */
    public void onAttachView() {

    }

    protected final V getView() {
        return view;
    }

    public void onCreate() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

}
