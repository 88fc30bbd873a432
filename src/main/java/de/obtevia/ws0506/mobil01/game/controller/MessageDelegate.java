package de.obtevia.ws0506.mobil01.game.controller;

import de.obtevia.ws0506.mobil01.network.ClientConnection;
import de.obtevia.ws0506.mobil01.network.NetworkException;
import de.obtevia.ws0506.mobil01.network.NetworkFactory;
import de.obtevia.ws0506.mobil01.network.util.ServerInformation;

/**
 * Connects the network client to the GameController, passing received messages and the connect
 * event inward and outgoing messages outward.
 */
public class MessageDelegate implements ReceiveDelegate
{

    ClientConnection connection;

    GameController gameController;

    public MessageDelegate(GameController controller, int protocol,
            String serviceUUID)
    {
        gameController = controller;
        try
        {
            // If the factory fails, the error is only printed and connection stays null; the
            // methods below then do nothing.
            connection = NetworkFactory.getClientInstance(this, protocol,
                    serviceUUID);
        }
        catch (NetworkException e1)
        {
            e1.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.obtevia.ws0506.mobil01.game.controller.ReceiveDelegate#putMessage(java
     * .lang.String)
     */
    public void putMessage(String message)
    {
        gameController.putMessage(message);
    }

    public void sendMessage(String message)
    {
        if (connection != null)
            connection.sendMessage(message);
    }

    public void connectToServer(ServerInformation server)
    {
        if (connection != null)
            connection.connectToServer(server);
    }

    /**
     * Loss, unavailability and reconnect events are accepted here but have no effect.
     */
    public void connectionLost()
    {
    }

    public void connectionUnavailable()
    {
    }

    public void reconnected()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.obtevia.ws0506.mobil01.game.controller.ReceiveDelegate#connected(boolean)
     */
    public void connected(boolean clientIsServer)
    {
        // The connect event is forwarded so the controller can start its updater and, when
        // hosting, take ID 0.
        gameController.connected(clientIsServer);

    }


    /**
     * Cancels the active client connection, so it cannot be used anymore.
     */
    public void stopNetwork(){
        if (connection != null)
            connection.stopConnection();
    }
    
    /**
     * Pauses the current network connection.
     */
    public void pauseNetwork(){
        if (connection != null)
            connection.pauseNetwork();
    }
    
    /**
     * Resumes paused network.
     */
    public void resumeNetwork(){
        if (connection != null)
            connection.resumeNetwork();
    }
}
