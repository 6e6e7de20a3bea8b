/*
 * Event holding one boolean rescan flag, set by the constructor and changeable through the setter.
 */
package so.ofo.labofo.event;

import com.zenvevel.pandora.model.BaseEvent;

public class RescanEvent extends BaseEvent {
    private boolean rescan;

    public RescanEvent(boolean rescan) {
        this.rescan = rescan;
    }

    public boolean getRescan() {
        return rescan;
    }

    public void setRescan(boolean rescan) {
        this.rescan = rescan;
    }
}
