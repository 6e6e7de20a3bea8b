package so.ofo.labofo.mvp.flashlight;

import com.zenvevel.scan.flashlight.FlashlightListener;
import com.zenvevel.scan.listeners.ITorchCallback;

import so.ofo.labofo.mvp.model.JourneyCameraManager;

/**
 * The plate screen's torch switch, over the journey camera (JourneyCameraManager): toggling
 * reports the new state, or a missing camera permission, to the listener.
 */
public class FlashlightManager {
    private static final FlashlightManager instance = new FlashlightManager();

    public static FlashlightManager getInstance() {
        return instance;
    }

    public void toggle(final FlashlightListener listener) {
        JourneyCameraManager.getInstance().toggleTorch(new ITorchCallback() {
            @Override
            public void onTorchOpened() {
                listener.turnOnFlashlight();
            }

            @Override
            public void onTorchClosed() {
                listener.turnOffFlashlight();
            }

            @Override
            public void onError() {
                listener.onNoCameraPermission();
            }
        });
    }

    public void turnOff() {
        JourneyCameraManager.getInstance().turnOffFlashlight();
    }
}
