/*
 * Shared string keys with no behaviour; senders and readers must use the same constant for source,
 * read-time, bonus-count, list-origin and topic values.
 */
package com.zenvevel.discovery.constants;

public class IntentConstants {
    public static final String sourceKey = "source";
    public static final String minValidReadTimeKey = "minValidReadTimePerEntry";
    public static final String readBonusCountKey = "readBonusEntryCount";
    public static final String fromListKey = "isFromList";
    public static final String topicKey = "topic";
}
