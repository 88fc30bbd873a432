/*
 * One method that sends a message string, implemented by ServerConnection.
 */
package de.obtevia.ws0506.mobil01.network;

public interface SendMessage{

  public void sendMessage(String message);
}
