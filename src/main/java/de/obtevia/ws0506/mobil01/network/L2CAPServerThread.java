/*
 * Serves one client of the L2CAP server in its own thread. run waits on the shared notifier for a
 * device to connect, lets L2CAPServerNetwork refuse devices it does not admit, and then reports
 * connectionEstablished. It then loops in frames of at least FRAME_DURATION ms. Each pass first
 * passes every '%'-terminated message received to serverFramework.putMessage, then sends the
 * queued messages, cut into parts of at most the transmit MTU with '%' after the last part. Other
 * threads use sendMessage, stopThread, pauseThread and resumeThread, which set a flag or queue a
 * message and notify the monitor the loop waits on. On an I/O failure it does not reconnect but
 * closes the link and marks the device for reconnection.
 */
package de.obtevia.ws0506.mobil01.network;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.RemoteDevice;

/**
 * bidirectional network thread. Used in ServerFrameworkL2CAP
 */

public class L2CAPServerThread extends Thread {

    private final int FRAME_DURATION = 40;

    private L2CAPServerNetwork serverFramework;
    private L2CAPConnectionNotifier notifier;
    private L2CAPConnection connection;
    private Vector sendCache;
    private byte[] readBuffer;
    private int maxMTUSend;
    /**
     * Set to this when run starts; stopThread clears it to end the main loop.
     */
    private Thread currentThread;
    private boolean isPaused;
    // remote is a remote Bluetooth Device
    private RemoteDevice remote;

    public L2CAPServerThread(L2CAPConnectionNotifier connectionNotifier, L2CAPServerNetwork serverNetwork) {

        this.notifier = connectionNotifier;
        this.serverFramework = serverNetwork;
        this.connection = null;
        this.sendCache = new Vector();
        this.isPaused = false;
    }

