package de.obtevia.ws0506.mobil01.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * GamePlayer ist ein Sprite und stellt einen Spieler (Schläger) auf dem Spielfeld dar.
 * 
 */
public class GamePlayer extends Sprite {
	
	/**
	 * Position along this slider's side, kept within minValue..maxValue by gotoPosition().
	 */
	private int internalPosition;
	private int remainingLives;
	/**
	 * Holds up to CACHING_SIZE earlier positions. The oldest is dropped first.
	 */
	private Vector oldPositions;
	private int minValue;
	private int maxValue;
	/**
	 * The fixed coordinate across the side. For the left and right sides it is used as x.
	 */
	private int internal_yPos;
	private static final int CACHING_SIZE = 5;
	
	/** Kontstanten für die unterschiedeen Wände */
	public static final int ORIENT_BOTTOM = Game.PLAYER_BOTTOM;
	public static final int ORIENT_TOP = Game.PLAYER_TOP;
	public static final int ORIENT_LEFT = Game.PLAYER_LEFT;
	public static final int ORIENT_RIGHT = Game.PLAYER_RIGHT;
	
	/** Schrittweite der Bewegung (in Spielfeldeinheiten) */
	private static final int STEP_SIZE = 15;
	
	/** Bild des Spielers */
	private Image image;
	
	private int orientation;
	
	/** Indiziert ob Spieler spielbereit ist */
	private boolean isValid; 

	/**
	 * Erstellt ein neues Spielerobjekt mit dem uebergebenen Bild.
	 * Die Position ist noch nicht gesetzt.
	 * @param img
	 * @param initialLives Gibt die anzupassende Anzahl der Leben des Spielers an.
	 * @param ori Orientierung (Seite) des Spielers
	 */
	public GamePlayer(Image img, int initialLives, int ori) {
		super(img);
		image = img;
		remainingLives = initialLives;
		oldPositions = new Vector(CACHING_SIZE);
		// An invalid orientation is ignored and leaves 0 (bottom). The orientation must be set
		// before setBounds() reads it.
		setOrientation(ori);
		setBounds();
	}
	
	/**
	 * Der Grenzbereich für die Bewegung des GamePlayer-Objekektes und die feste Koordinate
	 * auf der Querachse werden gespeichert.
	 */
	private void setBounds() {
		// Every side allows 35..715, so a 250-unit slider ends at most at 965.
		if (orientation == ORIENT_BOTTOM) { // bottom
			setMinValue(35);
			setMaxValue(Game.BOUND_X_MAX - 35 - Game.SLIDER_WIDTH); //1000 - 35 - 250 = 715
			internal_yPos = Game.BOUND_Y_MAX - Game.SLIDER_HEIGHT - Game.SLIDER_OFFSET; //1000 - 30 - 5 = 965
		} else if (orientation == ORIENT_TOP) { // top
			setMinValue(35);
			setMaxValue(Game.BOUND_X_MAX - 35 - Game.SLIDER_WIDTH); //1000 - 35 - 250 = 715
			internal_yPos = Game.BOUND_Y_MIN + Game.SLIDER_OFFSET; //0 + 5 = 5
		} else if (orientation == ORIENT_LEFT) { // left
			setMinValue(35);
			setMaxValue(Game.BOUND_Y_MAX - 35 - Game.SLIDER_WIDTH); //1000 - 35 - 250 = 715
			internal_yPos = Game.BOUND_X_MIN + Game.SLIDER_OFFSET; //0 + 5 = 5
		} else if (orientation == ORIENT_RIGHT) { // right
			setMinValue(35);
			setMaxValue(Game.BOUND_Y_MAX - 35 - Game.SLIDER_WIDTH); //1000 - 35 - 250 = 715
			internal_yPos = Game.BOUND_X_MAX - Game.SLIDER_HEIGHT - Game.SLIDER_OFFSET; //1000 - 30 - 5 = 965
		}
	}
	
	/**
	 * Zentriert diesen Spieler auf dem Spielfeld.
	 */
	public void centerOnField() {
		// 0 is cached as the old position. The target is 715 / 2 = 357.
		gotoPosition(0, getMaxValue() / 2 );
	}
	
	/**
	 * Bewegt den Spieler einen Schritt nach links.
	 * @return True falls die Bewegung erfolgreich durchgeführt wurde, false sonst.
	 */
	public boolean goLeft() {
		// Top and right step in the opposite direction from bottom and left.
		if (orientation == ORIENT_BOTTOM || orientation == ORIENT_LEFT){
			return gotoPosition(internalPosition, internalPosition - STEP_SIZE );
		} else if (orientation == ORIENT_TOP || orientation == ORIENT_RIGHT)
		{
			return gotoPosition(internalPosition, internalPosition + STEP_SIZE );
		}
		return false;
		
	}
	
