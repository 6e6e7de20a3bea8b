package so.ofo.labofo.neogeo;

import com.zenvevel.pandora.neogeo.LocationDb;
import com.zenvevel.pandora.neogeo.LocatePoints;

/**
 * The GPS track recorded for an order (LocationDb, one table per order), as the points string the
 * path upload sends; "" when nothing was recorded.
 */
public class OrderTrack {

    private final String orderNo;

    public OrderTrack(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPath() {
        LocatePoints points = LocationDb.open(orderNo).exportPoints();
        return points != null && points.getPoints() != null ? points.getPoints().toString() : "";
    }
}
