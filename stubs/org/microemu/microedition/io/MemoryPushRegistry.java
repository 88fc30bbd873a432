package org.microemu.microedition.io;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplementationInitialization;

/**
 * Stand-in for MicroEmulator 2.0.4's push registry, not part of the suite: MicroEmulator's own
 * registry keeps nothing. This one keeps the registrations of this run in memory. It neither
 * listens on the registered ports nor launches MIDlets, so no connection ever has input waiting.
 * It also lets "socket://:" open a server socket on a port the system picks, as MIDP 2.0 says;
 * MicroEmulator reads only "socket://:0" so. Started with MicroEmulator's option
 * --impl org.microemu.microedition.io.MemoryPushRegistry.
 */
public class MemoryPushRegistry implements ImplementationInitialization, PushRegistryDelegate, Implementation {

    /** connection -> { MIDlet class, filter } */
    private final Hashtable registrations = new Hashtable();

    public void registerImplementation(Map parameters) {
        ImplFactory.register(PushRegistryDelegate.class, this);
        final ConnectorDelegate sockets = ImplFactory.getCGFImplementation("socket://");
        ImplFactory.registerGCF("socket", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) throws IOException {
                return sockets.open(name.equals("socket://:") ? "socket://:0" : name, mode, timeouts);
            }
        });
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public void registerConnection(String connection, String midlet, String filter) {
        registrations.put(connection, new String[] { midlet, filter });
    }

    public boolean unregisterConnection(String connection) {
        return registrations.remove(connection) != null;
    }

    public String[] listConnections(boolean available) {
        if (available) {
            return new String[0];
        }
        String[] connections = new String[registrations.size()];
        Enumeration keys = registrations.keys();
        for (int i = 0; i < connections.length; i++) {
            connections[i] = (String) keys.nextElement();
        }
        return connections;
    }

    public String getMIDlet(String connection) {
        String[] registration = (String[]) registrations.get(connection);
        return registration == null ? null : registration[0];
    }

    public String getFilter(String connection) {
        String[] registration = (String[]) registrations.get(connection);
        return registration == null ? null : registration[1];
    }

    public long registerAlarm(String midlet, long time) throws ConnectionNotFoundException {
        throw new ConnectionNotFoundException("no alarms");
    }
}
