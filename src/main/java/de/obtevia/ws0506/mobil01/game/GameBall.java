package de.obtevia.ws0506.mobil01.game;

import de.obtevia.ws0506.mobil01.game.util.Decimal;
import de.obtevia.ws0506.mobil01.game.util.Trig;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Dieses Sprite bildet Logik fuer den Ball, und kuemmert sich mit dem um die Bewegung des Balles ueber das Spielfeld.
 *
 */
public class GameBall extends Sprite {

	/**
	 * Field units per step of move().
	 */
	public static final int DEFAULT_SPEED = 15;

	private int speed = DEFAULT_SPEED;
	/**
	 * This holds the last value passed to setSpeed(). stop() leaves it untouched, so resetSpeed()
	 * can restore it.
	 */
	private int previousSpeed = DEFAULT_SPEED;

	/** angle in which the ball moves on the field depending on the specified speed */
	private int angle;

	/** Random value generator */
	private Random rand = new Random();

	/** Numerical value representing the Player-Position (bzw. deren dadurch bestimmte Orientation) */
	private int nextCollisionOrientation;

	/** Temporaere Variable, die zur Berechnung neuer Koordinaten dient */
	private int ballNewXtmp, ballNewYtmp;

	/** Temporaere Variable, die zur Berechnung genutzt wird */
	private Decimal decimalTmp;

	public GameBall(Image img) {
		// The frame size is the whole image, so the sprite has one frame.
		super(img, img.getWidth(), img.getHeight());

		/*
		 * So weit klar, erstmal nen
		 * Zufallswinkel (0-360)
		 */
		this.randomizeDirection();
	}

	/**
	 * Moves the ball on the field
	 * 
	 * @param additionalSteps
	 *            Multiplikanden, also um x speed
	 */
	public void move(long additionalSteps) {
		/* Neuer x-Wert des Ball */
		decimalTmp = Trig.cos(angle);
		// x' = x + cos(angle) * speed * steps. For example, angle 0, speed 15 and 2 steps move the
		// ball +30. A step count of 0 or 1 both move it once.
		decimalTmp.dmultiply(this.getSpeed());
		if (additionalSteps > 0) {
			decimalTmp.dmultiply((int) additionalSteps);
		}
		decimalTmp.dadd(this.getX());
		ballNewXtmp = decimalTmp.toInt();

		/* Neue y-Wert des Ball */
		decimalTmp = Trig.sin(angle);
		decimalTmp.dmultiply(this.getSpeed());
		if (additionalSteps > 0) {
			decimalTmp.dmultiply((int) additionalSteps);
		}
		decimalTmp.dadd(this.getY());
		ballNewYtmp = decimalTmp.toInt();

		/* Sprite auf die ermittelte Punkt positionieren */
		this.setPosition(ballNewXtmp, ballNewYtmp);
	}

	/**
	 * Loest die Behandlung des Nachbereichens einer Kollision aus
	 * 
	 * @return Orientierung der Kollisionswand
	 */
	public int notifyCollision() {

		/* Bestimme neue Flugrichtung des Balles */
		changeDirection();

		/* Welchen player wird Ball als naechstes treffen! */
		// The direction changes first, so the next side is computed from the new angle.
		return getNextCollisionOrientation();
	}

	/**
	 * Berechnen die orientierung des Spielers welchen der Ball als naechstes treffen wird...
	 * 
	 * @return {@link GameBall#nextCollisionOrientation}
	 */
	public int getNextCollisionOrientation() {
		// The cached result is the side the ball is heading to. changeDirection() reads it as the
		// side just hit, so it must stay unchanged until the collision.
		nextCollisionOrientation = calcNextCollisionOrientation();
		return nextCollisionOrientation;
	}

