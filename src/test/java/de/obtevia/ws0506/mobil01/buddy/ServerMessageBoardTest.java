/*
 * Starts __Test_Buddy next to an emulated peer that offers the buddy service, and waits for the
 * board to report that peer by its address.
 */
package de.obtevia.ws0506.mobil01.buddy;

import static de.obtevia.ws0506.mobil01.Phone.current;
import static de.obtevia.ws0506.mobil01.Phone.press;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.obtevia.ws0506.mobil01.Phone;
import de.obtevia.ws0506.mobil01.Radio;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * Job 11: the server message board finds another phone that offers its service.
 */
public class ServerMessageBoardTest {

    @Test
    public void messageBoardShowsBuddyAndEnds() throws Exception {
        Radio.phoneUnderTest();
        // Created after phoneUnderTest so the buddy is a second device, apart from the phone that
        // runs the MIDlet.
        Radio buddy = new Radio();
        buddy.serve(BuddyLogicTest.BUDDY_UUID);
        MIDlet midlet = Phone.start(__Test_Buddy.class);
        final Form board = (Form) current();
        assertEquals("Server message board", board.getTitle());
        // The board's text field shows the event name followed directly by the address.
        final String detected = "buddyDetected" + buddy.address();
        waitFor(() -> ((TextField) board.get(0)).getString().indexOf(detected) >= 0);

        press("Beenden");
        assertFalse(Phone.isRunning(midlet));
    }
}
