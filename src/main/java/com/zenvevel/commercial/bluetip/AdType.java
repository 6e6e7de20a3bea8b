/*
 * Labels which kind of content the blue bar currently holds.
 */
package com.zenvevel.commercial.bluetip;

public enum AdType {
    CAMPAIGN("campaign"),
    COMMERCIAL("commercial");

    private String type;

    AdType(String type) {
        this.type = type;
    }
}
