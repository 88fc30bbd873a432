/*
 * Checked exception that carries the int wall value it was built with, readable through getWall.
 */
package de.obtevia.ws0506.mobil01.game;

public class GameWallNotAvailableException extends Exception
{
    private int wall;

    public GameWallNotAvailableException(int wall)
    {
        this.wall = wall;
    }

    public int getWall()
    {
        return wall;
    }
}
