/*
 * Test MIDlet that shows a status field, runs a BuddyLogic search with itself as listener and
 * debug sink, and starts a Bluetooth point-to-point server with the same service UUID. Debug text
 * and buddy events are all appended to the status field through murks.
 */
package de.obtevia.ws0506.mobil01.buddy;

import de.obtevia.ws0506.mobil01.network.NetworkException;
import de.obtevia.ws0506.mobil01.network.NetworkFactory;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
* MIDlet Klasse
*
*/
public class __Test_Buddy extends MIDlet implements BuddyListenerInterface
{

  /**
   * mobile device display
   */
  private Display display;

  /**
   * the main form of the GUI
   */
  private Form mainForm;

  /**
   * status
   */
  private TextField status;

  private TextField textBox;

  /**
   * exit command
   */
  private Command exitCommand;


	Display d;


	TextField textfeld;

	/**
	 * Toggled by each FOUND message, so the status field is cleared on every second search result.
	 */
	boolean del = false;
  /**
   * Command listener, essentially, this tells the MIDlet what to do
   * when specific buttons/commands are selected
   */
  private CommandListener cmdListener = new CommandListener(){
    //Handle the commands
    public void commandAction(Command cmd, Displayable d){
    //if the command was the exit command...
      if (cmd == exitCommand){
        // exit
        try {
          destroyApp(false);
        } catch (MIDletStateChangeException e) {
          e.printStackTrace();
        }
      }
    }
  };

  public void murks(String s) {
	System.out.println("murks " + s);
	// Example: the first FOUND sets del and appends; the second clears the field, resets del and
	// leaves just " FOUND", so at most two search rounds are shown at once.
	if(s.indexOf("FOUND") != -1 ) {
		if(del)  {
			status.setString("");
			del = false;
		}
		else del = true;
	}
	String text = status.getString();
	text += (" " + s);
	try {
		status.setString(text);
	}
	catch(Exception e) {
		System.out.println("aaaua");
		e.printStackTrace();
	}
  }

  /**
   * Constructor
   */
  public __Test_Buddy(){

  }

  protected void startApp() throws MIDletStateChangeException {
    // Only the first start builds the GUI and starts searching; a resume after pauseApp does
    // nothing.
    if(display == null) {
      //Initialize the GUI
        display = Display.getDisplay(this);
        mainForm = new Form("Server message board");
        mainForm.setCommandListener(cmdListener);

        status = new TextField("", null, 5000, TextField.ANY);
        mainForm.append(status);
        textBox = new TextField("", null, 1000, TextField.ANY);
        mainForm.append(textBox);

        //make the exit command
        exitCommand = new Command("Beenden", Command.EXIT, 1);

        //add exit to the GUI
        mainForm.addCommand(exitCommand);


        display.setCurrent(mainForm);

		// Created after status exists, because BuddyLogic passes its debug text to murks, which
		// writes into status.
		BuddyLogic b = new BuddyLogic("17171717171717171717171717171717", this);
		b.setListener(this);
		// State is still WAIT here, so setSearching only switches to SEARCH; start() then creates
		// the discovery and the worker thread, which begins with a search.
		b.setSearching();
		b.start();


		 try {
			 NetworkFactory.getServerInstance(ConnectionType.BLUETOOTH,ConnectionType.POINT_TO_POINT,"17171717171717171717171717171717").startServer();
		 }
		 catch(NetworkException e) {
			 e.printStackTrace();
		 }
      }
  }

  protected void pauseApp() {

  }

  protected void destroyApp(boolean unconditional)
  throws MIDletStateChangeException {
    notifyDestroyed();
  }

	public void buddyDetected(String id) {
		System.out.println("buddyDetected");
		murks("buddyDetected" + id );

	}

	public void buddyLost(String id) {
		System.out.println("buddyLost");
		murks("buddylost" + id );
	}
}
