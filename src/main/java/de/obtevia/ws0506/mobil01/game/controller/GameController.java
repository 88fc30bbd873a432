package de.obtevia.ws0506.mobil01.game.controller;

import de.obtevia.ws0506.mobil01.PongGameCaller;
import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.GamePlayerNotAvailableException;
import de.obtevia.ws0506.mobil01.game.display.DisplayDelegate;
import de.obtevia.ws0506.mobil01.network.util.ServerInformation;

import java.util.Vector;

/**
 * Ties a Game to its display and, in network mode, to the message delegate and updater thread that
 * carry moves between clients.
 */
public class GameController
{
    public static final int NETWORK_MODE = 1;

    public static final int SINGLE_PLAYER_MODE = 2;

    private PongGameCaller pongGameCaller;

    private int mode;

    private int protocol;

    private Vector messageQueue;

    private MessageDelegate messageDelegate;

    private DisplayDelegate displayDelegate;

    private Game game;

    private GameUpdater updater;

    /**
     * Creates a new game controller in the given mode
     * 
     * @param pc
     *            - the game caller instance
     * @param mode
     *            - the mode this controller shall be set
     * @param protocol
     * @param serviceUUID
     */
    public GameController(PongGameCaller pc, int mode, int protocol, String serviceUUID)
    {

        this.pongGameCaller = pc;
        this.mode = mode;
        this.protocol = protocol;
        // check if controller is needed for controlling multiplayergame
        if (mode == NETWORK_MODE)
        {
            // Only network mode creates the queue, delegate and updater; in single player mode
            // they stay null, so connectToServer, connected, sendMSG and putMessage are for
            // network mode only.
            messageQueue = new Vector();
            messageDelegate = new MessageDelegate(this, protocol, serviceUUID);
            game = new Game(mode);
            game.setController(this);
            updater = new GameUpdater(game, this);
            displayDelegate = new DisplayDelegate(game, this);
            game.setDisplayDelegate(displayDelegate);

        }
        else if (mode == SINGLE_PLAYER_MODE)
        {
            game = new Game(mode);
            game.setController(this);
            displayDelegate = new DisplayDelegate(game, this);
            game.setDisplayDelegate(displayDelegate);
            // Single player mode starts play at once as player 0, while network mode waits for
            // connected() or a CLIENT_ID message.
            setClientID(0);
        }
    }

    /**
     * Connects to the given Server
     * 
     * @param server
     */
    public void connectToServer(ServerInformation server)
    {
        messageDelegate.connectToServer(server);
    }

    /**
     * called if client and server successfully connected
     * 
     * @param clientIsServer
     */
    public void connected(boolean clientIsServer)
    {
        updater.start();
        // A client that hosts the server takes ID 0 itself; other clients get their ID from a
        // CLIENT_ID message that the updater handles.
        if (clientIsServer)
        {
            setClientID(0);
        }
    }

    /**
     * sets the given client id
     * 
     * @param playerID
     */
    public void setClientID(int playerID)
    {
        // Runs once for each client when its ID is known: starts the game, then the display for
        // that ID, then registers the player.
        game.startGame();
        game.setClientPlayer(playerID);
        displayDelegate.startDisplayThread(pongGameCaller.getDisplay(),
                playerID);
        game.addPlayer(playerID);
    }

    /**
     * Notifies underlying Game that the Player of the given PlayerID should
     * move the slider 1 step to the left side of his dash board.
     * 
     * @param playerID
     *            - playerID to determine the player
     */
    public void sliderGoLeft(int playerID)
    {
        boolean posUpdated = false;
        // The position is read before the move so the message can carry both the old and the new
        // value.
        int lastPos = game.getActualClientPlayerPos();
        try
        {
            posUpdated = game.playerGoLeft(playerID);
        }
        catch (GamePlayerNotAvailableException e)
        {
            e.printStackTrace();
        }
        // Nothing is sent when the game rejected the move or the player was missing, since
        // posUpdated then stays false.
        if (mode == NETWORK_MODE && posUpdated)
        {
            sendMSG(MessageEncoder
                    .getSliderMovementMsg(playerID, lastPos, game
                            .getActualClientPlayerPos()));
        }
    }

    /**
     * Notifies underlying Game that the Player of the given PlayerID should
     * move the slider 1 step to the right side of his dash board.
     * 
     * @param playerID
     *            - playerID to determine the player
     */
    public void sliderGoRight(int playerID)
    {
        boolean posUpdated = false;
        int lastPos = game.getActualClientPlayerPos();
        try
        {
            posUpdated = game.playerGoRight(playerID);
        }
        catch (GamePlayerNotAvailableException e)
        {
            e.printStackTrace();
        }
        if (mode == NETWORK_MODE && posUpdated)
        {
            sendMSG(MessageEncoder
                    .getSliderMovementMsg(playerID, lastPos, game
                            .getActualClientPlayerPos()));
        }
    }

