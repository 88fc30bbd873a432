/*
 * Runs one client-side L2CAP link in its own thread. run opens the connection from the service
 * record and reports connected. It then loops in frames of at least FRAME_DURATION ms, each pass
 * reading all pending packets and then sending all queued messages. On the wire a message ends
 * with '%': received text is gathered until a '%' and handed to clientFramework.putMessage, and
 * outgoing messages are cut into parts no longer than the transmit MTU, with '%' after the last
 * part. Other threads reach it only through stopThread, pauseThread, resumeThread and
 * addToSendCache, which set a flag or queue a message and then notify the monitor the loop waits
 * on.
 */
package de.obtevia.ws0506.mobil01.network;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

/**
 * Bidirectional network thread. Used to send and receive messages.
 */

public class L2CAPClientThread extends Thread {

    private final int FRAME_DURATION = 20;
    /**
     * Failed opens in reconnect mode after which establishConnection gives up; the first open
     * after start gets no retries.
     */
    private final int MAX_RECONNECT_ATTEMPTS = 5;

    private ServiceRecord serviceRecord;
    private L2CAPClientNetwork clientFramework;
    private String serverURL;
    private L2CAPConnection connection;
    /**
     * Set to this when run starts; stopThread clears it, which ends the main loop at its next
     * check.
     */
    private Thread currentThread;
    private boolean isPaused;
    /**
     * FIFO queue of outgoing messages, filled by addToSendCache from other threads and drained by
     * run.
     */
    private Vector sendCache;
    private int maxMTUSend;
    private byte[] readBuffer;

    public L2CAPClientThread(ServiceRecord record, L2CAPClientNetwork framework) {

        this.serviceRecord = record;
        this.clientFramework = framework;
        this.serverURL = null;
        this.connection = null;
        sendCache = new Vector();
        isPaused = false;
    }

