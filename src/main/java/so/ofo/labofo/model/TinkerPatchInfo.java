package so.ofo.labofo.model;

public class TinkerPatchInfo {

    public static final int PATCH_NO = 0;//没有补丁
    public static final int PATCH_HAS = 1;//有补丁
    /**
     * status holds one of these three values.
     */
    public static final int PATCH_ROLLBACK = 2;

    public int status; //有没有补丁的状态位
    public String url; //补丁的URL地址
    public String md5;//补丁文件的md5值
    public long starttime;//补丁有效期开始时间
    public long endtime;//补丁有效期结束时间
}
