/*
 * Wraps a list of channel id and name pairs as a single object.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

/**
 * @ClassName GlanceChannelNameData
 */

public class GlanceChannelNameData extends Base {

    public ArrayList<GlanceChannelItem> channels;
}
