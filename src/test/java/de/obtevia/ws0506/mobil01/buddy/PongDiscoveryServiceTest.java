/*
 * Runs PongDiscoveryService on the emulated Bluetooth stack and follows it through its commands.
 * Each step is read back from the ticker, the form items or the set of commands. Most effects are
 * awaited rather than checked at once.
 */
package de.obtevia.ws0506.mobil01.buddy;

import static de.obtevia.ws0506.mobil01.Phone.current;
import static de.obtevia.ws0506.mobil01.Phone.field;
import static de.obtevia.ws0506.mobil01.Phone.press;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.obtevia.ws0506.mobil01.Phone;
import de.obtevia.ws0506.mobil01.Radio;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Job 10: MobileDiscoveryService registers Mobile Pong for pushed connections, lists and removes
 * the registration, switches the search for known people, and pauses without blocking.
 */
public class PongDiscoveryServiceTest {

    /**
     * Phone.command fails with an AssertionError when the label is missing, which is turned into
     * false here.
     */
    private static boolean hasCommand(String label) throws Exception {
        try {
            Phone.command(current(), label);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void registersListsAndSwitchesSearch() throws Exception {
        Radio.phoneUnderTest();
        MIDlet midlet = Phone.start(PongDiscoveryService.class,
                new String[] { "--impl", "org.microemu.microedition.io.MemoryPushRegistry" });
        final Form form = (Form) current();
        assertEquals("keine Suche", form.getTicker().getString());

        press("Suchen");
        waitFor(() -> "registered".equals(form.getTicker().getString()));
        // the phone pauses and resumes it; the pause returns at once
        final MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // The pause runs on a separate thread, so a blocking pauseApp shows up as a thread still
        // alive after two seconds instead of hanging the test.
        Thread pause = new Thread(() -> access.pauseApp());
        pause.start();
        pause.join(2000);
        assertFalse(pause.isAlive());
        access.startApp();
        press("List");
        // List adds one item per registration, here the socket URL, the MIDlet class and the
        // filter joined by spaces.
        waitFor(() -> form.size() == 2);
        assertEquals("socket://:6000 de.obtevia.ws0506.mobil01.PongGameMIDlet *",
                ((StringItem) form.get(1)).getText());

        press("UnRegister");
        press("List");
        press("Aktiv suchen");
        // Switching the search swaps its command for the opposite one.
        waitFor(() -> hasCommand("Passiv suchen") && !hasCommand("Aktiv suchen"));
        assertEquals(2, form.size());
        // the next command wakes the worker, which first searches for known people
        press("Suchen");
        press("List");
        // The search for known people can take long, so up to 15 seconds are allowed; afterwards
        // the MIDlet no longer marks itself as searching.
        waitFor(() -> form.size() == 3, 15000);
        assertEquals(Boolean.FALSE, field(midlet, "currentlysearching"));
        press("Passiv suchen");
        waitFor(() -> hasCommand("Aktiv suchen") && !hasCommand("Passiv suchen"));

        press("Exit");
        waitFor(() -> !Phone.isRunning(midlet));
    }
}
