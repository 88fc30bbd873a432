package de.obtevia.ws0506.mobil01;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * BlueCove's emulated radio in one JVM: the phone under test is one device, and each Radio is
 * another phone, a plain JSR-82 peer that speaks the game's '%' framed messages. A Radio does all
 * its work on a thread of its own device.
 */
public class Radio {

    /** The service UUID of Mobile Pong. */
    public static final String PONG_UUID = "23061981110519821401198315081980";

    private static String phoneAddress;

    private final LinkedBlockingQueue tasks = new LinkedBlockingQueue();

    private L2CAPConnectionNotifier notifier;

    private L2CAPConnection connection;

    private final Vector received = new Vector();

    private String pending = "";

    /** Makes the calling thread, and every thread without an own device, the phone under test. */
    public static void phoneUnderTest() throws BluetoothStateException {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        phoneAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
    }

    /** Another device in the emulated space. */
    public Radio() throws Exception {
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                while (true) {
                    ((Runnable) tasks.take()).run();
                }
            } catch (InterruptedException e) {
                // Geraet abgeschaltet
            }
        });
    }

    private Object on(Callable work) throws Exception {
        FutureTask task = new FutureTask(work);
        tasks.put(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** Finds the Pong service on the phone under test and connects to it. */
    public void connect() throws Exception {
        final String[] url = new String[1];
        final DiscoveryListener listener = new DiscoveryListener() {
            public void servicesDiscovered(int transID, ServiceRecord[] records) {
                url[0] = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            }

            public void serviceSearchCompleted(int transID, int respCode) {
                synchronized (url) {
                    url.notify();
                }
            }

            public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
            }

            public void inquiryCompleted(int discType) {
            }
        };
        on(() -> {
            RemoteDevice phone = new RemoteDevice(phoneAddress) {
            };
            synchronized (url) {
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null,
                        new UUID[] { new UUID(PONG_UUID, false) }, phone, listener);
                url.wait(5000);
            }
            connection = (L2CAPConnection) Connector.open(url[0]);
            return null;
        });
    }

    /** Offers a service; the phone that connects is taken by {@link #accept()}. */
    public void serve(final String uuid) throws Exception {
        on(() -> notifier = (L2CAPConnectionNotifier) Connector
                .open("btl2cap://localhost:" + uuid + ";name=MobilePong"));
    }

    /** Withdraws the service. */
    public void close() throws Exception {
        on(() -> {
            notifier.close();
            return null;
        });
    }

    /** True once the other side has closed the link, reading what comes up to then. */
    public boolean isClosed() throws Exception {
        FutureTask task = new FutureTask(() -> {
            byte[] buffer = new byte[connection.getReceiveMTU()];
            while (true) {
                connection.receive(buffer);
            }
        });
        tasks.put(task);
        try {
            task.get(8, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            return e.getCause() instanceof IOException;
        } catch (TimeoutException e) {
            // die Verbindung steht noch
        }
        return false;
    }

    /** Closes the link, as a phone that leaves the game or drops out. */
    public void disconnect() throws Exception {
        on(() -> {
            connection.close();
            return null;
        });
    }

    public String address() throws Exception {
        return (String) on(() -> LocalDevice.getLocalDevice().getBluetoothAddress());
    }

    public void accept() throws Exception {
        on(() -> connection = notifier.acceptAndOpen());
    }

    /** Sends one L2CAP packet as it is; a message ends with '%'. */
    public void sendRaw(final String packet) throws Exception {
        on(() -> {
            connection.send(packet.getBytes());
            return null;
        });
    }

    public void send(String message) throws Exception {
        sendRaw(message + "%");
    }

    /** The next whole message, waiting up to five seconds. */
    public String receive() throws Exception {
        return (String) on(() -> {
            long end = System.currentTimeMillis() + 5000;
            byte[] buffer = new byte[connection.getReceiveMTU()];
            while (received.isEmpty()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no message");
                }
                if (connection.ready()) {
                    pending += new String(buffer, 0, connection.receive(buffer));
                    int end1;
                    while ((end1 = pending.indexOf('%')) >= 0) {
                        received.addElement(pending.substring(0, end1));
                        pending = pending.substring(end1 + 1);
                    }
                } else {
                    Thread.sleep(10);
                }
            }
            Object message = received.firstElement();
            received.removeElementAt(0);
            return message;
        });
    }

    /** The next message that starts so, passing over others such as the server's specials. */
    public String receive(String start) throws Exception {
        String message = receive();
        while (!message.startsWith(start)) {
            message = receive();
        }
        return message;
    }
}