    /**
     * Notifies all clients of the actual position of the current Player.
     */
    public void sendClientPlayerPosition()
    {
        // The current position is sent as both the old and the new value.
        if (mode == NETWORK_MODE)
            sendMSG(MessageEncoder.getSliderMovementMsg(game
                    .getClientPlayerID(), game.getActualClientPlayerPos(), game
                    .getActualClientPlayerPos()));
    }

    /**
     * Notifies all clients of the remaining lives of the current player.
     */
    public void sendClientRemainingLives()
    {
        if (mode == NETWORK_MODE)
        {
            int clientId = game.getClientPlayerID();
            try
            {
                sendMSG(MessageEncoder.getRemainingLivesMsg(clientId, game
                        .getRemainingLives(clientId)));
            }
            catch (GamePlayerNotAvailableException e)
            {
                // the player no longer exists, so report zero lives
                sendMSG(MessageEncoder.getRemainingLivesMsg(clientId, 0));
            }
        }
    }

    /**
     * Passes the given message to the network connection.
     * 
     * @param s
     *            - Message to sent
     */
    public void sendMSG(String s)
    {
        messageDelegate.sendMessage(s);
    }

    /**
     * Sends the ballposition and the lastmover wall to all clients
     * 
     * @param clientId -
     *            corresponding to the player which send the message,
     *            nextCollision-wall
     * @param ballX -
     *            actual x position of the ball
     * @param ballY -
     *            actual y position of the ball
     * @param ballAngle -
     *            actual ball angle of the current player
     */
    public void notifiyCollision(int clientId, int ballX, int ballY,
            int ballAngle)
    {
        if (mode == NETWORK_MODE)
        {
            System.out.println("[GameController] sende next Coll bei "
                    + game.getClientPlayerID() + " --> Wert: nextColl "
                    + clientId + " Ball:  " + ballX + " - " + ballY + " - "
                    + ballAngle + " Grad");
            messageDelegate.sendMessage(MessageEncoder.getBallCollisionMsg(
                    clientId, ballX, ballY, ballAngle));
        }
    }

    /**
     * Sends the ballposition and the lastmover wall to all clients
     */
    public void notifiyCollision()
    {
        if (mode == NETWORK_MODE)
        {
            System.out.println("[GameController] sende next Coll bei "
                    + game.getClientPlayerID() + " --> Wert: nextColl "
                    + game.getNextCollisionPlayerID() + " Ball:  "
                    + game.getBallX() + " - " + game.getBallY() + " - "
                    + game.getBallAngle() + " Grad");

            if (mode == NETWORK_MODE)
                messageDelegate.sendMessage(MessageEncoder.getBallCollisionMsg(
                        game.getNextCollisionPlayerID(), game.getBallX(), game
                                .getBallY(), game.getBallAngle()));
        }
    }

    /**
     * Removes and returns the first message in the message queue.
     * 
     * @return the oldest message in the queue, or null if the queue is empty.
     */
    public synchronized String getNextMessage()
    {
        // Returning null on an empty queue is what ends the updater's drain loop.
        if (messageQueue.size() > 0)
        {
            String nextMessage = (String) messageQueue.firstElement();
            messageQueue.removeElementAt(0);
            return nextMessage;
        }
        return null;
    }

    /**
     * This method passes the received messages which came from the network to
     * the internal message queue of the controller and wakes up the updater.
     * 
     * @param message
     *            - Message which was received from the Network and should be
     *            handled from the Queue in an extra thread.
     */
    public void putMessage(String message)
    {
        synchronized (messageQueue)
        {
            messageQueue.addElement(message);
        }
        // The updater waits on its own monitor once the queue is drained, and notify must hold
        // that monitor.
        synchronized (updater)
        {
            updater.notify();
        }
    }
    
    /**
     * Stops the network connection and tells the PongGameCaller that the game is finished.
     */
    public void stopGame(){
        // The caller is told the game is finished in every mode; only network mode has a
        // connection and an updater to stop.
        if (mode == NETWORK_MODE)
        {
            messageDelegate.stopNetwork();
            updater.setStop();
        }
        pongGameCaller.gameIsFinished();
    }
    
    /**
     * Pauses the current game, its display and the network.
     */
    public void pauseGame(){
        game.pauseGame();
        displayDelegate.pauseDisplay();
        if (mode == NETWORK_MODE)
            messageDelegate.pauseNetwork();
    }
    
    /**
     * Resumes the current game, its display and the network.
     */
    public void resumeGame(){
        game.resumeGame();
        displayDelegate.resumeDisplay();
        if (mode == NETWORK_MODE)
            messageDelegate.resumeNetwork();
    }
}
