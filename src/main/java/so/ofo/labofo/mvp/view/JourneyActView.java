/*
 * Journey screen contract: loading toggles, item views built from a JSON string, and reload.
 */
package so.ofo.labofo.mvp.view;

import android.view.View;

public interface JourneyActView extends MvpView {
    public void showLoading();

    public void hideLoading();

    public View getItemView(String jsonData);

    public void reload();
}
