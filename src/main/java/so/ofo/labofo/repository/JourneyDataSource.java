/*
 * Declares the contract for unfinished-trip data: reactive queries that emit UnfinishedInfoV2
 * records, saving and clearing trips, status updates, a listener type that receives a trip with
 * its status, a polling switch and an accessor for the current trip.
 */
package so.ofo.labofo.repository;

import io.reactivex.Flowable;
import io.reactivex.Single;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

/**
 * Trip data source
 */

public interface JourneyDataSource {

    /**
     * Callback type passed to addListener and removeListener; each call carries the trip together
     * with its journey status.
     */
    interface JourneyListener {
        void onStatusChanged(UnfinishedInfoV2 updated, JourneyConstants.JourneyStatus status);
    }

    boolean isJourneyLoaded();

    Flowable<UnfinishedInfoV2> observeUnfinishedJourneys();

    Flowable<UnfinishedInfoV2> queryJourneys(int retryCount);

    Flowable<UnfinishedInfoV2> queryJourneysFiltered(int retryCount, boolean ignoreFaulted);

    Single<UnfinishedInfoV2> fetchJourney(long beginTime, int retryCount);

    void clearJourneys();

    void saveJourney(UnfinishedInfoV2 journey);

    void updateStatus(JourneyConstants.JourneyStatus status);

    void removeListener(JourneyListener listener);

    void addListener(JourneyListener listener);

    void setPollingEnabled(boolean enabled);

    UnfinishedInfoV2 getCurrentJourney();
}
