/*
 * Keys for the shared storage. UpdateGameManager reads and writes the version and update-time
 * keys.
 */
package com.zenvevel.game.constants;

public class Constants {
    public static final String UPDATE_TIME_KEY = "KEY_GAME_UPDATE_TIME";
    public static final String PRELOAD_PATH_KEY = "preloadPath";
    public static final String GAME_INFO_KEY = "KEY_GAME_INFO";
    public static final String GAME_VERSION_KEY = "gameVersion";
}
