/*
 * Links one unread-message entry to the tab it belongs to, which is named by a string.
 */
package so.ofo.labofo.model;

import com.zenvevel.pandora.model.NewMsg;

import java.io.Serializable;

/**
 * Des:  未读消息需要 关联Tab的数据实体
 */
public class TabNewMsg implements Serializable {
    //钱包，用车，发现
    public String tab;
    public NewMsg newMsg;
}
