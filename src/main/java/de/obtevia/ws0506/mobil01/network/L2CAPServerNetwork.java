package de.obtevia.ws0506.mobil01.network;

import de.obtevia.ws0506.mobil01.server.PongServerException;

import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.UUID;

/**
 * Server LC2CAP Framework. Manages the connections to the server. Starts new
 * connection threads and removes them if a connection terminates.
 */
public class L2CAPServerNetwork {

    private UUID serviceUUID;
    private String applicationName;
    private ServerConnection serverDelegate;
    private int maxClientConnections;
    /**
     * Counts accepted connections plus the one thread waiting in acceptAndOpen. openNewConnection
     * refuses new threads at maxClientConnections.
     */
    private int threadCounter;
    private Vector connectionList;
    /**
     * The thread currently waiting for a client, or null once the limit is reached.
     */
    private L2CAPServerThread currentNewThread;
    private L2CAPNotifier l2capNotifier;
    private String serverURL;
    /**
     * Maps each connected server thread to the player id it received on connect.
     */
    private Hashtable Thread2CLientID;
    /**
     * Addresses of clients dropped by an I/O error. While this list is non-empty, only these
     * addresses may connect.
     */
    private Vector reconnectionList;

    /**
     *
     * @param uuid                  The service UUID. This UUID is the "fingerprint" of your service.
     *                              It can be used by Clients to discover your service as specific Bluetooth
     *                              device.
     *
     * @param appName               The applications name.
     * @param delegate              Handle for main program where received messages
     *                              can be placed.
     * @param maxConnections        Maximal number of clients.
     */

    public L2CAPServerNetwork(String uuid, String appName, ServerConnection delegate, int maxConnections) {

        this.serviceUUID = new UUID(uuid, false);
        this.applicationName = appName;
        this.serverDelegate = delegate;
        this.maxClientConnections = maxConnections;
        this.threadCounter = 0;
        this.connectionList = new Vector();
        this.Thread2CLientID = new Hashtable();
        this.reconnectionList = new Vector();
        this.serverURL = new StringBuffer("btl2cap://localhost:").append(this.serviceUUID.toString()).append(
                ";name=").append(this.applicationName).toString();


        this.l2capNotifier = new L2CAPNotifier(this.serverURL, this);
        this.currentNewThread = null;
    }

    /**
     * starts L2CAPNotifier
     */
    public void startServer() {

        this.l2capNotifier.start();
    }

    /**
     * @param success               Notifying if L2capNotifier is started
     */
    public void notifierIsStarted(boolean success) {

        // On failure no thread is started and the delegate is not told.
        if (success) {
            this.serverDelegate.networkIsReady();
            this.openNewConnection();
        }
    }

    /**
     * stops L2capNotifier and L2CapServerThreads
     */
    public void stopServer() {

        // Only signals the threads. Each closes its connection after finishing its current pass.
        for (int i = 0; i < this.connectionList.size(); i++) {
            ((L2CAPServerThread) this.connectionList.elementAt(i)).stopThread();
        }

        if (this.currentNewThread != null) {
            this.currentNewThread.stopThread();
        }
        this.l2capNotifier.stopNotifier();
    }

    public void pauseNetwork() {

        for (int i = 0; i < this.connectionList.size(); i++) {
            ((L2CAPServerThread) this.connectionList.elementAt(i)).pauseThread();
        }

        if (this.currentNewThread != null) {
            this.currentNewThread.pauseThread();
        }
    }

    public void resumeNetwork() {

        for (int i = 0; i < this.connectionList.size(); i++) {
            ((L2CAPServerThread) this.connectionList.elementAt(i)).resumeThread();
        }

        if (this.currentNewThread != null) {
            this.currentNewThread.resumeThread();
        }
    }

    /**
     * starts a L2CAPServerThread
     */
    private void openNewConnection() {
        L2CAPServerThread thread;
        // The waiting thread counts against the limit. With maxConnections 4, the counter runs 1
        // to 4 as clients arrive, and after the fourth connect no thread waits any more.
        if (this.threadCounter < this.maxClientConnections) {
            thread = new L2CAPServerThread(this.l2capNotifier.getNotifier(), this);
            thread.start();
            this.currentNewThread = thread;
            inkrementThreadCounter();
        } else {
            this.currentNewThread = null;
        }
    }

    /**
     * @param message           received message
     */
    public void putMessage(String message) {

        serverDelegate.putMessage(message);
    }

    /**
     * @param message           message for all connected clients
     */
    public void sendToAll(String message) {
        int i;
        // A thread that closes removes itself from the list; it waits until the loop is done.
        synchronized (connectionList) {
            for (i = 0; i < connectionList.size(); i++) {
                ((L2CAPServerThread) connectionList.elementAt(i)).sendMessage(message);
            }
        }
    }

    /**
     * @param thread            L2CAPServerThread
     */
    public void connectionEstablished(L2CAPServerThread thread) {

        try {
            NewPlayer_Object objNewPlayer = serverDelegate.getNextPlayerID();
            int pos;

            // The new client first gets its own message and the existing sliders. Only then are
            // the others told about it.
            thread.sendMessage(objNewPlayer.getMessageToNew());

            for (pos = 0; pos < objNewPlayer.getExistingSlidersForNew().size(); pos++) {
                thread.sendMessage((String) objNewPlayer.getExistingSlidersForNew().elementAt(pos));
            }
            Thread2CLientID.put(thread, new Integer(objNewPlayer.getId()));
            try {
                this.sendToAll(objNewPlayer.getMessageToOthers());
            } catch (java.lang.NullPointerException e) {
                e.printStackTrace();
            }
        } catch (PongServerException e) {
            e.printStackTrace();
        }

        // Added after sendToAll so the newcomer does not also receive the message meant for the
        // others.
        this.connectionList.addElement(thread);
        // Starts the next waiting thread, replacing the one that just connected in
        // currentNewThread.
        this.openNewConnection();
    }

    /**
     * called if establishing of a Connection has failed
     */
    public void establishConnectionFailed() {

        // Frees the slot of the thread that failed and puts a fresh one into acceptAndOpen.
        this.decrementThreadCounter();
        this.openNewConnection();
    }

    /**
     * @param thread                    L2CAPServerThread
     * @param tryToReconnect            boolean shows if new Connection should be established
     */
    public void connectionClosed(L2CAPServerThread thread, boolean tryToReconnect) {

        this.connectionList.removeElement(thread);

        // tryToReconnect is true only when the thread ended on an I/O error, not on stopThread.
        if (tryToReconnect) {
            this.reconnectionList.addElement(thread.getBluetoothAddress());
        }

        this.decrementThreadCounter();
        // Only if no thread waits for a client already, that is when the limit had been reached.
        if (this.currentNewThread == null) {
            this.openNewConnection();
        }
    }

    /**
     * An empty reconnection list admits every device. Otherwise only listed addresses are
     * admitted, and an admitted address leaves the list.
     */
    public boolean allowConnection(String bluetoothAddress) {

        synchronized (this.reconnectionList) {
            if (this.reconnectionList.isEmpty()) {
                return true;
            }

            return this.reconnectionList.removeElement(bluetoothAddress);
        }
    }

    /**
     * Synchronized because the counter is changed from the notifier thread and from each server
     * thread.
     */
    synchronized private void inkrementThreadCounter() {

        this.threadCounter++;
    }

    synchronized private void decrementThreadCounter() {

        this.threadCounter--;
    }
}
