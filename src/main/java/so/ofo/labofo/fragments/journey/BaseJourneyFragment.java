/*
 * Base class for the journey fragments: it holds a MainInteractiveListener supplied by the host,
 * forwards journey-status page changes to it and drops it on detach. It also toggles the camera
 * torch through JourneyCameraManager, mirroring each outcome into the app-wide light status and
 * the view's selected state. On destroy it turns the flashlight off unless a subclass overrides
 * shouldCloseCamera.
 */
package so.ofo.labofo.fragments.journey;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.scan.listeners.ITorchCallback;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.fragments.HomeFragment;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.JourneyCameraManager;

public class BaseJourneyFragment extends BaseFragment implements HomeFragment.MapVideoStatus {
    public static final String HIDE_BLUETOOTH_TIPS = "hide_bluetooth_tips";
    /**
     * Set by the host through setInteractiveListener and cleared in onDetach, so every use must
     * check for null.
     */
    protected MainInteractiveListener mInteractiveListener;

    public void setInteractiveListener(MainInteractiveListener interactiveListener) {
        mInteractiveListener = interactiveListener;
    }

    @Override
    public void replaceChildFragment(int viewId, Fragment fragment, boolean backStack) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mInteractiveListener = null;
    }

    public void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfo) {
        // Calls made while no listener is set are dropped without notice.
        if (mInteractiveListener != null) {
            mInteractiveListener.showPageByJourneyStatus(status, unfinishedInfo);
        }
    }

    public void onMapStatusChanged() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shouldCloseCamera()) {
            JourneyCameraManager.getInstance().turnOffFlashlight();
        }
    }

    /**
     * Subclasses return false to leave the flashlight alone when they are destroyed.
     */
    public boolean shouldCloseCamera() {
        return true;
    }

    @Override
    public void playComplete() {

    }

    @Override
    public void onPlayVideoPrepared() {

    }

    public int getHeight(){
        return 0;
    }
    /**
     * On error the torch is treated as off: the no-camera-privilege message is shown and both the
     * global status and the view are cleared.
     */
    protected void toggleTorch(final View v) {
        JourneyCameraManager.getInstance().toggleTorch(new ITorchCallback() {
            @Override
            public void onTorchOpened() {
                OfoApp.setGlobalLightStatus(true);
                v.setSelected(true);
            }

            @Override
            public void onTorchClosed() {
                OfoApp.setGlobalLightStatus(false);
                v.setSelected(false);
            }

            @Override
            public void onError() {
                ToastManager.show(R.string.ofo_has_no_camera_privilege);
                OfoApp.setGlobalLightStatus(false);
                v.setSelected(false);
            }
        });
    }
}
