package com.zenvevel.pandora.model;

/**
   * 包含一全局坐标点
   */
public class Point {
	/** 
	   * x 坐标
	   */
	public int x;
	/** 
	   * y 坐标
	   */
	public int y;
	/**
	 * A plain mutable pair with public, non-final integer fields.
	 */
	public Point(int x,int y){
		this.x = x;
		this.y = y;
	}
}
