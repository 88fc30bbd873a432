package de.obtevia.ws0506.mobil01.game.controller;

import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.GamePlayerNotAvailableException;

/**
 * Thread which takes the messages received by the GameController and applies
 * them to the game.
 */
public class GameUpdater extends Thread
{

    /** Game controller instance - not null */
    private GameController controller;

    /** Game instance - not null */
    private Game game;

    /**
     * status flag. if true thread will be stopped, if false thread will still
     * execute whatever it will do
     */
    private boolean stop;

    /**
     * The playerId of this client
     */
    private int playerID;

    /**
     * Creates a new GameUpdater to handle all internal messages between the
     * GameController and the internal Game.
     * 
     * @param g -
     *            internal Game to update
     * @param c -
     *            gameController of the game instance
     */
    public GameUpdater(Game g, GameController c)
    {
        game = g;
        controller = c;
        stop = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run()
    {

        // while stop != true loop forever
        while (!stop)
        {
            // check all messages in MessageQueue from messageDelegate by asking
            // for all messages(pull)!
            String msg = controller.getNextMessage();

            // handle MessageQueue
            while (msg != null)
            {
                // handle current message
                handleMessage(msg);
                // fetch next message
                msg = controller.getNextMessage();
            }
            // wait for next message arriving
            try
            {
                // wait() needs this monitor held; putMessage or setStop wakes the thread. putMessage
                // queues before it notifies, so the queue is asked once more under this monitor.
                synchronized (this)
                {
                    msg = controller.getNextMessage();
                    if (msg == null)
                    {
                        wait();
                    }
                }
                if (msg != null)
                {
                    handleMessage(msg);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the given message and parses the parts to use them to update the
     * game.
     * 
     * @param msg
     */
    private void handleMessage(String msg)
    {
        // Fields sit at fixed offsets: code at 0 to 1, player at 3 to 4, then four-digit values
        // after each '|', e.g. "00|03|0120|0124" is player 3 moving from 120 to 124.
        String messageCode = msg.substring(0, 2);
        int player = -1;
        // Any parse or game error, including a message shorter than the offsets read, drops that
        // message and the updater keeps running.
        try
        {
            if (messageCode.equals(MessageEncoder.SLIDER_MOVEMENT))
            {
                // another player is moving hisself
                player = Integer.parseInt(msg.substring(3, 5));
                int xOld = Integer.parseInt(msg.substring(6, 10));
                int xNew = Integer.parseInt(msg.substring(11, 15));
                // skip updates for this client's own player
                if (player != playerID)
                {
                    try
                    {
                        game.setPlayer(player, xOld, xNew);
                    }
                    catch (GamePlayerNotAvailableException e)
                    {
                    }
                }
            }
            else if (messageCode.equals(MessageEncoder.BALL_COLLISION))
            {
                player = Integer.parseInt(msg.substring(3, 5));
                // if the received message is from another client
                if (player != playerID)
                {
                    int xNew = Integer.parseInt(msg.substring(6, 10));
                    int yNew = Integer.parseInt(msg.substring(11, 15));
                    // The angle is the third four-digit field, at 16 to 19, after x and y.
                    int angle = Integer.parseInt(msg.substring(16, 20));

                    game.setBallPosition(player, xNew, yNew, angle);
                    // The sending player is recorded as the next one to handle a collision.
                    game.setNextCollisionPlayerID(player);
                }
            }
            else if (messageCode.equals(MessageEncoder.CLIENT_ID))
            {
                // Until this message arrives playerID is 0; it is what the other branches compare
                // against to skip echoes of this client's own messages.
                playerID = Integer.parseInt(msg.substring(3, 5));
                controller.setClientID(playerID);
            }
            else if (messageCode.equals(MessageEncoder.NEW_CLIENT))
            {
                player = Integer.parseInt(msg.substring(3, 5));
                game.addPlayer(player);
                // A newly joined client is sent this client's position, lives and the current ball
                // state so it can catch up.
                controller.sendClientPlayerPosition();
                controller.sendClientRemainingLives();
                controller.notifiyCollision();
            }
            else if (messageCode.equals(MessageEncoder.NEW_SPECIAL))
            { /* special messages are ignored */
            }
            else if (messageCode
                    .equals(MessageEncoder.NOTIFY_EXISTING_CLIENT))
            {
                player = Integer.parseInt(msg.substring(3, 5));
                // if current message does not contain playerID of this client
                if (player != playerID)
                {
                    game.addPlayer(player);
                }
            }
            else if (messageCode.equals(MessageEncoder.REMAINING_LIVES))
            {
                player = Integer.parseInt(msg.substring(3, 5));
                // if current message does not contain playerID of this client
                if (player != playerID)
                {
                    // Lives are a two-digit field at 6 to 7, matching getRemainingLivesMsg.
                    int lives = Integer.parseInt(msg.substring(6, 8));
                    game.setRemainingLives(player, lives);
                }

            }
        }
        catch (Exception e)
        {
            // if we can not parse the message try to continue...
        }
    }

    /**
     * Provide access to the status flag (read)
     * 
     * @return true if thread has to stop working, otherwise false
     */
    public synchronized boolean isStop()
    {
        return stop;
    }

    /**
     * Tells the thread to stop working.
     */
    public synchronized void setStop()
    {
        this.stop = true;
        // Wakes the thread from wait so it sees the flag and leaves the loop.
        notify();
    }

    /**
     * This method returns the playerId of this client.
     * 
     * @return playerId of the client
     */
    public int getPlayerID()
    {
        return playerID;
    }

    /**
     * This is a setter method to set the playerId of this client.
     * 
     * @param playerID
     *            setting playerId of the client
     */
    public void setPlayerID(int playerID)
    {
        this.playerID = playerID;
    }
}
