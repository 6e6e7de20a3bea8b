/*
 * Pairs a url string with a remark string; neither field is checked.
 */
package so.ofo.labofo.adt;

public class LoadingObj {
    public String url;
    public String remark;
}
