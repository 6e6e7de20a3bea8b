package so.ofo.labofo.presenters;

import android.support.v4.app.Fragment;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.PreferencesManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.constants.StorageConstants;
import so.ofo.labofo.contract.journey.JourneyContract;
import so.ofo.labofo.exceptions.NoOrderException;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.utils.inner.OrderUtils;

/**
 * Presenter of the home screen's journey part. It holds the status of the page shown (the view
 * sets it as it switches pages) and follows the user's unfinished order through the journey
 * repository: a changed order status turns into the matching journey page.
 */
public class JourneyPresenter implements JourneyContract.Presenter, JourneyDataSource.JourneyListener {

    private final JourneyContract.View view;
    private final JourneyDataSource journeyDataSource;
    /**
     * Status of the journey page shown; null until the first page is chosen.
     */
    private JourneyConstants.JourneyStatus journeyStatus;
    private Fragment journeyFragment;

    public JourneyPresenter(JourneyContract.View view, JourneyDataSource journeyDataSource) {
        this.view = view;
        this.journeyDataSource = journeyDataSource;
    }

    @Override
    public void start() {
        journeyDataSource.addListener(this);
    }

    @Override
    public void attachFragment(Fragment journeyFragment) {
        this.journeyFragment = journeyFragment;
        view.refreshJourneyFragment();
    }

    /**
     * Shows the page of the order the repository already holds, or the about-to-begin page when
     * there is none.
     */
    @Override
    public void loadState() {
        UnfinishedInfoV2 current = journeyDataSource.getCurrentJourney();
        if (current == null) {
            view.returnToAboutBegin();
        } else {
            view.handleJourneyStatus(OrderUtils.resolveJourneyStatus(current), current);
        }
    }

    @Override
    public void handleLoginReturn() {
        view.refreshHomeFragment();
    }

    /**
     * Asks the backend for the user's unfinished order; the repository then reports its status.
     * No order (or no login) leaves the user on the about-to-begin page.
     */
    @Override
    public void checkUnfinished() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            view.returnToAboutBegin();
            return;
        }
        journeyDataSource.fetchJourney(System.currentTimeMillis(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<UnfinishedInfoV2>bindToDestroy())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 unfinishedInfo) {
                        super.onSuccess(unfinishedInfo);
                        journeyDataSource.saveJourney(unfinishedInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof NoOrderException) {
                            journeyDataSource.saveJourney(null);
                            view.returnToAboutBegin();
                        }
                    }
                });
    }

    /**
     * The red-packet page kept while the screen was paused has been opened on resume.
     */
    @Override
    public void onResumeCheck() {
        PreferencesManager.getInstance().put(StorageConstants.payOrderInfoKey, null);
    }

    @Override
    public JourneyConstants.JourneyStatus getJourneyStatus() {
        return journeyStatus;
    }

    @Override
    public void setJourneyStatus(JourneyConstants.JourneyStatus status) {
        journeyStatus = status;
        view.applyJourneyStatus(status);
    }

    /**
     * Keeps the paid order while the screen is paused, so the red packet still opens if the
     * screen is rebuilt.
     */
    @Override
    public void openRedPacket(PayInfo payInfo, int type) {
        PreferencesManager.getInstance().put(StorageConstants.payOrderInfoKey, payInfo);
    }

    /**
     * An order waiting for payment: the repository keeps it and the bill page shows it.
     */
    @Override
    public void setUnfinished(UnfinishedInfoV2 unfinishedInfo) {
        journeyDataSource.saveJourney(unfinishedInfo);
        view.showPayBill(unfinishedInfo);
    }

    @Override
    public void onScanResult(UnfinishedInfoV2 unfinishedInfo) {
        journeyDataSource.saveJourney(unfinishedInfo);
    }

    /**
     * A status change of the unfinished order (from the repository's polling, a push or a save)
     * switches the journey page.
     */
    @Override
    public void onStatusChanged(UnfinishedInfoV2 updated, JourneyConstants.JourneyStatus status) {
        if (status != journeyStatus) {
            view.handleJourneyStatus(status, updated);
        }
    }
}
