/*
 * Checks that BuddyPushService only counts as registered once the push registry holds a connection
 * for the MIDlet, and that a server socket is then open.
 */
package de.obtevia.ws0506.mobil01.buddy;

import static de.obtevia.ws0506.mobil01.Phone.field;
import static org.junit.Assert.assertEquals;

import de.obtevia.ws0506.mobil01.Phone;
import de.obtevia.ws0506.mobil01.PongGameMIDlet;

import java.net.Socket;

import javax.microedition.io.PushRegistry;

import org.junit.Test;

/**
 * Job 12: the push registry test opens the first registered connection, or a server socket.
 */
public class BuddyPushServiceTest {

    @Test
    public void opensRegisteredConnectionOrAnyServerSocket() throws Exception {
        // The memory push registry is swapped in so connections can be registered within the test.
        Phone.start(PongGameMIDlet.class, new String[] { "--impl", "org.microemu.microedition.io.MemoryPushRegistry" });
        BuddyPushService service = new BuddyPushService();
        service.registerTest();
        assertEquals(Boolean.FALSE, field(service, "isRegistered"));

        PushRegistry.registerConnection("socket://:6000", PongGameMIDlet.class.getName(), "*");
        service.registerTest();
        assertEquals(Boolean.TRUE, field(service, "isRegistered"));
        // The socket only opens if something listens on port 6000, the port just registered.
        new Socket("localhost", 6000).close();
    }
}
