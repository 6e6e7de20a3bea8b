/*
 * Pairs an int with a JSON array; LocationDb.exportPoints fills it with the highest row id read
 * and one array per stored position, while the empty constructor leaves points null.
 */
package com.zenvevel.pandora.neogeo;

import org.json.JSONArray;

public class LocatePoints {

  private int lastId;

  private JSONArray points;

  public LocatePoints(int id, JSONArray array) {
    lastId = id;
    points = array;
  }

  public LocatePoints() {
  }

  public int getLastId() {
    return lastId;
  }

  public void setLastId(int lastId) {
    this.lastId = lastId;
  }

  public JSONArray getPoints() {
    return points;
  }

  public void setPoints(JSONArray points) {
    this.points = points;
  }
}
