/*
 * Opens the L2CAP connection notifier for serverURL on its own thread and reports success or
 * failure to L2CAPServerNetwork.notifierIsStarted. It then blocks until stopNotifier notifies it,
 * after which run ends.
 */
package de.obtevia.ws0506.mobil01.network;

import java.io.IOException;

import javax.bluetooth.L2CAPConnectionNotifier;
import javax.microedition.io.Connector;

/**
 * Opens the L2CAP connection notifier and tells L2CAPServerNetwork
 * whether it could be started.
 */
public class L2CAPNotifier extends Thread {

    private boolean                running;
    private L2CAPConnectionNotifier notifier;
    private String                 serverURL;
    private L2CAPServerNetwork     serverNetwork;

    public L2CAPNotifier(String serverURL, L2CAPServerNetwork serverNetwork) {

        this.serverURL = serverURL;
        this.serverNetwork = serverNetwork;
        // Stays null if opening fails, so getNotifier then returns null.
        this.notifier = null;
    }

    public void run() {

        try {
            System.out.println("[serverURL run()] serverURL -> " + this.serverURL);
            // Assigned before notifierIsStarted(true) is called, because that call starts the
            // first L2CAPServerThread, which reads the notifier through getNotifier.
            this.notifier = (L2CAPConnectionNotifier) Connector.open(this.serverURL);
            this.serverNetwork.notifierIsStarted(true);
        } catch (IOException e) {
            e.printStackTrace();
            this.serverNetwork.notifierIsStarted(false);
        }

        try {
                synchronized (this) {
                    wait();
                }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.out.println("[L2CAPNotifier run()] am Ende der Funtkion");
    }

    public L2CAPConnectionNotifier getNotifier() {

        return notifier;
    }

    public void stopNotifier() {

        synchronized (this) {
            notify();
        }
    }
}
