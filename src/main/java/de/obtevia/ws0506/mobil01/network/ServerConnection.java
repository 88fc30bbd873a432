/*
 * Server side of the network link, which owns an L2CAPServerNetwork sized by the mode and passes
 * start, stop, pause and resume on to it. Messages from remote clients come in through putMessage
 * and go to the ServerInterface. sendMessage sends one message both to the linked local
 * ClientConnection, if there is one, and to all remote clients. setServerInterface must be called
 * before messages or the ready signal arrive, because those calls go straight to it.
 */
package de.obtevia.ws0506.mobil01.network;

import de.obtevia.ws0506.mobil01.network.util.ConnectionType;
import de.obtevia.ws0506.mobil01.server.PongServerException;
import de.obtevia.ws0506.mobil01.server.ServerInterface;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

public class ServerConnection implements SendMessage{
	private final int POINT_TO_POINT_CONNECTION=1;
	private final int ONE_TO_MANY_CONNECTIONS=4;
	private final String APPLICATION_NAME="MobilePong";
	private L2CAPServerNetwork serverNetwork;
	private ClientConnection clientConnection;
	private ServerInterface serverInterface;

	/**
	 * POINT_TO_POINT allows one remote client, ONE_TO_MANY allows four, and any other mode leaves
	 * the limit at 0.
	 */
	public ServerConnection(ClientConnection client, int protocoll, int mode,
			String serviceUUID) {
		int maxClientConnections=0;
		clientConnection=client;

		switch (mode) {
		case ConnectionType.POINT_TO_POINT:
			maxClientConnections=POINT_TO_POINT_CONNECTION;
			break;
		case ConnectionType.ONE_TO_MANY:
			maxClientConnections=ONE_TO_MANY_CONNECTIONS;
			break;
        default:
            break;
		}

		// Only the Bluetooth protocol builds the L2CAP network here, passing it the service UUID,
		// the name MobilePong and the client limit.
		if (protocoll == ConnectionType.BLUETOOTH) {
			serverNetwork = new L2CAPServerNetwork(serviceUUID, APPLICATION_NAME,
					this, maxClientConnections);
		}
        // Makes the local device discoverable with the general inquiry access code so clients can
        // find it. A BluetoothStateException is printed, and construction goes on.
        try{
            LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
        }
        catch(BluetoothStateException e){
            e.printStackTrace();
        }

	}

	public void pauseNetwork(){
		serverNetwork.pauseNetwork();
	}

	public void resumeNetwork(){
		serverNetwork.resumeNetwork();
	}

	public void networkIsReady() {
		serverInterface.networkIsReady();
	}

	public void setClientConnection(ClientConnection client) {
		clientConnection=client;
	}

	public void setServerInterface(ServerInterface s) {
		serverInterface = s;
	}
	
	public void startServer(){
		serverNetwork.startServer();
	}
	
	public void stopServer(){
		serverNetwork.stopServer();
	}
	
	/**
	 * The local player gets the message directly through putMessage, without a radio trip. Every
	 * remote client then gets it through sendToAll.
	 */
	public void sendMessage(String message) {
		if (clientConnection != null) {
			clientConnection.putMessage(message);
		}
		serverNetwork.sendToAll(message);
	}

	public void putMessage(String message) {
		serverInterface.putMessage(message);
	}
	
	/**
	 * After the server picks a slot, the local client is told of the new player with
	 * messageToOthers. A PongServerException from the server passes through unchanged.
	 */
	public NewPlayer_Object getNextPlayerID() throws PongServerException {
		NewPlayer_Object nexPlayer = serverInterface.getNextPlayerID();
		if(clientConnection!=null){
			clientConnection.putMessage(nexPlayer.getMessageToOthers());
		}
		return nexPlayer;
	}

}
