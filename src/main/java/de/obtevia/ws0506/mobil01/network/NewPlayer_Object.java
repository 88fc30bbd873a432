/*
 * Holds what Server.getNextPlayerID computes for a joining player: its slot id, one message for it
 * and one for the others.
 */
package de.obtevia.ws0506.mobil01.network;

import java.util.Vector;

public class NewPlayer_Object{
  private int id;
  private String messageToNew = null;
  private String messageToOthers = null;
  /**
   * Holds one "07|0j" string for each slot j that was already taken when the player joined.
   */
  private Vector existingSlidersForNew = null;

  public NewPlayer_Object(String msgToNew, String msgToOthers, int i, Vector existingSliderToNew){
    messageToNew = msgToNew;
    messageToOthers = msgToOthers;
    existingSlidersForNew = existingSliderToNew;
    id = i;
  }

  public int getId(){
    return id;
  }
  public String getMessageToNew(){
    return messageToNew;
  }
  public String getMessageToOthers(){
    return messageToOthers;
  }
  public Vector getExistingSlidersForNew(){
    return existingSlidersForNew;
  }
}
