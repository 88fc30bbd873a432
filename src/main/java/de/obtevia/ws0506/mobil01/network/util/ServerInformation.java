/*
 * Wraps a discovered Bluetooth ServiceRecord and compares servers by the Bluetooth address of the
 * host device, so two records from one device count as equal.
 */
package de.obtevia.ws0506.mobil01.network.util;

import java.io.IOException;

import javax.bluetooth.ServiceRecord;

public class ServerInformation {
	private ServiceRecord serviceRecord;

	public ServerInformation(ServiceRecord s) {
		this.serviceRecord = s;
	}

	public boolean equals(Object obj) {
        if(this==obj){
            return true;
        }
        else if(!(obj instanceof ServerInformation)){
            return false;
        }
		ServerInformation that=(ServerInformation)obj;
		return this.getAdress().equals(that.getAdress());
	}
	
	public String getAdress() {
		return this.serviceRecord.getHostDevice().getBluetoothAddress();
	}

	public ServiceRecord getServiceRecord() {
		return serviceRecord;
	}

	public String getServerName() {
		try {
			// Passing false lets a cached friendly name be used instead of always asking the
			// remote device. An IOException yields "<unknown>".
			return serviceRecord.getHostDevice().getFriendlyName(false);
		} catch (IOException e) {
			return "<unknown>";
		}
	}
}
