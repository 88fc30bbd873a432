package de.obtevia.ws0506.mobil01.buddy;

import static de.obtevia.ws0506.mobil01.Phone.field;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;

import de.obtevia.ws0506.mobil01.Radio;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 11: BuddyLogic reports a phone once as it comes and once as it goes, and follows its
 * setters while it runs, pauses and after it stopped.
 */
public class BuddyLogicTest {

    static final String BUDDY_UUID = "17171717171717171717171717171717";

    /** BuddyLogic's states between two searches and while paused */
    private static final Integer DELAY = new Integer(5);

    private static final Integer PAUSE = new Integer(4);

    @Test
    public void reportsComingAndGoingOnce() throws Exception {
        Radio.phoneUnderTest();
        final Vector events = new Vector();
        final BuddyLogic logic = new BuddyLogic(BUDDY_UUID);
        logic.setListener(new BuddyListenerInterface() {
            public void buddyDetected(String id) {
                events.addElement("+" + id);
            }

            public void buddyLost(String id) {
                events.addElement("-" + id);
            }
        });
        Radio buddy = new Radio();
        buddy.serve(BUDDY_UUID);
        String address = buddy.address();
        // the thread waits until the search is switched on
        logic.start();
        logic.setSearching();
        waitFor(() -> events.size() == 1);
        assertEquals("+" + address, events.elementAt(0));

        // die Pause bis zur naechsten Suche abkuerzen
        waitFor(() -> DELAY.equals(field(logic, "state")));
        logic.setSearching();
        waitFor(() -> DELAY.equals(field(logic, "state")));
        assertEquals(1, events.size());

        // a pause set during the delay holds
        logic.setPaused();
        Thread.sleep(300);
        assertEquals(PAUSE, field(logic, "state"));

        // stopped, it searches again when asked
        logic.setStopped();
        Thread.sleep(300);
        buddy.close();
        logic.setSearching();
        waitFor(() -> events.size() == 2);
        assertEquals("-" + address, events.elementAt(1));
    }
}
