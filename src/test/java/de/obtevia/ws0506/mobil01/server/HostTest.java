package de.obtevia.ws0506.mobil01.server;

import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;

import de.obtevia.ws0506.mobil01.game.Game;

import org.junit.Test;

/**
 * Job 4: Mobile Pong hosts a game, joins it as player 0, and a remote phone joins as player 1.
 */
public class HostTest extends HostedGame {

    @Test
    public void remotePlayerJoinsTheHostsGame() throws Exception {
        // der Host wartet auf Mitspieler
        Thread.sleep(1000);
        join(remote, "01");
        assertEquals("07|00", remote.receive());
        waitFor(() -> game.getPlayerAtPos(Game.PLAYER_TOP).isValid());
        assertEquals(0, game.getClientPlayerID());
        final int ballX = game.getBallX();
        waitFor(() -> game.getBallX() != ballX);

        remote.send("00|01|0357|0200");
        waitFor(() -> game.getPlayerX(Game.PLAYER_TOP) == 200);
        // the end mark alone in a packet, and a message whose rest comes a while later
        remote.sendRaw("00|01|0200|0150");
        remote.sendRaw("%");
        waitFor(() -> game.getPlayerX(Game.PLAYER_TOP) == 150);
        remote.sendRaw("00|01|0150|");
        Thread.sleep(300);
        remote.sendRaw("0100%");
        waitFor(() -> game.getPlayerX(Game.PLAYER_TOP) == 100);
    }
}
