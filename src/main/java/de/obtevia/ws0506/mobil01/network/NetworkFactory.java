/*
 * Keeps at most one ServerConnection and one ClientConnection in static fields and returns the
 * same instance on every later call. Whichever side is created second is linked to the first in
 * both directions. Protocol and mode are checked against ConnectionType before anything is built.
 * A later call that asks for a different protocol or mode than the first one throws
 * NetworkException.
 */
package de.obtevia.ws0506.mobil01.network;

import de.obtevia.ws0506.mobil01.game.controller.ReceiveDelegate;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;

public class NetworkFactory {
    private static ServerConnection server;
    private static ClientConnection client;

    private static int serverProtocol;
    private static int serverMode;

    private static int clientProtocol;

    /**
     * Singleton
     */
    private NetworkFactory(){
    }

    public static ClientConnection getClientInstance(ReceiveDelegate receiveDelegate, int protocol, String serviceUUID)
        throws NetworkException {

        if(!isValidProtocol(protocol)){
            throw new NetworkException("invalid protocol for ClientConnection");
        }

        // On the first call the client is built with whatever server exists now, which may be
        // null. If the server comes second, getServerInstance gives it this client.
        if(client==null){
            client = new ClientConnection(server, receiveDelegate, protocol, serviceUUID);
            clientProtocol = protocol;
            if(server!=null){
                server.setClientConnection(client);
            }
        }
        else{
            // Only the protocol is compared on later calls. A different receiveDelegate or
            // serviceUUID is ignored, and the first client is returned.
            if(clientProtocol!=protocol){
                throw new NetworkException("another protocol is already defined for ClientConnection");
            }
        }
        return client;
    }

    public static ServerConnection getServerInstance(int protocol, int mode, String serviceUUID)
        throws NetworkException {

        if(!isValidProtocol(protocol)){
            throw new NetworkException("invalid protocol for ServerConnection");
        }

        if(!isValidServerMode(mode)){
            throw new NetworkException("invalid mode for ClientConnection");
        }

        // This follows the client pattern: the first call fixes protocol and mode, and later calls
        // must repeat both or throw, with the protocol checked first.
        if(server==null){
            server = new ServerConnection(client, protocol, mode, serviceUUID);
            serverProtocol = protocol;
            serverMode = mode;
            if(client!=null){
                client.setServerConnection(server);
            }
        }
        else{
            if(serverProtocol!=protocol){
                throw new NetworkException("another protocol is already defined for ServerConnection");
            }
            else if(serverMode!=mode){
                throw new NetworkException("another mode is already defined for ServerConnection");
            }
        }
        return server;
    }

    private static boolean isValidProtocol(int protocol){
        if(protocol==ConnectionType.BLUETOOTH || protocol==ConnectionType.SERIAL_PORT){
            return true;
        }
        return false;
    }

    private static boolean isValidServerMode(int mode){
        if(mode==ConnectionType.POINT_TO_POINT || mode==ConnectionType.ONE_TO_MANY){
            return true;
        }
        return false;
    }
}