    /**
     * try to open the connection and listening for new messages
     */
    public void run() {
        currentThread = this;
        long startTime;
        // A message split over several passes is kept here until its '%' arrives.
        String newMessage = "";
        String messageToSend;
        String strPart;
        String readMsg;
        int bufferLength;
        int cmpSearch;

        // Without a first connection the thread simply ends; connectionUnavailable is reported
        // only after a failed reconnection.
        if (!establishConnection(false)) {
            return;
        }

        clientFramework.connected();

        while (Thread.currentThread() == currentThread) {

            startTime = System.currentTimeMillis();

            try {
                if (connection.ready()) {
                    readMsg = "";

                    while (connection.ready()) {
                        bufferLength = this.connection.receive(this.readBuffer);
                        // Only the first bufferLength bytes of the reused buffer belong to this
                        // packet; the rest may still hold older data.
                        readMsg = new String(this.readBuffer).substring(0, bufferLength);

                        // '%' marks the end of a message
                        cmpSearch = readMsg.indexOf('%');
                        if (cmpSearch >= 0) {
                            // Text before the '%' completes the message begun in earlier packets.
                            // For example, packets "ab" then "c%d" deliver "abc" and keep "d" as
                            // the start of the next message.
                            newMessage = new StringBuffer(newMessage).append(readMsg.substring(0, cmpSearch)).toString();
                            clientFramework.putMessage(newMessage);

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

                clientFramework.connectionLost();

                // On success, connection, maxMTUSend and readBuffer all refer to the new link and
                // the loop goes on with it.
                if (!establishConnection(true)) {
                    clientFramework.connectionUnavailable();
                    return;
                } else {
                    clientFramework.reconnected();
                }
            }

            messageToSend = getNextMessageFromCache();

             // Hier werden die zu verschickenden Nachrichten aus dem Cache geholt und verschickt...

            while (messageToSend != null) {
                try {
                    cmpSearch = 0;
                    boolean goOn = true;

                    // For example, with maxMTUSend 672 a 1500-character message goes out as parts
                    // of 672, 672 and 156 characters plus '%'. A message of exactly 672 characters
                    // goes as 672 characters, then as a part holding only '%'.
                    while (goOn) {

                        // Wenn die MaxTransPacketSize groesser als die Gesamtnachricht ist muss diese nicht aufgeteillt werden
                        if ((cmpSearch + maxMTUSend) > messageToSend.length()) {
                            int end = messageToSend.length();
                            strPart = new StringBuffer(messageToSend.substring(cmpSearch, end)).append("%").toString();
                            connection.send(strPart.getBytes());
                            goOn = false;
                        } else {
                            int end = cmpSearch + maxMTUSend;
                            strPart = messageToSend.substring(cmpSearch, end);
                            connection.send(strPart.getBytes());
                            cmpSearch = end;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    clientFramework.connectionLost();

                    // After a failed send the current message is not sent again; on success the
                    // loop goes on with the next queued message over the new link.
                    if (!establishConnection(true)) {
                        clientFramework.connectionUnavailable();
                        return;
                    } else {
                        clientFramework.reconnected();
                    }
                }

                messageToSend = getNextMessageFromCache();
            }

            int duration = (int) (System.currentTimeMillis() - startTime);

            // A pass shorter than FRAME_DURATION waits for the rest of the frame.
            if (duration < FRAME_DURATION) {
                // With FRAME_DURATION 20, a 15 ms pass waits 5 ms, a 3 ms pass waits 17 ms and a
                // 25 ms pass does not wait.
                int waitTime = FRAME_DURATION - duration;

                if (waitTime > 0) {
                    try {
                        synchronized (this) {
                            // addToSendCache, stopThread and resumeThread notify this monitor, so
                            // a queued message or a stop request cuts the frame wait short.
                            wait(waitTime);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isPaused) {
                try {
                    synchronized (this) {
                        // Blocks until resumeThread or stopThread notifies; after a stop the loop
                        // condition then fails and the connection is closed below.
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Reached only after stopThread; the failure paths return before this point.
            this.connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean establishConnection(boolean isReconnectMode) {
        // false means this side need not be master.
        this.serverURL = this.serviceRecord.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        int attemptCounter = 0;

        while (true) {
            try {
                this.connection = (L2CAPConnection) Connector.open(this.serverURL);
                // Parts sent may be as long as the peer receives; readBuffer takes what this side
                // receives.
                maxMTUSend = this.connection.getTransmitMTU();
                this.readBuffer = new byte[this.connection.getReceiveMTU()];
                break;
            } catch (IOException e) {
                 // In reconnect mode each failed open counts as one attempt and the loop tries
                 // again; in first-connect mode the first failure ends the search.
                 if (isReconnectMode) {
                     attemptCounter++;
                     // With MAX_RECONNECT_ATTEMPTS 5, the fifth failed open returns false, so at
                     // most five opens are tried per reconnection.
                     if (attemptCounter == MAX_RECONNECT_ATTEMPTS) {
                         return false;
                     }
                 } else {
                     return false;
                 }
            }
        }
        return true;
    }

    public synchronized void stopThread() {
        // run compares Thread.currentThread() with this field on each pass, so null ends the loop
        // after the current pass.
        currentThread = null;
        // wakes a paused thread, so that it ends
        notify();
    }

    public synchronized void pauseThread() {
        isPaused = true;
    }

    public synchronized void resumeThread() {
        synchronized (this) {
            isPaused = false;
            // Wakes the wait() left by a pause; the thread then carries on with its next pass.
            notify();
        }
    }

    public synchronized void addToSendCache(String message) {
        // Vector appends at the end, so messages are sent in the order of these calls.
        sendCache.addElement(message);
        notify();
    }

    /**
     * Returns and removes the oldest queued message, or null when the queue is empty, which ends
     * the send loop of a pass.
     */
    private String getNextMessageFromCache() {
        synchronized (sendCache) {
            if (sendCache.size() == 0) {
                return null;
            } else {
                String msg = (String) sendCache.elementAt(0);
                sendCache.removeElementAt(0);
                return msg;
            }
        }
    }
}
