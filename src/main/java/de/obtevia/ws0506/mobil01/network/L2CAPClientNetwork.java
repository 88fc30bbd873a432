/*
 * Relays between a ClientConnection and at most one L2CAPClientThread at a time. connectToServer
 * starts the thread. The send, stop, pause and resume calls are passed down to that thread, and
 * its events (connected, received messages, loss, reconnection) are passed up to the
 * ClientConnection. Before connectToServer has run, the downward calls do nothing because the
 * thread field is still null.
 */
package de.obtevia.ws0506.mobil01.network;

import de.obtevia.ws0506.mobil01.network.util.ServerInformation;

/**
 * Used for communication with the server if the client
 * is not the server.  This class steers the communication threads.
 */

public class L2CAPClientNetwork {

    private ClientConnection  clientFramework;
    /**
     * Stays null until connectToServer runs; each call to connectToServer replaces it with a newly
     * started thread.
     */
    private L2CAPClientThread networkThread = null;

    public L2CAPClientNetwork(ClientConnection client) {
        clientFramework = client;
    }

    public void connectToServer(ServerInformation server) {
        networkThread = new L2CAPClientThread(server.getServiceRecord(), this);
        networkThread.start();
    }

    public void connected() {
        clientFramework.connected();
    }

    public void disconnect() {
        if (networkThread != null){
            networkThread.stopThread();
        }
    }

    public void sendMessage(String message) {
        if (networkThread != null) {
            // The message is only queued here; the thread sends it on its next pass.
            networkThread.addToSendCache(message);
        }
    }

    public void putMessage(String message) {
        clientFramework.putMessage(message);
    }

    public void connectionLost() {
        clientFramework.connectionLost();
    }

    public void connectionUnavailable() {
        clientFramework.connectionUnavailable();
    }

    public void reconnected() {
        clientFramework.reconnected();
    }

    /**
     * stops NetworkThread
     */
    public void stopClientNetwork() {
        if (networkThread != null) {
            networkThread.stopThread();
        }
    }

    public void pauseClientNetwork() {
        if (networkThread != null) {
            networkThread.pauseThread();
        }
    }

    public void resumeClientNetwork() {
        if (networkThread != null) {
            networkThread.resumeThread();
        }
    }
}
