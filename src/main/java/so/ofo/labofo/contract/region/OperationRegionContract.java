package so.ofo.labofo.contract.region;

import so.ofo.labofo.adt.Point;

/**
 * MVP contract of the screen that shows where bikes may be ridden and parked (ViewCarActivity).
 */
public interface OperationRegionContract {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * Draws the given regions; each region is a ring of points.
         */
        void showRegionPoints(Point[][] pointsArray);
    }

    interface Presenter {
        void start();
    }
}
