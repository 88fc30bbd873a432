package de.obtevia.ws0506.mobil01.server;

import de.obtevia.ws0506.mobil01.network.NewPlayer_Object;

/**
 * Interface to use jointly by the server and the connection.
 */
public interface ServerInterface {

    /**
     * Receives each incoming message for the game server.
     */
    public void putMessage(String message);

    /**
     * Throws when no player slot is free.
     */
    public NewPlayer_Object getNextPlayerID() throws PongServerException;

    public void removePlayer(int id);

    public void connectionLost(int id);

    public void connectionUnavailable(int id);

    public void reconnected(int id);

    /**
     * the network is created and ready
     */
    public void networkIsReady();
}
