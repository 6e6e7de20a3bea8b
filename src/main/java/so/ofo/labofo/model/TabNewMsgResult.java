/*
 * Serializable list of tab-to-message entries.
 */
package so.ofo.labofo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Des:  新消息
 */
public class TabNewMsgResult implements Serializable {

    public List<TabNewMsg> tabNewMsg;

}
