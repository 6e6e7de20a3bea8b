/*
 * Event carrying either a text message or a give-back flag; each constructor sets only one,
 * leaving the other null or false.
 */
package so.ofo.labofo.event;

import com.zenvevel.pandora.model.BaseEvent;

public class ParkingGiveBackEvent extends BaseEvent {
    private String message;
    private boolean giveBack;
    public ParkingGiveBackEvent(String message) {
        this.message = message;
    }

    public ParkingGiveBackEvent(boolean giveBack) {
        this.giveBack = giveBack;
    }
    public String getMessage(){
        return message;
    }

    public boolean getGiveBack() {
        return giveBack;
    }
}
