package de.obtevia.ws0506.mobil01.game.controller;

/**
 * Callbacks from a network client connection for incoming messages and connection state changes;
 * MessageDelegate implements it to forward them to a GameController.
 */
public interface ReceiveDelegate{
    
    /**
     * This method allows the putting of Messages into the Message Queue for messages which came from the network.
     * 
     * @param message received message String.
     */
    public void putMessage(String message);
    
    /** This method is called, if the connection was lost. */ 
    public void connectionLost();
    
    /** This method is called, if no connection is available. */
    public void connectionUnavailable();
    
    /** This method is called, if a lost connection was reestablished. */ 
    public void reconnected();

    
    /**
     * Called if the connection was established successfully
     * @param clientIsServer true, if this client acts as the server
     */
    public void connected(boolean clientIsServer);

}
