/*
 * Groups request bodies as nested types; GetTripPath carries an origin, a destination and a travel
 * mode.
 */
package com.zenvevel.usercenter.model;

public class Request {

    public abstract static class Base {
    }

    public static class GetTripPath extends Base {
        public String origin;

        public String destination;

        public Integer travelMode;
    }

}
