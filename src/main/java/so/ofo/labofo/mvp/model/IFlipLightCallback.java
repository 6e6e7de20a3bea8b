/*
 * Callback that reports whether the light is now on or off.
 */
package so.ofo.labofo.mvp.model;

public interface IFlipLightCallback {

    public void onLightStateChanged(boolean isLightOn);
}
