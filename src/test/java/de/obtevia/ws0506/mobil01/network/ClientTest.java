/*
 * Drives the Pong MIDlet as a Bluetooth client against an emulated radio: the class marks this
 * phone as the one under test once, and each test restarts the MIDlet, keeps its first Form,
 * presses commands by label and waits on the current screen. The main test covers the search, the
 * join handshake, slider messages both ways and a second search; the others cover an empty search
 * and cancelling one.
 */
package de.obtevia.ws0506.mobil01.network;

import static de.obtevia.ws0506.mobil01.Phone.current;
import static de.obtevia.ws0506.mobil01.Phone.field;
import static de.obtevia.ws0506.mobil01.Phone.press;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;

import de.obtevia.ws0506.mobil01.Phone;
import de.obtevia.ws0506.mobil01.PongGameMIDlet;
import de.obtevia.ws0506.mobil01.Radio;
import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.controller.GameController;
import de.obtevia.ws0506.mobil01.game.display.GameDisplay;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 5: Mobile Pong searches the emulated radio for hosts and joins one.
 */
public class ClientTest {

    private MIDlet midlet;

    /**
     * Kept so tests can check that the very same start Form comes back.
     */
    private Form startForm;

    @BeforeClass
    public static void radio() throws Exception {
        Radio.phoneUnderTest();
    }

    @Before
    public void startPhone() throws Exception {
        midlet = Phone.start(PongGameMIDlet.class);
        startForm = (Form) current();
    }

    @Test
    public void clientFindsHostAndPlays() throws Exception {
        Radio host = new Radio();
        host.serve(Radio.PONG_UUID);
        press("Multiplayer Client");
        waitFor(() -> "Warten auf das Suchergebnis".equals(current().getTitle()));
        waitFor(() -> "Gefundene Server".equals(current().getTitle()));
        ChoiceGroup servers = (ChoiceGroup) ((Form) current()).get(0);
        assertEquals(1, servers.size());

        press("Auswählen");
        host.accept();
        // The host's join handshake: the new player's id 01, then the slider of player 00 already
        // in the game.
        host.send("02|01");
        host.send("07|00");
        waitFor(() -> current() instanceof GameDisplay);
        GameController controller = (GameController) field(midlet, "gameController");
        final Game game = (Game) field(controller, "game");
        waitFor(() -> game.getPlayerAtPos(Game.PLAYER_BOTTOM).isValid());
        // Id 01 sits at the top, so slider moves of the host's player 00 show at the bottom.
        assertEquals(Game.PLAYER_TOP, game.getClientPlayerID());

        host.send("00|00|0357|0300");
        waitFor(() -> game.getPlayerX(Game.PLAYER_BOTTOM) == 300);
        // the end mark alone in a packet, and a message whose rest comes a while later
        host.sendRaw("00|00|0300|0250");
        host.sendRaw("%");
        waitFor(() -> game.getPlayerX(Game.PLAYER_BOTTOM) == 250);
        host.sendRaw("00|00|0250|");
        // The pause lets the two halves arrive in separate reads, so the client must hold the
        // partial message until its end mark.
        Thread.sleep(300);
        host.sendRaw("0200%");
        waitFor(() -> game.getPlayerX(Game.PLAYER_BOTTOM) == 200);
        controller.sliderGoLeft(Game.PLAYER_TOP);
        // The client's own move reaches the host under its id 01, with old and new x.
        assertEquals("00|01|0357|0372", host.receive("00"));

        // after the game a new search shows only its own list
        press("Beenden");
        waitFor(() -> current() == startForm);
        press("Multiplayer Client");
        waitFor(() -> "Gefundene Server".equals(current().getTitle()));
        // The form holds one item, not a second list from the earlier search.
        assertEquals(1, ((Form) current()).size());
    }

    @Test
    public void noHostFoundShowsAlertAndStartForm() throws Exception {
        press("Multiplayer Client");
        // No radio serves here, so the search ends empty and an Alert shows before the start Form
        // returns.
        waitFor(() -> current() instanceof Alert);
        assertEquals("Es konnten keine Pong-Server gefunden werden!", ((Alert) current()).getString());
        waitFor(() -> current() == startForm);
    }

    @Test
    public void abbrechenReturnsToStartForm() throws Exception {
        press("Multiplayer Client");
        waitFor(() -> current() != startForm);
        press("Abbrechen");
        waitFor(() -> current() == startForm);
    }
}
