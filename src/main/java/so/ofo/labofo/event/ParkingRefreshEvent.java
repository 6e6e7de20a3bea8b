/*
 * Mutable event pairing a journey status with the unfinished-journey info it refers to. The
 * constructor sets both, and the setters can replace either before a receiver reads them.
 */
package so.ofo.labofo.event;

import com.zenvevel.pandora.model.BaseEvent;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants;

public class ParkingRefreshEvent extends BaseEvent {
    
    private JourneyConstants.JourneyStatus status;

    private UnfinishedInfoV2 info;

    public JourneyConstants.JourneyStatus getStatus() {
        return status;
    }

    public void setStatus(JourneyConstants.JourneyStatus status) {
        this.status = status;
    }

    public UnfinishedInfoV2 getInfo() {
        return info;
    }

    public void setInfo(UnfinishedInfoV2 info) {
        this.info = info;
    }

    public ParkingRefreshEvent(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 info) {
        this.status = status;
        this.info = info;
    }
}
