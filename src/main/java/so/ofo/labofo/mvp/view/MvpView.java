/*
 * Empty marker interface that bounds the view type of Presenter.
 */
package so.ofo.labofo.mvp.view;

public interface MvpView {
}