	/**
	 * Bestimme die Kollisionswand, die ab der Kollision uebernommen wird
	 * 
	 * @return Orientierung der Kollisionswand
	 */
	private int calcNextCollisionOrientation() {

		int nextCollisionPlayerID = -1;

		/* Rand faelle */
		switch (angle) {
			// Axis angles are returned directly, where tan would be undefined. Angles below 180
			// move downward.
			case 90: {
				return Game.PLAYER_BOTTOM;
			}
			case 180: {
				return Game.PLAYER_LEFT;
			}
			case 270:
				return Game.PLAYER_TOP;
			case 360:
				return Game.PLAYER_RIGHT;
			default:
				break;
		}

		int lenKathete = 0;
		int lenGegenKathete = 0;

		/* Ankathete: waagerechter Abstand zur Wand, auf die der Ball zufliegt */
		if (angle >= 90 && angle <= 270) {
			/* Ball fliegt nach links: Abstand zur linken Wand */
			lenKathete = getX();
		} else {
			/* Ball fliegt nach rechts: Abstand zur rechten Wand */
			lenKathete = Game.BOUND_X_MAX - getX();
		}

		/* Gegenkathete ausrechnen: Gegenkathete = tan(angle) * Ankathete */
		decimalTmp = Trig.tan(angle);
		// Example: x = 200 heading right at 30 degrees. The adjacent side is 800, and 800 * tan 30
		// is about 462, so from y = 300 the hit lands at about 762, on the right wall.
		decimalTmp.dmultiply(lenKathete);
		lenGegenKathete = decimalTmp.abs().toInt();

		/* y-Wert, an dem der Ball die seitliche Wand erreichen wuerde */
		int intersectionY = 0;
		if (angle < 180) {
			intersectionY = getY() + lenGegenKathete;
		} else {
			intersectionY = getY() - lenGegenKathete;
		}

		/* Wandort anhand von y Wert berechnen */
		if (intersectionY > Game.BOUND_Y_MAX) {
			nextCollisionPlayerID = Game.PLAYER_BOTTOM;
		} else if (intersectionY < 0) {
			nextCollisionPlayerID = Game.PLAYER_TOP;
		} else if (angle >= 90 && angle <= 270) {
			nextCollisionPlayerID = Game.PLAYER_LEFT;
		} else {
			nextCollisionPlayerID = Game.PLAYER_RIGHT;
		}

		return nextCollisionPlayerID;
	}

	public synchronized void setPositionAndUpdateDirection(int xNew, int yNew, int angleNew) {
		this.setPosition(xNew, yNew);
		this.angle = angleNew;
	}

	/**
	 * Change the direction of the ball
	 */
	public void changeDirection() {

		/* Wenn winkel schon bei randwinklen ist */
		if (angle == 0 || angle == 90 || angle == 180 || angle == 270 || angle == 360) {
			angle = (angle + 180) % 360;
			/* Wenn obere oder untere, berechne winkel davon */
		} else if (nextCollisionOrientation == Game.PLAYER_TOP || nextCollisionOrientation == Game.PLAYER_BOTTOM) {
			/* Spiegeln bei x */
			angle = 360 - angle;
			/* Wenn left oder rigth, berechne winkel davon */
		} else if (nextCollisionOrientation == Game.PLAYER_LEFT || nextCollisionOrientation == Game.PLAYER_RIGHT) {
			/* Spiegeln bei y BEI PI */
			if (angle > 180) {
				// Mirroring on the vertical axis: 30 becomes 150, and 200 becomes 340.
				angle = 540 - angle;
			} else {
				angle = 180 - angle;
			}
		}

		int offset = 10;

		// Keeps the angle at least 10 degrees from an axis. For example, 95 becomes 105 and 85
		// becomes 75.
		if ((angle % 90) < 10) {
			angle += 10;
		} else if ((angle % 90) > (90 - offset)) {
			angle -= 10;
		}

	}

	/**
	 * Random Flugrichtung fuer nach neuer Seite...
	 */
	public void randomizeDirection() {

		/* Zufallswinkel zwischen 0 und 359 */
		int newAngle = rand.nextInt(360);

		/* Wenn diagonal */
		if ((newAngle % 45) == 0) {
			// Multiples of 45, axis angles included, are shifted first. For example, 0 becomes 10,
			// and 45 becomes 55.
			newAngle += 10;
		}

		int offset = 10;

		/* Wenn zu nah an einer Achse */
		if ((newAngle % 90) < 10) {
			newAngle += 10;

		} else if ((newAngle % 90) > (90 - offset)) {
			newAngle -= 10;
		}

		this.angle = newAngle;
	}

	public int getSpeed() {
		return this.speed;
	}

	public synchronized void setSpeed(int speed) {

		// Also recorded so that resetSpeed() returns to this value after stop().
		previousSpeed = speed;

		this.speed = speed;
	}

	public int getAngle() {
		return angle;
	}

	public synchronized void stop() {
		this.speed = 0;
	}

	public synchronized void resetSpeed() {
		this.speed = previousSpeed;
	}

	public synchronized void resetSpeedToDefault() {
		this.speed = DEFAULT_SPEED;
	}
}
