/*
 * Int codes that NetworkFactory and ServerConnection use for protocol and server mode.
 */
package de.obtevia.ws0506.mobil01.network.util;

public class ConnectionType {

	/**
	 * The values 1-2 are protocols and 3-4 are modes.
	 */
	public static final int BLUETOOTH = 1;
	public static final int SERIAL_PORT = 2;
	
	public static final int POINT_TO_POINT = 3;
	public static final int ONE_TO_MANY = 4;

	/**
	 * Long values, kept apart from the int codes above and not checked by NetworkFactory.
	 */
	public static final long BT_L2CAP_UUID = 256;
	public static final long SERIAL_RFCOMM_UUID = 3;
}
