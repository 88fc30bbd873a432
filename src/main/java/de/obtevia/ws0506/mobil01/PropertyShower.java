/*
 * Standalone MIDlet that lists four Bluetooth connection properties of the local device, one per
 * line, in a text field on a single form whose only command exits.
 */
package de.obtevia.ws0506.mobil01;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

  public class PropertyShower extends MIDlet{
    private Form f;            // Thema-Anzeige
    private TextField t;       // Textfeld
    private Command exit;      // Menue für Beenden

    private class myCommandListern implements CommandListener {
      /**
       * Every command on the form ends the MIDlet without checking which one fired, which holds
       * because exit is the only command added.
       */
      public void commandAction(Command cmd, Displayable d) {
        try {
          destroyApp(false);
        } catch (MIDletStateChangeException e) {
          e.printStackTrace();
        }
      }
    }

    public PropertyShower(){
      f = new Form("Properties...");
      f.setCommandListener(new myCommandListern());
      exit = new Command("beenden", Command.EXIT, 1);
      f.addCommand(exit);
      // Capacity is 2000 characters; setString throws IllegalArgumentException if the appended
      // text ever grows past it.
      t = new TextField("", null, 2000, TextField.ANY);
      f.append(t);

    }

    /**
     * startApp runs again after each resume; the four lines are then read anew.
     */
    protected void startApp() throws MIDletStateChangeException {
      // Clearing first stops a resume from stacking old lines; the first append still leaves a
      // leading newline, so "" becomes "\ndevices.max: " followed by the value.
      t.setString("");
      // An undefined property comes back null and is printed as the text null.
      append("devices.max: "+LocalDevice.getProperty("bluetooth.connected.devices.max"));
      append("page: "+LocalDevice.getProperty("bluetooth.connected.page"));
      append("inquiry: "+LocalDevice.getProperty("bluetooth.connected.inquiry"));
      append("inquiry.scan: "+LocalDevice.getProperty("bluetooth.connected.inquiry.scan"));
      Display disp = Display.getDisplay(this);
      disp.setCurrent(f);
    }

    private void append(String s){
      String old = t.getString();

      t.setString(old + "\n" + s);
    }

    protected void pauseApp() {
      notifyPaused();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      notifyDestroyed();
    }
  }
