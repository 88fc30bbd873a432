package de.obtevia.ws0506.mobil01.game;

/**
 * Exception fuer den Fall, dass ein bestimmter GamePlayer angefordert wird, der nicht existiert. Enthält die
 * entsprechende Player-ID.
 * 
 */
public class GamePlayerNotAvailableException extends Exception {

	/**
	 * Die ID Desn Players, der angefordert wurde. Ueber den Getter zugreifbar.
	 */
	private int player;

	/**
	 * Stores the requested side as passed, even when it lies outside 0..3.
	 */
	public GamePlayerNotAvailableException(int player) {
		super();
		this.player = player;
	}

	/**
	 * Gibt die Player-ID des angeforderten, nicht vorhandenen Players zurück.
	 * 
	 * @return
	 */
	public int getPlayer() {
		return player;
	}
}
