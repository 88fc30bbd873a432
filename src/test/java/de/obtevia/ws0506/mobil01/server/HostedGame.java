package de.obtevia.ws0506.mobil01.server;

import static de.obtevia.ws0506.mobil01.Phone.current;
import static de.obtevia.ws0506.mobil01.Phone.field;
import static de.obtevia.ws0506.mobil01.Phone.press;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;

import de.obtevia.ws0506.mobil01.Phone;
import de.obtevia.ws0506.mobil01.PongGameMIDlet;
import de.obtevia.ws0506.mobil01.Radio;
import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.display.GameDisplay;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Mobile Pong on the emulated radio after Multiplayer Server, and a remote phone beside it. The
 * program keeps one server per run, so each test class hosts once, in a JVM of its own.
 */
public abstract class HostedGame {

    protected MIDlet midlet;

    protected Game game;

    protected Radio remote;

    @BeforeClass
    public static void radio() throws Exception {
        Radio.phoneUnderTest();
    }

    @Before
    public void hostAGame() throws Exception {
        midlet = Phone.start(PongGameMIDlet.class);
        press("Multiplayer Server");
        waitFor(() -> current() instanceof GameDisplay);
        game = (Game) field(field(midlet, "gameController"), "game");
        remote = new Radio();
    }

    protected void join(Radio player, String id) throws Exception {
        player.connect();
        assertEquals("02|" + id, player.receive());
    }
}
