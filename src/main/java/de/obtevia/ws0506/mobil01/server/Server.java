/*
 * Hosts a game. It tracks four player slots, opens a one-to-many server connection through
 * NetworkFactory, registers itself as that connection's ServerInterface, starts it, and then
 * starts a Server_Controller thread. Messages from the network arrive in putMessage and are queued
 * in the controller. The controller thread sends them back out through send, which reaches the
 * local client and all remote clients. Slots are handed out by getNextPlayerID and freed by
 * removePlayer. stop, pause and resume forward to both the controller and the connection.
 */
package de.obtevia.ws0506.mobil01.server;

import de.obtevia.ws0506.mobil01.PongGameCaller;
import de.obtevia.ws0506.mobil01.game.controller.MessageEncoder;
import de.obtevia.ws0506.mobil01.network.NetworkException;
import de.obtevia.ws0506.mobil01.network.NetworkFactory;
import de.obtevia.ws0506.mobil01.network.NewPlayer_Object;
import de.obtevia.ws0506.mobil01.network.ServerConnection;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;

import java.util.Vector;

public class Server implements ServerInterface{
    private String serviceUUID;
    private int connectionType;
    private ServerConnection connection;
    private PongGameCaller pongGameCaller;
    private int[] players=null;
    private Server_Controller controller;

    public Server(PongGameCaller pongGameCaller, int connectionType, String serviceUUID){
        this.pongGameCaller=pongGameCaller;
        this.connectionType=connectionType;
        this.serviceUUID=serviceUUID;

        // Slot 0 starts taken and slots 1 to 3 hold -1 for free. Unless slot 0 is freed with
        // removePlayer, joining players get ids 1 to 3.
        players = new int[4];
        players[0]=1;
        for(int i=1; i<4; i++){
            players[i]=-1;
        }

        try{
            // A failure is only printed, and no controller is started then.
            connection = NetworkFactory.getServerInstance(connectionType, ConnectionType.ONE_TO_MANY, serviceUUID);
            connection.setServerInterface(this);
            connection.startServer();
        }
        catch(NetworkException e){
            e.printStackTrace();
            return;
        }
        controller = new Server_Controller(this);
        controller.start();
    }

    /**
     * id must be 0 to 3, or the array access throws. The freed slot goes to the next
     * getNextPlayerID call.
     */
    public void removePlayer(int id){
        players[id]=-1;
    }

    public void send(String message){
        connection.sendMessage(message);
    }

    /**
     * Queueing and notifying while holding the controller's lock wakes its 50 ms wait early, so
     * the message goes out on the next pass.
     */
    public void putMessage(String message){
        synchronized (controller) {
            controller.receive(message);
            controller.notify();
        }
    }

    public void connectionLost(int id){

    }

    public void connectionUnavailable(int id){
        removePlayer(id);
    }

    public void reconnected(int id){
        // Sends REQUEST_BALLPOS to every client, not only to the player with this id.
        connection.sendMessage(MessageEncoder.REQUEST_BALLPOS);

    }

    /**
     * Claims the first free slot i and builds "02|0i" for the new player and "04|0i" for the
     * others. For example, with slots [1,-1,1,-1] the result is "02|01", "04|01" and the list
     * ["07|00","07|02"].
     */
    public NewPlayer_Object getNextPlayerID()throws PongServerException{
        Vector existingSlidersForNew = new Vector();

        for(int i=0; i<4; i++){
            if(players[i]==-1){
                players[i] = 1;
                // auch die Spieler hinter dem freien Platz melden
                for(int j=i+1; j<4; j++){
                    if(players[j]!=-1) existingSlidersForNew.addElement(new StringBuffer("07|0").append(j).toString());
                }
                return new NewPlayer_Object(new StringBuffer("02|0").append(i).toString(),
                new StringBuffer("04|0").append(i).toString(),
                i,
                existingSlidersForNew);
            }
            else{
                // Taken slots before the free one; those after it are added there.
                existingSlidersForNew.addElement(new StringBuffer("07|0").append(i).toString());
            }
        }
        // Reached only when all four slots are taken.
        throw new PongServerException("no id left");
    }

    public void stop() {
        // Both fields stay null when the factory threw in the constructor, which is why stop,
        // pause and resume check them.
        if (controller != null) {
			controller.die();
		}
        if (connection != null) {
            connection.stopServer();
        }
    }

    public void pause() {
        if (controller != null) {
            controller.pause();
        }
        if (connection != null) {
            connection.pauseNetwork();
        }
	}

    public void resume() {
        if (controller != null) {
            controller.resumeController();
        }
        if (connection != null) {
            connection.resumeNetwork();
        }
	}

    public void networkIsReady() {
		pongGameCaller.serverIsReady();
	}
}
