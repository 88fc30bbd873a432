package de.obtevia.ws0506.mobil01.network;

import de.obtevia.ws0506.mobil01.game.controller.ReceiveDelegate;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;
import de.obtevia.ws0506.mobil01.network.util.ServerInformation;

import javax.bluetooth.UUID;

/**
 * This class is the controler for a client side connection.
 * It delegates all calls to the particular protocol the
 * connection is based on (ServerConnection or L2CAPClientNetwork).
 */

public class ClientConnection implements SendMessage {

    private UUID[] uuidList;
    private ServerConnection serverConnection;
    private L2CAPClientNetwork l2capClient;
    private ReceiveDelegate receiveDelegate;
    /**
     * True when messages go to serverConnection in-process instead of over L2CAP. connected()
     * passes it to the delegate.
     */
    private boolean clientIsServer;

    /**
     *
     * @param server        Connection handle if the client runs on the
     *                      same system as the server.
     * @param delegate      The object to be informed about received messages.
     * @param protocol      The Protocol on which the connection is based on
     *                      (1 = L2CAP, 2 = RFCOMM).
     * @param serviceUUID   The service UUID This UUID is the "fingerprint" of
     *                      your service by which other BluetoothDevices can
     *                      recognize your application. It must be the same as
     *                      the value for a server is listen to for connections.
     */
    public ClientConnection(ServerConnection server, ReceiveDelegate delegate, int protocol, String serviceUUID) {
        // Protocol 1 creates the L2CAP client and keeps the server handle. Protocol 2 only fills
        // uuidList.
        receiveDelegate = delegate;
        if (protocol == ConnectionType.BLUETOOTH) {
            serverConnection = server;
            l2capClient = new L2CAPClientNetwork(this);
            uuidList = new UUID[2];
            uuidList[0] = new UUID(ConnectionType.BT_L2CAP_UUID);
            // Passing false selects the 128-bit UUID form, so serviceUUID is read as a 32-digit
            // hex string.
            uuidList[1] = new UUID(serviceUUID, false);
        } else if (protocol == ConnectionType.SERIAL_PORT) {
            uuidList = new UUID[2];
            uuidList[0] = new UUID(ConnectionType.SERIAL_RFCOMM_UUID);
            uuidList[1] = new UUID(serviceUUID, false);
        }
    }


    /**
     * Puts the receive and send thread to sleep.
     */
    public void pauseNetwork() {
        l2capClient.pauseClientNetwork();
    }

    /**
     * Wakes the receive and send threads again.
     */
    public void resumeNetwork() {
        l2capClient.resumeClientNetwork();
    }

    /**
     * Sets handle for connection. If this is set the client runs on
     * the same system as the server.
     * @param server Handle for the connection to the server
     */
    public void setServerConnection(ServerConnection server) {
        serverConnection = server;
    }

    /**
     * Stops all communication threads if the client runs on an
     * Bluetooth-Device.
     */
    public void stopConnection() {
        // A non-null serverConnection means this client shares the server's system and has no
        // client threads to stop.
        if (serverConnection == null) {
            l2capClient.stopClientNetwork();
        }
    }

    /**
     * Establish a connection to a server.<br>
     * If the client runs on the server's system, the connection
     * is reported as established right away.
     * @param server ServerInformation describes the server with which
     *               the client should communication with.
     */
    public void connectToServer(ServerInformation server) {
        // The path is chosen at connect time. A later setServerConnection changes sendMessage but
        // not clientIsServer.
        if (serverConnection == null) {
            clientIsServer = false;
            l2capClient.connectToServer(server);
        } else {
            clientIsServer = true;
            // The local path reports success at once on the caller's thread. The remote path
            // reports later from the client thread, and only if the link opens.
            connected();
        }
    }

    /**
     * Reached directly from connectToServer, or via L2CAPClientNetwork.connected once the L2CAP
     * link is up.
     */
    public void connected() {
        receiveDelegate.connected(clientIsServer);
    }

    public void disconnect() {
        // Like stopConnection: only a client without a server handle has a link to close.
        if (serverConnection == null) {
            l2capClient.disconnect();
        }
    }

    /**
     * send a message to the registered delegate
     * @param message The received message.
     */
    public void putMessage(String message) {
        receiveDelegate.putMessage(message);
    }

    /**
     * Sends a message over the communication channel if the
     * client runs on a bluetooth device or forwards the message
     * directly to the server.
     * @param message the message to be sent.
     */
    public void sendMessage(String message) {
        // The local path hands the message to the server without the '%' end marker. The remote
        // path queues it for the client thread, which adds the marker.
        if (serverConnection != null) {
            serverConnection.putMessage(message);
        } else {
            l2capClient.sendMessage(message);
        }
    }

    /**
     * Tells the delegate that the connection was
     * closed unintentionally.
     */
    public void connectionLost() {
        receiveDelegate.connectionLost();
    }

    /**
     * Tells the delegate that no connection can be established
     * during the game.
     */
    public void connectionUnavailable() {
        receiveDelegate.connectionUnavailable();
    }

    /**
     * Tells the delegate that the connection was restored
     * after it was lost.
     */
    public void reconnected() {
        receiveDelegate.reconnected();
    }
}