    /**
     * @param tryToReconnect            whether the client may reconnect later
     */
    private void closeConnection(boolean tryToReconnect) {

        // Reports first, so L2CAPServerNetwork removes this thread from its list before the link
        // is closed; with tryToReconnect true it also records the device's address.
        this.serverFramework.connectionClosed(this, tryToReconnect);

        try {
            this.connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * tryes to open a bidirectional connection if bluetooth devices try to connect
     */
    public void run() {

        // A message split over several passes is kept here until its '%' arrives.
        String newMessage = "";
        String messageToSend;
        String strPart;
        String readMsg;
        int cmpSearch;
        long startTime;
        int bufferLength;

        this.currentThread = this;

        try {
            System.out.println("[L2CAPServerThread run()] vor acceptAndOpen");
            // Blocks until a device connects; each thread started by L2CAPServerNetwork waits on
            // the same notifier.
            this.connection = notifier.acceptAndOpen();
            System.out.println("[L2CAPServerThread run()] nach acceptAndOpen");
            this.remote = RemoteDevice.getRemoteDevice(this.connection);

            // A refused device's link is closed right away, and establishConnectionFailed frees
            // the slot and starts a new waiting thread.
            if (!this.serverFramework.allowConnection(this.remote.getBluetoothAddress())) {
                this.connection.close();
                this.serverFramework.establishConnectionFailed();
                return;
            }

            // Parts sent may be as long as the peer receives; readBuffer takes what this side
            // receives.
            this.maxMTUSend = this.connection.getTransmitMTU();
            this.readBuffer = new byte[this.connection.getReceiveMTU()];
        } catch (IOException e) {
            // Covers a failed accept as well as a failure while reading the device or the MTUs; in
            // either case no address goes to the reconnection list.
            this.serverFramework.establishConnectionFailed();
            return;
        }

        // Must come before the loop: it queues the welcome messages through sendMessage, and the
        // first pass then sends them.
        this.serverFramework.connectionEstablished(this);

        while (Thread.currentThread() == currentThread) {

            startTime = System.currentTimeMillis();

            try {
                if (this.connection.ready()) {
                    readMsg = "";

                    while (this.connection.ready()) {
                        bufferLength = this.connection.receive(this.readBuffer);
                        // Only the first bufferLength bytes of the reused buffer belong to this
                        // packet.
                        readMsg = new String(readBuffer).substring(0, bufferLength);

                        cmpSearch = readMsg.indexOf('%');

                        if (cmpSearch >= 0) {
                            // For example, packets "ab" then "c%d" deliver "abc" and keep "d" as
                            // the start of the next message.
                            newMessage = new StringBuffer(newMessage).append(readMsg.substring(0, cmpSearch)).toString();
                            this.serverFramework.putMessage(newMessage);

                            if (cmpSearch < readMsg.length()) {
                                newMessage = readMsg.substring(cmpSearch + 1, readMsg.length());
                            } else {
                                newMessage = "";
                            }
                        } else {
                            newMessage = new StringBuffer(newMessage).append(readMsg).toString();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The link is treated as lost: the device is marked so that it may reconnect, and
                // the thread ends.
                this.closeConnection(true);
                return;
            }

            messageToSend = this.getNextMessageFromCache();

            while (messageToSend != null) {
                try {
                    cmpSearch = 0;
                    boolean goOn = true;

                    while (goOn) {
                        // For example, with maxMTUSend 100 a 250-character message goes out as
                        // parts of 100, 100 and 50 characters plus '%'. A message of exactly 100
                        // characters goes as 100 characters, then as a part holding only '%'.
                        if ((cmpSearch + maxMTUSend) > messageToSend.length()) {
                            int end = messageToSend.length();
                            strPart = new StringBuffer(messageToSend.substring(cmpSearch, end)).append("%").toString();
                            this.connection.send(strPart.getBytes());
                            goOn = false;
                        } else {
                            int end = cmpSearch + maxMTUSend;
                            strPart = messageToSend.substring(cmpSearch, end);
                            this.connection.send(strPart.getBytes());
                            cmpSearch = end;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Messages still left in sendCache are not sent; the thread ends here.
                    this.closeConnection(true);
                    return;
                }

                messageToSend = this.getNextMessageFromCache();
            }

            int duration = (int) (System.currentTimeMillis() - startTime);

            if (duration < FRAME_DURATION) {
                // With FRAME_DURATION 40, a 30 ms pass waits 10 ms and a 0 ms pass 40 ms. A 50 ms
                // pass does not wait.
                int waitTime = FRAME_DURATION - duration;

                if (waitTime > 0) {
                    synchronized (this) {
                        try {
                            // sendMessage, stopThread and resumeThread notify this monitor, so
                            // they cut the frame wait short.
                            wait(waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (this.isPaused) {
                synchronized (this) {
                    try {
                        // Waits until resumeThread, stopThread or sendMessage notifies; while
                        // isPaused is still true, the next pass waits here again.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached only after stopThread; false keeps the device off the reconnection list.
        this.closeConnection(false);
    }

    /**
     * @return                      Bluetooth address of the remote device
     */
    synchronized public String getBluetoothAddress() {

        // remote is set in run once a device has connected; L2CAPServerNetwork.connectionClosed
        // reads it to record the address for reconnection.
        return this.remote.getBluetoothAddress();
    }

    /**
     * stops L2CAPServerThread
     */
    synchronized public void stopThread() {

        this.currentThread = null;
        // wakes a paused thread, so that it closes its connection
        notify();
    }

    /**
     * @param message                   message to be sent
     */
    synchronized public void sendMessage(String message) {

        synchronized (this.sendCache) {
            // Messages go to the end of the queue, so they are sent in the order of these calls.
            this.sendCache.addElement(message);
        }

        // Wakes run from its frame wait, so the message goes out without waiting for the rest of
        // the frame.
        notify();
    }

    /**
     * @return                      next message to be sent, or null
     */
    private String getNextMessageFromCache() {

        String msg;

        // Returns and removes the oldest message, or null when the queue is empty, which ends the
        // send loop of a pass.
        synchronized (this.sendCache) {
            if (this.sendCache.size() == 0) {
                return null;
            }

            msg = (String) this.sendCache.elementAt(0);
            this.sendCache.removeElementAt(0);

            return msg;
        }
    }

    synchronized public void pauseThread() {

        this.isPaused = true;
    }

    synchronized public void resumeThread() {

        synchronized (this) {
            this.isPaused = false;
            // Wakes the thread from its pause wait; it runs its next pass at once.
            notify();
        }
    }
}
