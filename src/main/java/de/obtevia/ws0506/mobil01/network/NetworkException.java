package de.obtevia.ws0506.mobil01.network;

/**
 * This class implements all exceptions thrown by the network
 */

public class NetworkException extends Exception {

    /**
     * Thrown by NetworkDiscovery when the local Bluetooth device cannot be obtained.
     */
    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }
}
