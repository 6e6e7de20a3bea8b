/*
 * Pairs a days string with a nullable Float; FundingIndex holds an array of these.
 */
package so.ofo.labofo.adt;

public class DayProfit {
    public String days;
    public Float rate;
}
