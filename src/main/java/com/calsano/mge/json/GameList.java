/*
 * Gson holder for a game list under the gamelists key; the list can be replaced.
 */
package com.calsano.mge.json;

import java.util.List;

public class GameList {
    private List<GameItem> gamelists;

    public List<GameItem> getGamelists() {
        return gamelists;
    }

    public void setGamelists(List<GameItem> gamelists) {
        this.gamelists = gamelists;
    }
}
