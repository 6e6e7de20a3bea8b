/*
 * Static shortcut that gets a GameApi client through the GameModule singleton.
 */
package com.zenvevel.game;

public class GameHttpService {
    public static GameApi getGameApi() {
        return GameModule.getInstance().createApi();
    }
}
