/*
 * Drives PongGameMIDlet through the emulator's headless runner as a user would, pressing soft-key
 * commands by label and waiting for the current screen to change. It then reads the MIDlet's
 * private fields by reflection to check the result. Each test starts a fresh MIDlet in startPhone,
 * so every test begins on the start form. The game tests reach the Game object through the
 * MIDlet's gameController field, place the ball themselves and wait for the game's own thread to
 * act on it.
 */
package de.obtevia.ws0506.mobil01;

import static de.obtevia.ws0506.mobil01.Phone.current;
import static de.obtevia.ws0506.mobil01.Phone.field;
import static de.obtevia.ws0506.mobil01.Phone.press;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.GamePlayerNotAvailableException;
import de.obtevia.ws0506.mobil01.game.display.GameDisplay;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs 1, 2, 3, 5 and 8: the start form, the settings, a single player game, also ended while
 * paused, a client search without a radio, and the end.
 */
public class PongGameMIDletTest {

    /**
     * The MIDlet of the current test, kept so its private fields can be read and its running state
     * checked.
     */
    private MIDlet midlet;

    /**
     * The first screen shown after start; later checks compare against it by identity to know the
     * MIDlet has returned to the start form.
     */
    private Form startForm;

    @Before
    public void startPhone() throws Exception {
        midlet = Phone.start(PongGameMIDlet.class);
        startForm = (Form) current();
    }

    @Test
    public void startFormShowsPictureAndFiveCommands() throws Exception {
        assertEquals("Mobile Pong", startForm.getTitle());
        assertNotNull(((ImageItem) startForm.get(0)).getImage());
        Vector commands = Phone.commands(startForm);
        String labels = "";
        for (int i = 0; i < commands.size(); i++) {
            labels += ((Command) commands.elementAt(i)).getLabel() + ",";
        }
        // The labels come in the order of the form's command vector, each followed by a comma, so
        // the last one also ends with one.
        assertEquals("Beenden,Einstellungen,Multiplayer Server,Multiplayer Client,Singleplayer,", labels);
    }

    @Test
    public void settingsAreSavedAndLeft() throws Exception {
        press("Einstellungen");
        waitFor(() -> "Einstellungen".equals(current().getTitle()));
        Form settings = (Form) current();
        ChoiceGroup type = (ChoiceGroup) settings.get(0);
        assertEquals("Verbindungsart", type.getLabel());
        // Bluetooth is the preselected connection type when the settings open.
        assertEquals("Bluetooth", type.getString(type.getSelectedIndex()));

        press("Speichern");
        waitFor(() -> current() == startForm);
        // Saving with Bluetooth selected stores 1 in the MIDlet's connectionMode field.
        assertEquals(new Integer(1), field(midlet, "connectionMode"));

        press("Einstellungen");
        waitFor(() -> current() != startForm);
        // Zurück leaves the settings without saving and returns to the same start form object.
        press("Zurück");
        waitFor(() -> current() == startForm);
    }

    @Test
    public void singleplayerLosesAllLivesAndEndsWithoutWinner() throws Exception {
        press("Singleplayer");
        waitFor(() -> current() instanceof GameDisplay);
        // The running Game is read through the controller so the test can aim the ball itself.
        final Game game = (Game) field(field(midlet, "gameController"), "game");
        assertEquals(Game.INITIAL_NUMBER_OF_LIVES, game.getRemainingLives(Game.PLAYER_BOTTOM));

        // Der Ball fliegt links am Schlaeger vorbei nach unten aus dem Feld.
        for (int lives = Game.INITIAL_NUMBER_OF_LIVES - 1; lives > 0; lives--) {
            final int expected = lives;
            // Each pass aims the ball at x 100 past the slider and forces the bottom as the next
            // side hit, so the game loop takes one life; with n initial lives the waits expect
            // n-1, then n-2, down to 1.
            game.setBallPosition(Game.PLAYER_BOTTOM, 100, 900, 90);
            game.setNextCollisionPlayerID(Game.PLAYER_BOTTOM);
            waitFor(() -> game.getRemainingLives(Game.PLAYER_BOTTOM) == expected);
        }
        // The last miss takes the final life, which ends a single player game.
        game.setBallPosition(Game.PLAYER_BOTTOM, 100, 900, 90);
        game.setNextCollisionPlayerID(Game.PLAYER_BOTTOM);
        waitFor(game::isGameOver);

        // With no slider left there is no winner, which is reported as -1.
        assertEquals(-1, game.getWinner());
        // The bottom side has turned into a wall, so asking for its player raises an exception
        // that names that side.
        assertNotNull(game.getWallAtPosition(Game.PLAYER_BOTTOM));
        try {
            game.getPlayerAtPos(Game.PLAYER_BOTTOM);
            throw new AssertionError("the bottom side still holds a slider");
        } catch (GamePlayerNotAvailableException e) {
            assertEquals(Game.PLAYER_BOTTOM, e.getPlayer());
        }

        press("Beenden");
        waitFor(() -> current() == startForm);
    }

    @Test
    public void clientWithoutBluetoothStaysOnStartForm() throws Exception {
        // this phone has no radio, so there is nothing to wait for
        press("Multiplayer Client");
        // No condition can signal that nothing happened, so a fixed wait gives the command time to
        // change the screen before checking that it did not.
        Thread.sleep(500);
        assertSame(startForm, current());
    }

    @Test
    public void pausedGameEndsOnBeenden() throws Exception {
        press("Singleplayer");
        waitFor(() -> current() instanceof GameDisplay);
        // The game display's render thread, taken before pausing so its state can be watched.
        final Thread render = (Thread) field(current(), "currentThread");
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        // WAITING shows the render thread has parked on the pause rather than still drawing.
        waitFor(() -> render.getState() == Thread.State.WAITING);
        press("Beenden");
        waitFor(() -> current() == startForm);
        // Ending the game must also wake and end the paused render thread, here within two
        // seconds.
        render.join(2000);
        assertFalse(render.isAlive());
    }

    @Test
    public void beendenEndsTheMidlet() throws Exception {
        assertTrue(Phone.isRunning(midlet));
        press("Beenden");
        // No wait is needed here, because pressing Beenden destroys the MIDlet before press
        // returns.
        assertFalse(Phone.isRunning(midlet));
    }
}
