/*
 * Declares the one callback by which a journey screen asks its host to show the page for a journey
 * status, with optional UnfinishedInfoV2 data.
 */
package so.ofo.labofo.fragments.journey;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

public interface JourneyInteractiveListener {
    void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfoV2);
}