	/**
	 * Bewegt den Spieler einen Schritt nach rechts.
	 * @return True falls die Bewegung erfolgreich durchgeführt wurde, false sonst.
	 */
	public boolean goRight() {
		
		if (orientation == ORIENT_BOTTOM || orientation == ORIENT_LEFT)
		{
			return gotoPosition(internalPosition, internalPosition + STEP_SIZE );
		} else if (orientation == ORIENT_TOP || orientation == ORIENT_RIGHT)
		{
			return gotoPosition(internalPosition, internalPosition - STEP_SIZE );
		}
		return false;
	}
	
	/**
	 * Bewegt den Player an die übergebene Position, begrenzt auf den erlaubten Bereich.
	 * @param oldPos Die bisherige Position, die im Cache abgelegt wird.
	 * @param newPos Die Position an die bewegt werden soll.
	 * @return Ob die Position ohne Begrenzung erreicht wurde.
	 */
	public boolean gotoPosition(int oldPos, int newPos) {
		int result = 0;
		
		if (orientation == ORIENT_BOTTOM) {
			// upper bound
			result = (newPos < getMaxValue()) ? newPos : getMaxValue();
			// lower bound
			result = (result > getMinValue()) ? result : getMinValue();
			// The old position is cached even when the new one gets clamped.
			cachePosition(new Integer(oldPos));
			
			internalPosition = result;
			setPosition(result, internal_yPos);	
		} else if (orientation == ORIENT_TOP) {
			// lower bound
			result = (newPos > getMinValue()) ? newPos : getMinValue();
			// upper bound
			result = (result < getMaxValue()) ? result : getMaxValue();
			
			cachePosition(new Integer(oldPos));
			
			internalPosition = result;
			setPosition(result, internal_yPos);	
		} else if (orientation == ORIENT_LEFT) {
			// upper bound
			result = (newPos < getMaxValue()) ? newPos : getMaxValue();
			// lower bound
			result = (result > getMinValue()) ? result : getMinValue();
			
			cachePosition(new Integer(oldPos));
			
			internalPosition = result;
			// Left and right sliders move along y, so the result becomes the y coordinate.
			setPosition(internal_yPos, result);	
		} else if (orientation == ORIENT_RIGHT) {
			// lower bound
			result = (newPos > getMinValue()) ? newPos : getMinValue();
			// upper bound
			result = (result < getMaxValue()) ? result : getMaxValue();
			
			cachePosition(new Integer(oldPos));
			
			internalPosition = result;
			setPosition(internal_yPos, result);	
		}
		
		// False means the move was clamped. For example, asking for 720 yields 715 and returns
		// false.
		if (result == newPos) return true; else return false;
	}
	
	/**
	 * Verringert die verbleibende Anzahl der Leben um 1 und gibt diese zurück.
	 * @return Die verbleibende Anzahl der Leben nach dem Verringern.
	 */
	public int decRemainingLives() {
		// There is no lower limit, so repeated calls can go below zero.
		return --remainingLives;
	}

	
	public int getRemainingLives() {
		return remainingLives;
	}

	public void setRemainingLives(int remainingLives) {
		this.remainingLives = remainingLives;
	}
	
	/**
	 * Speichert die übergebene Position im Cache.
	 * @param pos
	 */
	private void cachePosition(Integer pos) {
		// Acts as a fixed-size queue: at 5 entries the oldest is removed before adding.
		if (oldPositions.size() >= CACHING_SIZE) {
			oldPositions.removeElementAt(0);
		}
		oldPositions.addElement(pos);
	}
	
	/**
	 * Gibt die aktuelle Position des Players zurück.
	 * Entweder man ist auf der x oder y Achse.
	 * @return
	 */
	public int getActualPosition() {
		// Bottom and top sliders move along x, and left and right along y.
		if (getOrientation() == ORIENT_BOTTOM || getOrientation() == ORIENT_TOP) {
			return this.getX();
		} else {
			return this.getY();
		}
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		if (orientation == ORIENT_BOTTOM || orientation == ORIENT_TOP
				|| orientation == ORIENT_LEFT || orientation == ORIENT_RIGHT) {
			
			this.orientation = orientation;
		}
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValueLeft) {
		this.minValue = minValueLeft;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getInternalPosition() {
		return internalPosition;
	}

	public void setInternalPosition(int internalPosition) {
		this.internalPosition = internalPosition;
	}
	
	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	
}
