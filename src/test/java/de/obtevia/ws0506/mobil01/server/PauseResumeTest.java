package de.obtevia.ws0506.mobil01.server;

import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obtevia.ws0506.mobil01.game.Game;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Job 7: the phone pauses and resumes the host, and game and network go on; stopped while
 * paused, the host ends its links.
 */
public class PauseResumeTest extends HostedGame {

    @Test
    public void pausedHostGoesOnPlaying() throws Exception {
        join(remote, "01");
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        Thread.sleep(300);
        // eine Nachricht in zwei Paketen, waehrend der Host schlaeft
        remote.sendRaw("00|01|03");
        remote.sendRaw("57|0250%");
        Thread.sleep(300);
        assertEquals(357, game.getPlayerX(Game.PLAYER_TOP));

        access.startApp();
        waitFor(() -> game.getPlayerX(Game.PLAYER_TOP) == 250);
        final int ballX = game.getBallX();
        waitFor(() -> game.getBallX() != ballX);

        // ohne Nachrichten des Hosts liest sein Netz weiter
        game.pauseGame();
        Thread.sleep(300);
        remote.send("00|01|0250|0100");
        waitFor(() -> game.getPlayerX(Game.PLAYER_TOP) == 100, 3000);
        assertEquals("00|01|0250|0100", remote.receive("00|01|0250"));

        // stopped while paused, the host closes the link
        access.pauseApp();
        Thread.sleep(300);
        access.destroyApp(true);
        assertTrue(remote.isClosed());
    }
}
