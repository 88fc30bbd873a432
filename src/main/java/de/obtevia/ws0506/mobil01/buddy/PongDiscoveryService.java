package de.obtevia.ws0506.mobil01.buddy;

import de.obtevia.ws0506.mobil01.network.NetworkDiscovery;
import de.obtevia.ws0506.mobil01.network.NetworkDiscoveryCaller;
import de.obtevia.ws0506.mobil01.network.NetworkException;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;
import de.obtevia.ws0506.mobil01.network.util.ServerInformation;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * MIDlet whose menu commands are queued by commandAction and handled one at a time by the worker
 * thread in run().
 */
public class PongDiscoveryService extends MIDlet implements CommandListener, Runnable, NetworkDiscoveryCaller {

	Display display;

	/**
	 * Splits name and address in stored records; its length of 3 matches the index+3 in
	 * searchforknownPeople.
	 */
	private final String SEPERATOR = "%%%";

	/**
	 * RMS store holding one "name%%%address" record per person.
	 */
	private final String MEMORYNAME = "PongBuddyListe17";

	private Command searchCmd;

	private Command cancelsearchCmd;

	private Command listCmd;

	private Command exitCmd;

	private Command activesearchCmd;

	private Command passivesearchCmd;

	private Command addUserCmd;

	private Vector incommingcommands;

	private boolean active = true;

	/**
	* flag ob wir ständig suchen (true) oder eben nicht.
	*/
	private boolean activesearch = false;

	/**
	* flag ob gerade eine suche läuft.
	*/
	private boolean currentlysearching = false;

	private Form form;

	private Ticker ticker;

	private TextField status;

	/**
	* liste der gefundenen benutzer
	*/
	private List foundUsers;

	private Thread th;

	Vector servers;

	/**
	* UUID des dienstes für die suche
	*/
	private String the_UUID = "17171717171717171717171717171717";

	/**
	* name des Midlets das bei zugehöriger registrierung (zum startup) gestartet werden soll
	*/
	String midletName = "de.obtevia.ws0506.mobil01.PongGameMIDlet";

	/**
	* pushregistriy zeugs
	*/
	String defaultURL = "socket://:6000";

	/**
	* pushregistriy zeugs
	*/
	String defaultFilter = "*";

	/**
	* rms datenbank zeugs
	*/
	RecordStore memory;

	/**
	* klasse zum suchen verbundener benutzer
	*/
	private NetworkDiscovery discovery;

	/**
	* einheitliches uuid für die suche.
	*/
	private UUID[] fake;

	public PongDiscoveryService() {
		fake = new UUID[2];
		// Same UUID pair as in BuddyLogic, so both search for the same service.
		fake[0] = new UUID(the_UUID,false);
		fake[1] = new UUID(ConnectionType.BT_L2CAP_UUID);
		try {
			discovery = new NetworkDiscovery(fake, this);
		}
		catch(NetworkException e) {
			e.printStackTrace();
		}

		searchCmd = new Command("Suchen",Command.SCREEN,1);
		cancelsearchCmd = new Command("UnRegister", Command.SCREEN, 2);
		listCmd = new Command("List", Command.SCREEN, 3);
		exitCmd = new Command("Exit", Command.SCREEN, 4);

		activesearchCmd = new Command("Aktiv suchen", Command.SCREEN, 4);
		passivesearchCmd = new Command("Passiv suchen", Command.SCREEN, 4);
		addUserCmd = new Command("Passiv suchen", Command.SCREEN, 4);

		ticker = new Ticker("ticker");
		status = new TextField("",null,5000,TextField.ANY);
		incommingcommands = new Vector();

		active = true;
		activesearch = false;

		//die Liste mit den gefundenen Usern
		foundUsers = new List("gefundene Benutzer", List.IMPLICIT);
	}

