package so.ofo.labofo.contract.userinfo;

/**
 * Presenter of a screen that shows the signed-in user (the trip detail's header).
 */
public interface UserInfoPresenter {

    /**
     * Shows the cached user at once, then the one fetched from the server.
     */
    void start();
}
