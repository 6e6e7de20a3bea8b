/*
 * Holds two String fields, days and money, with no checks or behaviour.
 */
package so.ofo.labofo.adt;

public class InCome {
    public String days;
    public String money;
}
