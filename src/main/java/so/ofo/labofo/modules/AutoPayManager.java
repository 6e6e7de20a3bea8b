package so.ofo.labofo.modules;

/**
 * Whether the user pays rides automatically from the balance. The flag mirrors the user info the
 * server sent last (isAutoPay) and the last change the user made in the settings.
 */
public class AutoPayManager {

    private static final AutoPayManager INSTANCE = new AutoPayManager();

    private volatile boolean autoPay;

    public static AutoPayManager getInstance() {
        return INSTANCE;
    }

    public boolean isAutoPay() {
        return autoPay;
    }

    public void setAutoPay(boolean autoPay) {
        this.autoPay = autoPay;
    }
}
