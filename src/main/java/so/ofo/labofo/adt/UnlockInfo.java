/*
 * Public fields parceled by its wrapper class: nullable Integers, strings and one nested LockInfo.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class UnlockInfo {

    public Integer lockRefreshTime;

    public Integer repairTime;

    public LockInfo lock;

    public String ordernum;

    public Integer model;

    public String pwd;

    public Integer second;

    public String notice;
}
