package so.ofo.labofo.presenters;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.region.OperationRegionContract;
import so.ofo.labofo.repository.impl.JourneyRepository;

/**
 * Supplies the operating regions of the current ride (the area the server sent with the order).
 */
public class OperationRegionPresenter implements OperationRegionContract.Presenter {

    private final OperationRegionContract.View view;

    public OperationRegionPresenter(OperationRegionContract.View view) {
        this.view = view;
    }

    /**
     * Shows the area of the ride in progress; nothing is drawn when there is no ride or it has no
     * area.
     */
    @Override
    public void start() {
        UnfinishedInfoV2 journey = JourneyRepository.getInstance().getCurrentJourney();
        if (journey != null && journey.area != null && journey.area.length > 0) {
            view.showRegionPoints(journey.area);
        }
    }
}
