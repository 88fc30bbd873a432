/*
 * Checked exception that Server.getNextPlayerID throws when no player slot is free.
 */
package de.obtevia.ws0506.mobil01.server;

public class PongServerException extends Exception {

    public PongServerException(){
        super();
    }

    public PongServerException(String message){
        super(message);
    }
}