	/**
	* Startmethode des Programms
	*/
	public void startApp() throws MIDletStateChangeException {
		try {
			// Only the first start builds the UI; a later start wakes the worker instead.
			if( display == null) {
				display = Display.getDisplay(this);
				form = new Form("MobileDiscoveryService");
				form.addCommand(searchCmd);
				form.addCommand(cancelsearchCmd);
				form.addCommand(listCmd);
				form.addCommand(exitCmd);
				form.addCommand(activesearchCmd);
				form.append(status);
				form.setTicker(ticker);
				form.setCommandListener(this);
				display.setCurrent(form);
				if(this.isSearchActivated()) ticker.setString("Suche gestartet");
				else ticker.setString("keine Suche");
			}
			else {
				// display wurde schon erzeugt. also müssen wir den thread aufwecken, der die befehle abarbeitet.
				// also in den aktiven betrieb bringen
				if(th != null) {
					synchronized(th) {
						th.notify();
					}
				}
			}
		}
		catch(Exception e) {
			System.out.println("Exception in startApp()");
			e.printStackTrace();
			throw new MIDletStateChangeException("Error in startApp()");
		}
	}

	/**
	* gibt an ob die suche zur zeit läuft oder nicht
	*/
	private boolean isSearchActivated() {
		// With false, every registered push connection counts, not only those with pending input.
		String[] connections = PushRegistry.listConnections(false);
		if( connections != null && connections.length > 0){
			return true;
		}
		return false;
	}

	/**
	* pausemethode des programms
	*/
	protected void pauseApp() {
		// Returns at once: the worker waits by itself while no command is queued, and startApp
		// wakes it.
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// active takes the value of activesearch, so run() keeps looping after exit only while
		// active search is on.
		active = activesearch;
		notifyDestroyed();
	}

	public void commandAction(Command command, Displayable displayable) {
		// The commands on the form are queued; addUserCmd is never on it, so it does not come here.
		if( command == searchCmd || command == cancelsearchCmd || command == listCmd || command == exitCmd
				|| command == activesearchCmd || command == passivesearchCmd ) {
			synchronized(incommingcommands) {
				incommingcommands.addElement(command);
			}

			// The worker is created on the first queued command; later commands just wake it.
			if(th == null) {
				th = new Thread(this);
				th.start();
			}
			else {
				synchronized(th) {
					th.notify();
				}
			}
		}
	}

