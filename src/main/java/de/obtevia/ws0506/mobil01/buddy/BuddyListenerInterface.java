package de.obtevia.ws0506.mobil01.buddy;

/**
* Listener der über das finden eines Mitspielers Auskunft gibt
*
*/
public interface BuddyListenerInterface
{

	/**
	 * Called for an address found now that was absent from the previous search.
	 */
	public void  buddyDetected(String id);

	/**
	 * Called for an address from the previous search that is now missing.
	 */
	public void  buddyLost(String id);

}
