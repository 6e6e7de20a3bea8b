/*
 * Response model that carries the badge list for the top page tabs.
 */
package com.zenvevel.commercial.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

public class Overview extends Base {
    //顶部tab badge信息
    public ArrayList<Badge> pageTabBadges;
}
