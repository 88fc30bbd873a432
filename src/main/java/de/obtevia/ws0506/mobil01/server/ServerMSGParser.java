/*
 * Passes each message to Server.send unchanged, and does nothing if the server or the message is
 * null.
 */
package de.obtevia.ws0506.mobil01.server;

public class ServerMSGParser implements I_Parser{
	Server server = null;
	
	public ServerMSGParser(Server server) {
		this.server = server;
	}

	public void execute(String msg) {
		if(server == null || msg == null)
			return;
		this.server.send(msg);
	}
}
