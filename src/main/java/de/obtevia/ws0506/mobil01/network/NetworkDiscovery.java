package de.obtevia.ws0506.mobil01.network;

import de.obtevia.ws0506.mobil01.network.util.ServerInformation;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Discovers a server if a client wants to connect to it.
 *
 * This class is used to find all Bluetooth devices in the surrounding that
 * offer the service identified by the service UUID <p>
 * Actual limitations:<br>
 * Currently Discovery works only if the client knows the correct serviceUUID
 * of the server you want to recognize.<p>
 * Current search procedure:<br>
 * 1. search for all devices<br>
 * 2. when done: search for services on all discovered devices<br>
 * 3. "serviceSearchFinished" of NetworkDiscoveryCaller is invoked
 * when all long running operations are finished.<br>
 */
public class NetworkDiscovery implements DiscoveryListener {

    private NetworkDiscoveryCaller caller;
    // whole Bluetooth stack is represented by one LocalDevice
    private LocalDevice local;
    /**
     * A service record is reported only if it contains all of these UUIDs.
     */
    private UUID[] uuidList;
    // used to discover Bluetooth devices and services
    private DiscoveryAgent agent;
    // hold found devices
    private Vector discoveredDevices;
    // number of service searches still running
    private int runningServiceSearches;

    /**
     *
     * @param uuids            UUIDs for the service you want to discover<br>
     *                         A UUID will usually be formated like:
     *                         0000110100001000800000805F9B34FB
     * @param callback         Object which will be called when device discovery
     *                         is finished, to scan for available services.
     *
     * @exception NetworkException Unable to retrieve LocalDevice from BluetoothStack
     */
    public NetworkDiscovery(UUID[] uuids, NetworkDiscoveryCaller callback) throws NetworkException {

        this.uuidList = uuids;
        this.caller = callback;
        // retrieve the LocalDevice
        try {
            this.local = LocalDevice.getLocalDevice();
        } catch (BluetoothStateException e) {
            throw new NetworkException("new NetworkDiscovery -> unable to retrieve LocaleDevice");
        }
        // retrieve DiscoveryAgent from LocaleDevice
        this.agent = local.getDiscoveryAgent();
    }

    /**
     * Starts device discovery procedure.
     */
    public void startDeviceDiscovery() {

        // Reset for each discovery so results of an earlier run are not reported again.
        this.discoveredDevices = new Vector();
        this.runningServiceSearches = 0;
        // GIAC finds all generally discoverable devices. The result arrives in inquiryCompleted.
        try {
            // start search for devices; it runs until it completes or abortSearch is called
            this.agent.startInquiry(DiscoveryAgent.GIAC, this);
        } catch (BluetoothStateException e) {
            e.printStackTrace();
            // no search runs, so the caller gets the empty result at once
            this.discoveryFinished();
        }
    }

    /**
     * Starts the seach for the serviceUUID known so far. Synchronized with serviceSearchCompleted,
     * so the searches that end early are counted only once all have been started.
     */
    private synchronized void startServiceDiscovery() {

        // retrieve discovered devices from DiscoveryAgent
        try {
            // null requests only the default attributes, which include the protocol data
            // getConnectionURL needs.
            int[] attributeList = null; //have a look at ServiceRecord
            // deviceDiscovered keeps nothing, so the list is read from the agent's cache filled by
            // the inquiry.
            RemoteDevice[] foundDevices = this.agent.retrieveDevices(DiscoveryAgent.CACHED);

            // If the result is null or holds no devices, the search finishes at once with an empty
            // result.
            if (foundDevices != null) {
                if (foundDevices.length == 0) {
                    this.discoveryFinished();
                    return;
                }

            } else {
                this.discoveryFinished();
                return;
            }

            for (int i = 0; i < foundDevices.length; i++) {
                try {
                       // returns immediatly, result is invoked at servicesDiscovered.
                       this.agent.searchServices(attributeList, this.uuidList, foundDevices[i], this);
                        // Counted only when the search started, so failed starts do not hold up
                        // the finish.
                        this.runningServiceSearches++;
                } catch (BluetoothStateException e) {
                    e.printStackTrace();
                }
            }
            // All searches have ended already, or none could be started.
            if (this.runningServiceSearches == 0) {
                this.discoveryFinished();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aborts Seach
     */
    public void abortSearch() {

        // Has effect only while the inquiry runs. inquiryCompleted then reports an empty result.
        // Service searches already running are not cancelled.
        this.agent.cancelInquiry(this);
    }

    private void discoveryFinished() {

        this.caller.serviceSearchFinished(this.discoveredDevices);
    }

    /**
     * Called if services have been discovered.
     *
     * @param transID       ID of the inquiry
     * @param servRecord    list of services, where every ServiceRecord is assigned
     *                      to one UUID
     */
    public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {

        // Only the first record of each callback becomes a ServerInformation.
        if (servRecord.length > 0) {
            ServerInformation server = new ServerInformation(servRecord[0]);
            discoveredDevices.addElement(server);
        }
    }

    /**
     * Implemented by discovery listener.
     * Called if devices have been discovered.
     *
     * @param remote        Discovered bluetooth remote device.
     * @param remoteClass   remote device's classifications of available service
     *                      classes and the major and minor device classes.
     */
    public void deviceDiscovered(RemoteDevice remote, DeviceClass remoteClass) {
    }

    /**
     * Called when device discovery is completed.
     * Implemented by discovery listener.
     *
     *
     * @param respCode          INQUIRY_COMPLETED, INQUIRY_TERMINATED, INQUIRY_ERROR
     */
    public void inquiryCompleted(int respCode) {

        // Terminated or failed inquiries skip the service search and report the still empty list.
        if (respCode == DiscoveryListener.INQUIRY_COMPLETED) {
            this.startServiceDiscovery();
        } else {
            this.discoveryFinished();
        }
    }

    /**
     * Called when service discovery is completed.
     * Implemented by discovery listener.
     *
     * @param transID       ID of the inquiry
     * @param respCode      one of SERVICE_SEARCH_COMPLETED, SERVICE_SEARCH_TERMINATED,
     *                      define by the interface DiscoveryListener
     *
     */

    public synchronized void serviceSearchCompleted(int transID, int respCode) {

         // Called once per started search whatever respCode is, so failures and searches with no
         // match also count down. The result is reported when the last one ends.
         this.runningServiceSearches--;
         if(this.runningServiceSearches == 0) {
             this.discoveryFinished();
         }
    }
}
