/*
 * Hosts a game, joins two remote phones as ids 01 and 02, and checks that a message one of them
 * sends is relayed to the other and applied to the host's game. The third phone first gets the
 * sliders of ids 00 and 01, and the earlier one hears of id 02 by a 04 message.
 */
package de.obtevia.ws0506.mobil01.server;

import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;

import de.obtevia.ws0506.mobil01.Radio;
import de.obtevia.ws0506.mobil01.game.Game;

import org.junit.Test;

/**
 * Job 6: slider moves, ball collisions and lives go through the host's Server_Controller to every
 * player, and the host's GameUpdater applies them to its game.
 */
public class NetworkedPlayTest extends HostedGame {

    @Test
    public void messagesReachEveryPlayerAndTheGame() throws Exception {
        join(remote, "01");
        Radio third = new Radio();
        join(third, "02");
        assertEquals("07|00", third.receive());
        assertEquals("07|01", third.receive());
        assertEquals("04|02", remote.receive("04"));
        waitFor(() -> game.getPlayerAtPos(Game.PLAYER_LEFT).isValid());
        game.pauseGame();

        remote.send("00|01|0357|0300");
        assertEquals("00|01|0357|0300", third.receive("00|01"));
        waitFor(() -> game.getPlayerX(Game.PLAYER_TOP) == 300);

        remote.send("01|01|0100|0200|0045");
        assertEquals("01|01|0100|0200|0045", third.receive("01|01"));
        waitFor(() -> game.getBallAngle() == 45);
        // The top player, id 01, becomes the next to collide.
        assertEquals(Game.PLAYER_TOP, game.getNextCollisionPlayerID());

        third.send("08|02|03");
        waitFor(() -> game.getRemainingLives(Game.PLAYER_LEFT) == 3);
        third.send("08|02|00");
        // Zero lives for player 02 puts a wall at its left position.
        waitFor(() -> game.getWallAtPosition(Game.PLAYER_LEFT) != null);
    }
}
