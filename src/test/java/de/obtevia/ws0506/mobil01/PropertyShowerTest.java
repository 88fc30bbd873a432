/*
 * Starts PropertyShower on the emulated Bluetooth stack, checks that its form lists the local
 * device's properties as newline-led lines, then checks that its beenden command ends it.
 */
package de.obtevia.ws0506.mobil01;

import static de.obtevia.ws0506.mobil01.Phone.current;
import static de.obtevia.ws0506.mobil01.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * Job 9: the phone's Bluetooth connection properties, as BlueCove's emulator gives them.
 */
public class PropertyShowerTest {

    @Test
    public void showsTheFourPropertiesAndEnds() throws Exception {
        // Must come before start so the MIDlet's threads use the emulated stack as the phone under
        // test.
        Radio.phoneUnderTest();
        MIDlet midlet = Phone.start(PropertyShower.class);
        Form form = (Form) current();
        assertEquals("Properties...", form.getTitle());
        assertEquals("\ndevices.max: 7\npage: true\ninquiry: true\ninquiry.scan: true",
                ((TextField) form.get(0)).getString());

        press("beenden");
        assertFalse(Phone.isRunning(midlet));
    }
}
