/*
 * Declares callbacks for map-side work: hiding a view, refreshing by journey status and centring
 * the map on the location.
 */
package so.ofo.labofo.fragments.journey;

import so.ofo.labofo.model.JourneyConstants;

public interface MapOperatorCallback {
    void hideBussnessView();

    void refreshByJourneyStatus(JourneyConstants.JourneyStatus status);

    void showLocationCenterMap();

}
