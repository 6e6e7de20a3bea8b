/*
 * Holds a list of LatLngWrapper points, a margin, an in-polygon flag and an IPolygon.
 */
package so.ofo.labofo.adt;

import com.zenvevel.map.model.IPolygon;
import com.zenvevel.map.model.LatLngWrapper;

import java.util.ArrayList;

public class FenceInfo {
	public ArrayList<LatLngWrapper> wrapperList;
	public double margin;
	public boolean isInFence; //是否在多边形内
	/**
	 * The constructor does not set iPolygon, so it stays null until it is assigned.
	 */
	public IPolygon iPolygon;
	
	public FenceInfo(ArrayList<LatLngWrapper> wrapperList, boolean isInFence, double margin) {
		this.wrapperList = wrapperList;
		this.margin = margin;
		this.isInFence = isInFence;
	}

}
