/*
 * Builds one Bluetooth Server for the whole class, with a caller that has no Display, and all
 * tests share it and NetworkFactory's per-run instances. Private state is read and set by
 * reflection: player slots, the special timer of Server_Controller, and the links between server
 * and client connections. The slot test changes which ids are free, so that state carries over to
 * the other tests.
 */
package de.obtevia.ws0506.mobil01.server;

import static de.obtevia.ws0506.mobil01.Phone.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.obtevia.ws0506.mobil01.PongGameCaller;
import de.obtevia.ws0506.mobil01.Radio;
import de.obtevia.ws0506.mobil01.network.ClientConnection;
import de.obtevia.ws0506.mobil01.network.NetworkException;
import de.obtevia.ws0506.mobil01.network.NetworkFactory;
import de.obtevia.ws0506.mobil01.network.NewPlayer_Object;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's player slots and specials, and the one server and client that NetworkFactory keeps
 * per run.
 */
public class ServerTest {

    private static Server server;

    /**
     * Returns null for the Display and does nothing on readiness or game end, so the server runs
     * without a screen.
     */
    private static final PongGameCaller caller = new PongGameCaller() {
        public Display getDisplay() {
            return null;
        }

        public void serverIsReady() {
        }

        public void gameIsFinished() {
        }
    };

    @BeforeClass
    public static void serve() throws Exception {
        Radio.phoneUnderTest();
        server = new Server(caller, ConnectionType.BLUETOOTH, Radio.PONG_UUID);
    }

    @Test
    public void serverHandsOutFreeSlotsOnly() throws Exception {
        // Id 00 is the host, so the first free id is 01; the new player gets 02|01, the others
        // 04|01, and it hears of the one slider 07|00.
        NewPlayer_Object first = server.getNextPlayerID();
        assertEquals("02|01", first.getMessageToNew());
        assertEquals("04|01", first.getMessageToOthers());
        assertEquals("[07|00]", first.getExistingSlidersForNew().toString());
        assertEquals(2, server.getNextPlayerID().getId());
        assertEquals(3, server.getNextPlayerID().getId());
        // With ids 01 to 03 taken, a further request has no free slot and throws.
        try {
            server.getNextPlayerID();
            fail("only four players fit");
        } catch (PongServerException e) {
            assertEquals("no id left", e.getMessage());
        }
        server.removePlayer(2);
        // Freeing id 02 makes it the next one given, and the new player now hears of sliders 00,
        // 01 and 03.
        NewPlayer_Object again = server.getNextPlayerID();
        assertEquals("02|02", again.getMessageToNew());
        assertEquals("[07|00, 07|01, 07|03]", again.getExistingSlidersForNew().toString());
    }

    @Test
    public void specialOfTypeNoneWaitsLikeTheFirst() throws Exception {
        Server_Controller controller = (Server_Controller) field(server, "controller");
        controller.pause();
        Thread.sleep(200);
        // der Zufall waehlt Typ 0, nachdem die Wartezeit abgelaufen ist
        set(controller, "rand", new Random() {
            public int nextInt(int bound) {
                return 0;
            }
        });
        set(controller, "waitSpecial", new Integer(-30));
        Method startSpecial = Server_Controller.class.getDeclaredMethod("StartSpecial");
        startSpecial.setAccessible(true);
        startSpecial.invoke(controller);
        assertEquals(new Integer(10000), field(controller, "waitSpecial"));
    }

    @Test
    public void serverWithoutNetworkPausesAndResumes() throws Exception {
        // the network speaks Bluetooth already, so no serial port server is made
        Server other = new Server(caller, ConnectionType.SERIAL_PORT, Radio.PONG_UUID);
        // Pausing, resuming and stopping must pass without throwing.
        other.pause();
        other.resume();
        other.stop();
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // Only fields declared by the object's own class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    @Test
    public void hostsOwnClientIsLinkedToTheServer() throws Exception {
        // A Bluetooth client made after the server exists is tied to the server's connection both
        // ways, and a second request returns the same object.
        ClientConnection client = NetworkFactory.getClientInstance(null, ConnectionType.BLUETOOTH, Radio.PONG_UUID);
        Object connection = field(server, "connection");
        assertSame(connection, field(client, "serverConnection"));
        assertSame(client, field(connection, "clientConnection"));
        assertSame(client, NetworkFactory.getClientInstance(null, ConnectionType.BLUETOOTH, Radio.PONG_UUID));
        try {
            // Once the client speaks Bluetooth, another protocol is refused, and 7 is refused as
            // no protocol at all.
            NetworkFactory.getClientInstance(null, ConnectionType.SERIAL_PORT, Radio.PONG_UUID);
            fail("the client speaks Bluetooth already");
        } catch (NetworkException e) {
            assertEquals("another protocol is already defined for ClientConnection", e.getMessage());
        }
        try {
            NetworkFactory.getClientInstance(null, 7, Radio.PONG_UUID);
            fail("7 is no protocol");
        } catch (NetworkException e) {
            assertEquals("invalid protocol for ClientConnection", e.getMessage());
        }
        try {
            // The server side checks the mode too: 7 is unknown, and POINT_TO_POINT conflicts with
            // the mode the server already has.
            NetworkFactory.getServerInstance(ConnectionType.BLUETOOTH, 7, Radio.PONG_UUID);
            fail("7 is no mode");
        } catch (NetworkException e) {
            assertEquals("invalid mode for ClientConnection", e.getMessage());
        }
        try {
            NetworkFactory.getServerInstance(ConnectionType.BLUETOOTH, ConnectionType.POINT_TO_POINT, Radio.PONG_UUID);
            fail("the server serves many already");
        } catch (NetworkException e) {
            assertEquals("another mode is already defined for ServerConnection", e.getMessage());
        }
    }
}
