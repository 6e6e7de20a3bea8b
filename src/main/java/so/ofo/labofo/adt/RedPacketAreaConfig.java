package so.ofo.labofo.adt;

import org.parceler.Parcel;

/**
 * 红包
 *
 */

@Parcel
public class RedPacketAreaConfig {

    /**
     * 是否打开,有红包是1，无返回0
     */
    public int isOpened;
}
