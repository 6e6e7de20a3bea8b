/*
 * Holds boxed Float totals, an uptime string and a DayProfit array, all nullable.
 */
package so.ofo.labofo.adt;

public class FundingIndex {
    public Float amount;
    public Float income;
    public Float outincome;
    public Float yincome;
    public String uptime;
    public DayProfit[] rate;
}
