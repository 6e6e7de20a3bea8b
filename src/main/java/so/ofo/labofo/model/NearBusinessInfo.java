/*
 * Describes one nearby business for display: its rating and cost figures, logos, a navigation URL,
 * its coordinates and a nested Promotion with flags for the kinds of offer it has.
 */
package so.ofo.labofo.model;

import com.zenvevel.pandora.model.Base;

public class NearBusinessInfo extends Base{

    public String id;
    public String title;
    public String name;
    public double averageCost;
    public float discount_level;
    public float score;
    public String logo;
    public String navigationUrl;
    public String mapLogo;
    public Promotion promotion;
    public double lng;
    public double lat;
    public int save_money;


    /**
     * Promotion is a plain nested class that does not extend Base, unlike the class that holds it.
     */
    public static class Promotion{
        //是否有团购券
        public boolean group;
        //是否有代金券
        public boolean ticket;
        //是否买单优惠
        public boolean purchase;
        //商品活动
        public String promotion_descr;
    }
}
