/*
 * Runs a background state machine that searches for Bluetooth devices offering one service and
 * reports buddies that appear or vanish between two searches. Setters change the shared state and
 * wake the worker. run() starts a discovery, waits until serviceSearchFinished moves WAIT to
 * FOUND, compares the result with the previous one, then pauses 20 seconds before searching again.
 * start() must run first to create the discovery and the thread.
 */
package de.obtevia.ws0506.mobil01.buddy;

import de.obtevia.ws0506.mobil01.network.NetworkDiscovery;
import de.obtevia.ws0506.mobil01.network.NetworkDiscoveryCaller;
import de.obtevia.ws0506.mobil01.network.NetworkException;
import de.obtevia.ws0506.mobil01.network.util.ConnectionType;
import de.obtevia.ws0506.mobil01.network.util.ServerInformation;

import java.util.Vector;

import javax.bluetooth.UUID;

/**
* Arbeitet im Hintergrund und meldet neu gefundene oder aus der Reichweite verschwundene Mitspieler
*
* Wird verwendet vom MIDlet
*
*/
public class BuddyLogic extends Thread implements NetworkDiscoveryCaller {

	private final int STOP = 0;

	private final int SEARCH = 1;

	private final int WAIT = 2;

	private final int FOUND = 3;

	private final int PAUSE = 4;

	private final int DELAY = 5;

	/**
	 * Starts in WAIT, so a started thread idles until a setter chooses another state; STOP is only
	 * reached through setStopped.
	 */
	private int state = WAIT;

	private BuddyListenerInterface listener;

	private NetworkDiscovery discovery;

	/**
	* liste der BTServerinformation. selbsterklärend
	*/
	private Vector currentservers;

	/**
	* liste der BTServerinformation. selbsterklärend
	*/
	private Vector lastservers;

	__Test_Buddy buddy;

	/**
	 * Search UUIDs handed to NetworkDiscovery: the service UUID parsed from the hex string given
	 * to the constructor (false selects the long form), plus the L2CAP protocol UUID.
	 */
	private UUID[] fake;

	public BuddyLogic(String the_UUID ) {
		fake = new UUID[2];
		fake[0] = new UUID(the_UUID,false);
		fake[1] = new UUID(ConnectionType.BT_L2CAP_UUID);
		lastservers = new Vector();
		currentservers = new Vector();
	}

	public BuddyLogic(String the_UUID, __Test_Buddy midlet) {
		buddy = midlet;
		fake = new UUID[2];
		fake[0] = new UUID(the_UUID,false);
		fake[1] = new UUID(ConnectionType.BT_L2CAP_UUID);
		lastservers = new Vector();
		currentservers = new Vector();
	}

	public void start()  {

		try {
			// If the discovery cannot be created, no thread is started and the state stays as it
			// was.
			discovery = new NetworkDiscovery(fake, this);
		}
		catch(NetworkException e) {
			e.printStackTrace();
			return;
		}
		// Ein beendeter Thread lässt sich nicht neu starten, daher läuft run() in einem neuen.
		new Thread(this).start();
	}

	public synchronized void run() {
		while(true) {
			// After setStopped the loop ends and the thread exits; a later setter sees STOP and
			// calls start() again, creating a new discovery and thread.
			if(state == STOP) return;

			switch(state){
				case SEARCH:
					synchronized(this) {
						System.out.println("start search");
						System.out.flush();
						if(buddy != null) {
							buddy.murks("start search");
						}
						discovery.startDeviceDiscovery();
						state = WAIT;
					}
					break;
				case FOUND:
					System.out.println("FOUND!");
					if(buddy != null) {
						buddy.murks("FOUND");
					}
					// Example: with last {A, B} and current {B, C}, A is reported lost, then C
					// detected; B, found both times, is reported by neither loop. Membership uses
					// contains, so equals of ServerInformation decides what counts as the same
					// buddy.
					for(int i = 0; i < lastservers.size(); i++) {
						if(!currentservers.contains(lastservers.elementAt(i))) {
							notifyListener(false, ((ServerInformation)(lastservers.elementAt(i))).getAdress());
						}
					}

					for(int i = 0; i < currentservers.size(); i++) {
						if(!lastservers.contains(currentservers.elementAt(i))) {
							notifyListener(true, ((ServerInformation)(currentservers.elementAt(i))).getAdress());
						}
					}

					lastservers = currentservers;
					state = DELAY;
					break;

				case WAIT:
					synchronized(this) {
						try {
							// Idles until serviceSearchFinished or a setter calls notify; the loop
							// then reads the state again.
							this.wait();
						}
						catch(InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				case DELAY:
					try {
						// Pauses 20 s between searches; a notify ends it early, and a state that a
						// setter chose meanwhile stays.
						this.wait(20000);
					}
					catch(InterruptedException e) {
						e.printStackTrace();
					}
					if(state == DELAY) state = SEARCH;
					break;
				case PAUSE:
					synchronized(this) {
						try {
							this.wait();
						}
						catch(InterruptedException e) {
							e.printStackTrace();
						}
					}
				break;
				default: break;

			}

		}
	}

	public synchronized void setSearching() {
		if(state == STOP) {
			state = SEARCH;
			start();
		}
		else {
			state = SEARCH;
			this.notify();
		}
	}

	public synchronized void setPaused() {
		if(state == STOP) {
			state = PAUSE;
			start();
		}
		else {
			state = PAUSE;
			synchronized(this) {
				this.notify();
			}
		}
	}

	public synchronized void setWaiting() {
		if(state == STOP) {
			state = WAIT;
			start();
		}
		else {
			state = WAIT;
			synchronized(this) {
				this.notify();
			}
		}
	}

	public synchronized void setStopped() {
		state = STOP;
		synchronized(this) {
			this.notify();
		}
	}

	/**
	* kapsel, da listener beim beenden ausgehängt, oder andere geregistriert werden können.
	*/
	public void setListener(BuddyListenerInterface listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	private void notifyListener(boolean detected, String id) {
		if(listener == null) return;
		if(detected) listener.buddyDetected(id);
		else listener.buddyLost(id);
	}

	public void serviceSearchFinished(Vector servers) {
		// A null result leaves the state at WAIT, so the worker keeps idling until a setter wakes
		// it.
		if(servers == null) return;
		System.out.println("i found " + servers.size() + "services");
		if(buddy != null) {
			buddy.murks("i found " + servers.size() + "services");
		}
		System.out.flush();
		currentservers = servers;
		synchronized(this) {
			// Only a running search waits for its result; STOP and PAUSE stay.
			if(state == WAIT) state = FOUND;
			this.notify();
		}
	}
}
