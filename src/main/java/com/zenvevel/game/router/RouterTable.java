/*
 * Route table for the game module. GameModule.registerRoutes passes the whole map to the router.
 */
package com.zenvevel.game.router;

import java.util.HashMap;
import java.util.Map;

public class RouterTable {

    public static final String GAME_HOME_PATH = "/game/game-home";
    
    public static final String GAME_HOME_NAME = "game-home";
    

    /**
     * Maps a route name to its path. It is filled once in the static block and stays mutable.
     */
    public static final Map<String, String> routes = new HashMap<>();
    
    static {
        
        routes.put(GAME_HOME_NAME, GAME_HOME_PATH);
        
    }
    
    
}
