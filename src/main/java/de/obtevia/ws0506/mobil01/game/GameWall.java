package de.obtevia.ws0506.mobil01.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * GameWall ist ein Sprite und stellt eine Spielfeldwand auf einer Seite ohne Spieler dar.
 * 
 */
public class GameWall extends Sprite {

	/**
	 * Erstellt eine neue Wand mit dem uebergebenen Bild. Die Position setzt {@link Game}.
	 * @param img Bild der Wand (waagerecht oder senkrecht)
	 * @param orientation Seite der Wand (unten, oben, links, rechts)
	 */
	public GameWall(Image img, int orientation) {
		super(img);
	}
}
