/*
 * Serializable list of piles, each with an id, coordinates, an address and a status string, plus a
 * PileRequest that holds the query parameters used to fetch them.
 */
package so.ofo.labofo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Des: 桩子的对象实体
 */

public class PilesResult implements Serializable {
    public ArrayList<Pile> list;

    public static class Pile implements Serializable {
        public String id;
        public double lat;
        public double lng;
        public String   address;
        public String  status;
    }

    /**
     * Every field except distance is a String, so coordinates and flags must already be formatted
     * as text before they are placed in the request.
     */
    public static class PileRequest {
        public String lat;
        public String lng;
        public int  distance;
        public String  status;
        public String  type;
        public String  is_hidden;
    }


}
