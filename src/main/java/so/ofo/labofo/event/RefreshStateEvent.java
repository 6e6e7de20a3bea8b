/*
 * Event carrying an integer state code; STATE_REFRESH (1) is the only named value, but any int is
 * accepted.
 */
package so.ofo.labofo.event;

import com.zenvevel.pandora.model.BaseEvent;

public class RefreshStateEvent extends BaseEvent {
    public static final int STATE_REFRESH = 1;
    private int state;

    public RefreshStateEvent(int state) {
        this.state = state;
    }

    public int getState(){
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
