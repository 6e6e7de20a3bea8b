/*
 * Base presenter that holds one view of type V, set by setView and read by subclasses through
 * getView, which returns it unchecked; each lifecycle hook does nothing unless overridden.
 */
package so.ofo.labofo.mvp.presenters;

import so.ofo.labofo.mvp.view.MvpView;

public abstract class Presenter<V extends MvpView> {

    protected V view = null;

    public final void setView(V view){
        this.view = view;
    }

    protected final V getView(){
        return view;
    }

    public void onCreate() {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
    }

}
