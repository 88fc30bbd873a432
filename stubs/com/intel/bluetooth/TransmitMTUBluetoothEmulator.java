package com.intel.bluetooth;

import java.io.IOException;

/**
 * Stand-in fix for BlueCove's emulator 2.1.0, not part of the suite: an L2CAP notifier whose URL
 * names no TransmitMTU gets a transmit MTU of -1, and the first send on a connection it accepts
 * throws NegativeArraySizeException. This stack takes the receive MTU instead. It is chosen with
 * -Dbluecove.emulator.class=com.intel.bluetooth.TransmitMTUBluetoothEmulator.
 */
class TransmitMTUBluetoothEmulator extends BluetoothEmulator {

    public long l2ServerOpen(BluetoothConnectionNotifierParams params, int receiveMTU, int transmitMTU,
            ServiceRecordImpl serviceRecord) throws IOException {
        return super.l2ServerOpen(params, receiveMTU, transmitMTU < 0 ? receiveMTU : transmitMTU, serviceRecord);
    }
}
