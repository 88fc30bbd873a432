package de.obtevia.ws0506.mobil01.server;

import static de.obtevia.ws0506.mobil01.Phone.field;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obtevia.ws0506.mobil01.Radio;
import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.controller.GameController;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 4: a player that drops out may come back, others are refused until it has, and then they
 * may join again.
 */
public class ReconnectTest extends HostedGame {

    @Test
    public void droppedPlayerComesBackAndOthersJoinAgain() throws Exception {
        join(remote, "01");
        final Object network = field(field(field(midlet, "server"), "connection"), "serverNetwork");
        remote.disconnect();
        // the host notices the drop when it next sends
        ((GameController) field(midlet, "gameController")).sliderGoLeft(Game.PLAYER_BOTTOM);
        waitFor(() -> !((Vector) field(network, "reconnectionList")).isEmpty());
        // one thread still waits for a client, and no second one
        assertEquals(new Integer(1), field(network, "threadCounter"));

        Radio other = new Radio();
        other.connect();
        assertTrue(other.isClosed());

        join(remote, "02");
        join(new Radio(), "03");
    }
}
