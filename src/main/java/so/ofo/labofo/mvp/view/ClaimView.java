/*
 * View contract for the claim screen: ClaimPresenter pushes adopted-days data through refresh and
 * applies getDestroyEvent's transformer to its request.
 */
package so.ofo.labofo.mvp.view;

import com.zenvevel.pandora.model.UserInfoV4_user;
import com.trello.rxlifecycle2.LifecycleTransformer;

import so.ofo.labofo.api.Response;

public interface ClaimView extends MvpView {
    public void refresh(Response.AdoptedDays adoptedDays);

    public void updateUser(UserInfoV4_user user);

    public <T> LifecycleTransformer<T> getDestroyEvent();
}
