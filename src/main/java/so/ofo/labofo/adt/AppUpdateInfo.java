/*
 * Holds the details of an app update: whether one exists, its version, title, content, download
 * URL and md5, plus the prompt count, prompt interval, strategy id and update type.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class AppUpdateInfo implements Serializable{

    /**
     * These are the values for updateType; the field comment lists only 1 and 2.
     */
    public static final int UPDATE_TYPE_NOT_NEED = 0;
    public static final int UPDATE_TYPE_RECOMMEND = 1;
    public static final int UPDATE_TYPE_FORCE = 2;

    //版本号
    public int sourceVersion;
    //是否需要更新
    public boolean haveUpdate;
    //提示次数
    public int dialogCount;
    //策略id
    public long strategyId;
    //提醒间隔
    public int dialogInterval;
    //升级內容
    public String updateContent;
    //新的版本号
    public String versionName;
    //标题
    public String updateTitle;
    //下载地址
    public String url;
    //更新类型(1:建议更新,2:强制更新)
    public int updateType;
    //md5
    public String md5;
}