	/**
	* ausführbare methode des programms
	*/
	public void run() {
		while(active) {

			// befehlsverarbeitung
			synchronized(incommingcommands) {
				// gibt es befehle, die ausgeführt werden sollen
				if(incommingcommands.size() > 0) {
					// One command is handled per pass, oldest first.
					Command c = (Command)incommingcommands.firstElement();

					// suchen
					if(c == searchCmd) {
						// pushregistry eintrag fuer den aufruf andere midlet bei verbindung
						try {
							// An incoming connection on defaultURL then launches this MIDlet
							// class; the filter "*" accepts any sender.
							PushRegistry.registerConnection(defaultURL, "de.obtevia.ws0506.mobil01.PongGameMIDlet", defaultFilter);
							ticker.setString("registered");
						}
						catch(Exception e) {
							e.printStackTrace();
							ticker.setString("registerConnection failed");
						}
					}
					// suchen abstellen
					else if(c == cancelsearchCmd) {
						PushRegistry.unregisterConnection(defaultURL);
					}
					// Programm beenden
					else if (c == exitCmd) {
						try {
							// Keeps destroyApp from running a second time once active is false.
							if(active) {
								this.destroyApp(true);
							}
						}
						catch(MIDletStateChangeException e) {
							e.printStackTrace();
						}
					}
					// liste auflisten (nur registrierte Verbindungen)
					else if(c == listCmd) {
						showList();
					}
					// ständig suchen?
					else if(c == activesearchCmd) {
						activesearch = true;
						form.removeCommand(c);
						form.addCommand(passivesearchCmd);
					}
					else if(c == passivesearchCmd) {
						activesearch = false;
						form.removeCommand(c);
						form.addCommand(activesearchCmd);
					}
					// nach neuen Buddies suchen
					else if(c == addUserCmd) {
						discovery.startDeviceDiscovery();
						// TODO muss das nicht ein wenig warten? in ein delay packen wo sich dann ggf noch mal ausgeklinkt werden kann.
					}
					// befehl entfernen.
					incommingcommands.removeElement(c);
				}
			}

			// haben wir jetzt keine befehle mehr, dann *warten*
			if(incommingcommands.size() < 1) {
				if(activesearch) {
					// warten bis zum start der neuen suche
					try {
						synchronized(th) {
							if(incommingcommands.size() < 1) th.wait(10000);
						}
						// currentlysearching prevents overlapping searches.
						if(!currentlysearching) {
							// falls noch keine suche im gange ist, starte suche nach den usern die wir schon kennen
							currentlysearching = true;
							searchforknownPeople();
							// die suche ist fertig, wenn searchforknownPeople zurückkehrt
							currentlysearching = false;
						}
					}
					catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
				else {
					try {
						synchronized(th) {
							// commandAction reiht vor dem notify ein, also hier erneut prüfen
							if(incommingcommands.size() < 1) th.wait();
						}
					}
					catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return;
	}

	/**
	* fuegt name und bt-adresse als eintrag in die db ein
	*/
	private void addPerson(String name, String bt_adr) {
		// Null input and names containing the separator are dropped, because the separator splits
		// the record when it is read back.
		if(name == null || bt_adr == null) return;
		if(name.indexOf(SEPERATOR) != -1) return;

		String toadd = name+SEPERATOR+bt_adr;

		// Uses the default encoding; searchforknownPeople reads it back with the same.
		byte[] input = toadd.getBytes();
		try {
			// true creates the store on first use; it is closed after each add.
			memory = RecordStore.openRecordStore(MEMORYNAME, true);
			memory.addRecord(input, 0, input.length);
			memory.closeRecordStore();
		}
		catch (RecordStoreFullException e) {
			e.printStackTrace();

		}
		catch (RecordStoreNotFoundException e) {
			e.printStackTrace();

		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	* suchmethode nach neuen usern.
	*/
	private void searchForNewUsers() {
	}

	/**
	* suchmethode nach bereits bekannten usern
	*/
	private void searchforknownPeople() {
		String suchmich = "btl2cap://";
		try {
			// false means a missing store throws RecordStoreNotFoundException and nothing is
			// searched.
			memory = RecordStore.openRecordStore(MEMORYNAME, false);
			byte[] content = null;

			int size = 0;
			try {
				size = memory.getNumRecords();
			}
			catch(RecordStoreNotOpenException	e	)	{
				e.printStackTrace();
			}
			// record-ids beginnen bei 1
			for(int i = 1; i<= size; i++) {
				try {
					content = memory.getRecord(i);
					String convert = new String(content);
					int index = convert.indexOf(SEPERATOR);
					String adr = convert.substring(index+3);
					String url = suchmich + adr;
					try {
						// A failed connection is printed and the loop goes on to the next record.
						Connector.open(url+":"+"1003").close();
					}
					catch ( IOException exc) {
						exc.printStackTrace();
					}
				}
				catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (InvalidRecordIDException e) {
					e.printStackTrace();
				}
				catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
			memory.closeRecordStore();

		} catch (RecordStoreFullException e1) {
			e1.printStackTrace();
		} catch (RecordStoreNotFoundException e1) {
			e1.printStackTrace();
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
	}

	/**
	* Ausgabemethode für die Debug-Aufgaben. der überblick über die verbundenen Benutzer
	*/
	private void showList() {
		// false lists all registered connections, not only active ones.
		String[] connections = PushRegistry.listConnections(false);
		// mögliche verbindungen durchgehen
		if( connections != null && connections.length > 0){
			String midlet;
			String filter;
			for(int i = 0; i<connections.length; i++) {
				// such die klasse die von der verbindung aufgerufen wird raus
				midlet = PushRegistry.getMIDlet(connections[i]);
				// such den filter raus. also alle adressen die gefiltert werden.
				filter = PushRegistry.getFilter(connections[i]);
				// Appends to the form, so each List command adds another set of lines.
				form.append(""+connections[i]+" "+midlet+" "+filter);
			}
		}
	}

	/**
	* callback methode das vom networkdiscovery aufgerufen wird. wenn die suche nach andere Mobilgeräten erfolgreich war, wird diese methode aufgerufen.
	* zusaetzlich wird ein vektor mit verbindungsinformationen zu den jeweiligen mobilgeraeten uebergeben
	*/

	public void serviceSearchFinished(Vector servers) {
		// Cleared before the null check, so a search that returns null still allows the next one.
		currentlysearching = false;
		if(servers == null) return;
		// The list is replaced with the latest result, not merged.
		foundUsers.deleteAll();
		for(int i = 0; i<servers.size(); i++) {
			foundUsers.append(((ServerInformation)(servers.elementAt(i))).getAdress(), null);
		}
	}

}
