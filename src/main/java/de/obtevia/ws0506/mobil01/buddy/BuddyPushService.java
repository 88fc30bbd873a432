package de.obtevia.ws0506.mobil01.buddy;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.io.ServerSocketConnection;

/**
* test der pushregistry: öffnet die erste registrierte verbindung oder, falls keine vorhanden ist, eine socket-verbindung.
* 
*/
public class BuddyPushService {
	
	boolean isRegistered = false;
	
	public void registerTest() {
		// With false, every registered push connection of the suite is listed, not only those with
		// waiting input.
		String[] urls = PushRegistry.listConnections(false);
		
		if(urls.length > 0) isRegistered = true;
		else isRegistered = false;
		
		String url;
		if(isRegistered) {
			url = urls[0];
		}
		else {
			// Without a port, the system picks the server port.
			url = "socket://:";
		}
		
		try {
			ServerSocketConnection ssc = (ServerSocketConnection)Connector.open(url);
			
			
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		
	}
}
