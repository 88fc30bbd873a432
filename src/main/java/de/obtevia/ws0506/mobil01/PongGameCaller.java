/*
 * Callbacks a host implements: supplies the Display, and reacts when a server is ready or a game
 * ends.
 */
package de.obtevia.ws0506.mobil01;

import javax.microedition.lcdui.Display;

public interface PongGameCaller {

    public Display getDisplay();

    public void serverIsReady();

    public void gameIsFinished();

}
