/*
 * Maps each player state's ordinal to a switch case number: ENDED to 1, PAUSED to 2 and PLAYING to
 * 3.
 */
package app.youtube;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

public final class PlayerStateMapping {

    // Case number for each player state, indexed by ordinal
    public static final int[] PLAYER_STATE_SWITCH_MAP = new int[PlayerConstants.PlayerState.values().length];

    static {
        // Any state not set here keeps Java's default of 0, which matches none of these cases.
        PLAYER_STATE_SWITCH_MAP[PlayerConstants.PlayerState.ENDED.ordinal()] = 1;
        PLAYER_STATE_SWITCH_MAP[PlayerConstants.PlayerState.PAUSED.ordinal()] = 2;
        PLAYER_STATE_SWITCH_MAP[PlayerConstants.PlayerState.PLAYING.ordinal()] = 3;
    }

}
