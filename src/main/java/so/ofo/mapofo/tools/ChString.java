/*
 * Holds shared Chinese label strings for route text, such as step navigation, distance units, bus
 * boarding and alighting, and start and destination.
 */
package so.ofo.mapofo.tools;

public class ChString {
	public static final String NEXT_STEP = "下一步";
	public static final String BY_BUS = "乘车";
	public static final String CROSSROAD = "交叉路口";
	public static final String METER = "米";
	public static final String DIRECTION = "方向";
	public static final String STATION = "站";
	public static final String GET_OFF = "下车";
	public static final String TYPE = "类别";
	public static final String ADDRESS = "地址";
	public static final String BY_FOOT = "步行";
	public static final String GET_ON = "上车";
	public static final String BUS = "公交";
	public static final String DESTINATION = "目的地";
	public static final String ARRIVE = "到达";
	public static final String KILOMETER = "公里";
	public static final String START = "出发地";
	public static final String PREV_STEP = "上一步";
	public static final String BUS_STATION = "车站";
	public static final String GO_TO = "去往";
	public static final String ABOUT = "大约";
}
