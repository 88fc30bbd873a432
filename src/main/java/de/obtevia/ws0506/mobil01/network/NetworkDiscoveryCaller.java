package de.obtevia.ws0506.mobil01.network;

import java.util.Vector;

/**
 * The Vector holds ServerInformation objects and may be empty.
 */
public interface NetworkDiscoveryCaller
{
    /**
     * Called when the search for servers has finished.
     *
     * @param server         ServerInformation objects of the discovered servers
     */

    void serviceSearchFinished(Vector server);
}
