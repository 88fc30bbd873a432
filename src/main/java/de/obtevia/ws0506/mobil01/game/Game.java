package de.obtevia.ws0506.mobil01.game;

import de.obtevia.ws0506.mobil01.game.controller.GameController;
import de.obtevia.ws0506.mobil01.game.display.DisplayDelegate;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stellt die gesamte Logik des Spiels zur Verfügung und ist ausführbarer Thread.
 * 
 */
public class Game implements Runnable {

	/** Pfad zum Bild des Balles */
	private static final String PATH_IMAGE_BALL = "/img/GameBall.png";
	private static final String PATH_IMAGE_SLIDER = "/img/transparent.jpg";

	/** Spielfeldeinheit (Pixel) */
	private final int UNIT = 1000;

	/* Maximale Anzahl Spieler */
	public static final int MAX_PLAYERS = 4;

	/* Position der(Spieler)Wände */
	public static final int PLAYER_BOTTOM = 0;
	public static final int PLAYER_TOP = 1;
	public static final int PLAYER_LEFT = 2;
	public static final int PLAYER_RIGHT = 3;

	/* Unsichtbare Grenzen des Spielfelds (in x) */
	public static final int BOUND_X_MIN = 0;
	/**
	 * The field is a square of 1000 x 1000 units, the same as UNIT. Walls and sliders are placed
	 * relative to these limits.
	 */
	public static final int BOUND_X_MAX = 1000;

	/* Unsichtbare Grenzen des Spielfelds (in y) */
	public static final int BOUND_Y_MIN = 0;
	public static final int BOUND_Y_MAX = 1000;

	/** Maße des Balkens der GamePlayer */
	public static final int SLIDER_WIDTH = 250;
	public static final int SLIDER_HEIGHT = 30;
	/**
	 * This is the gap between a slider and the field edge. For example, the bottom slider sits at
	 * y = 1000 - 30 - 5 = 965.
	 */
	public static final int SLIDER_OFFSET = 5;

	/**
	 * Walls lie just outside the field. For example, the top wall spans y = -35 to 0.
	 */
	private static final int WALL_THICKNESS = 35;
	/** Ueberstand der Waende ueber das Spielfeld hinaus */
	private static final int WALL_OFFSET = 200;

	/**
	 * The ball counts as out only when all but 5 units of it lie beyond the field edge (see the
	 * bounds set in createBall).
	 */
	private static final int BALL_OUT_OFFSET = 5;

	/** Anzahl der Leben pro Spieler */
	public static final int INITIAL_NUMBER_OF_LIVES = 5;

	/** Laenge eines Frames in Millisekunden */
	private static final int FRAME_DURATION = 50;

	private Thread gameLoopThread;

	/** Alle am Spiel beteiligten Spieler */
	private Sprite[] players;

	/** Der Ball */
	private GameBall ball;

	private GameController controller;
	private DisplayDelegate displayDelegate;

	private SliderKI ki;

	/**
	 * These are derived from the ball size in createBall() and compared against the ball's
	 * top-left corner in moveBall().
	 */
	private int ballBoundXmin, ballBoundXmax, ballBoundYmin, ballBoundYmax;

	private Image sliderImg, ballImg, wallImgHoriz, wallImgVert;

	/**
	 * Mode 1 waits for two players and syncs the ball through the controller. Mode 2 ends the game
	 * once no slider is left.
	 */
	private int mode = 0;

	/**
	 * addPlayer() and removePlayer(GamePlayer) change this count. removePlayer(int) does not.
	 */
	private volatile int playerCount = 0;

	/** Der Gewinner des Spiels */
	private int winner = 0;
	private boolean isGameOver = false;

	/** Gibt an, ob das Spiel bereits laeuft */
	private boolean isRunning = false;

	/** Welchem Spieler diese Spielinstanz zugeordnet ist */
	private int clientPlayer = 0;

	/** Die ID des Spielers, der als naechstes vom Ball beruehrt wird */
	private int nextCollisionPlayerID = 0;

	/** Zeigt an, ob das Spiel pausiert ist oder nicht */
	private boolean isPaused;

	/**
	 * Only the mode is stored here. The ball, walls and images exist only after startGame(), so
	 * moveBall(), setClientPlayer() and the ball getters need startGame() first.
	 */
	public Game(int mode) {

		this.mode = mode;
	}

	/**
	 * Startet das Spiel, sofern es noch nicht laeuft.
	 */
	public void startGame() {
		// Later calls do nothing, because isRunning is set here and never reset.
		if (!isRunning) {
			isRunning = true;

			players = new Sprite[MAX_PLAYERS]; /* [0][1][2][3] */

			// The images must be loaded before the walls and the ball are created, because both
			// are built from these images.
			loadImages();

			/* Spielfeldbegrenzungen (eine je Seite) und initiale Positionen erzeugen */
			players = new Sprite[MAX_PLAYERS]; // [0][1][2][3]

			// Every side starts as a wall. addPlayer() later replaces a wall with a slider, so
			// after startGame() each slot holds either a GameWall or a GamePlayer.
			players[PLAYER_BOTTOM] = createNewGameWall(PLAYER_BOTTOM);
			players[PLAYER_TOP] = createNewGameWall(PLAYER_TOP);

			players[PLAYER_LEFT] = createNewGameWall(PLAYER_LEFT);
			players[PLAYER_RIGHT] = createNewGameWall(PLAYER_RIGHT);

			/* Erzeuge den Ball */
			createBall();

			/* Spiel Loop (=Thread) starten */
			gameLoopThread = new Thread(this);
			gameLoopThread.start();

			isPaused = false;
		}
	}

	/**
	 * Start des feld controllenden Threads im Hintergrund
	 */
	public void run() {

		long neededMs = 0;
		
		// In mode 1 the ball does not move until addPlayer() has been called at least twice.
		if (mode == GameController.NETWORK_MODE) {
			/* Warten, bis alle Spieler verbunden sind */
			while (playerCount < 2);
		}

		while (!isGameOver()) {

			/* Figure out how many ms we need to step the ball */
			long beforeMs = System.currentTimeMillis();

			/* Move the ball, calculate collisions and handle them */
			moveBall(neededMs / FRAME_DURATION);

			// The measured time feeds the next frame's step count. For example, 120 ms of work
			// gives 120 / 50 = 2 steps, and anything under 50 ms gives 0, which move() treats as a
			// single step.
			neededMs = System.currentTimeMillis() - beforeMs;

			/* Wait the remaining time to create a constant loop */
			long waitTime = FRAME_DURATION - neededMs % FRAME_DURATION;
			// The wait fills up to the next 50 ms boundary. For example, 120 ms of work gives a
			// wait of 50 - 120 % 50 = 30 ms.
			try {
				synchronized (gameLoopThread) {
					// While paused, the loop waits with no timeout until resumeGame() calls notify
					// on this same thread object.
					if (isPaused){
						gameLoopThread.wait();
					} else {
						gameLoopThread.wait(waitTime);
					}
				}
			} catch (InterruptedException e) {
				// An interrupt is only logged. The loop keeps running until isGameOver is set.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives a new player a slider at the field
	 * 
	 * @param orientation
	 */
	public void addPlayer(int orientation) {

		// The wall on this side is replaced by a fresh, centered slider with full lives. The
		// orientation must be 0..3 and the display delegate must already be set.
		players[orientation] = createNewGamePlayer(orientation);

		playerCount++;

		displayDelegate.notifyNewPlayerToDisplay(orientation);
	}

	public void removePlayer(GamePlayer player) {

		int playerId = player.getOrientation();

		player = null;
		playerCount--;

		// The side turns back into a wall, so the ball keeps bouncing there.
		players[playerId] = createNewGameWall(playerId);

		displayDelegate.notifyPlayerRemovementToDisplay(playerId);
	}

	/**
	 * Unlike the GamePlayer overload, this one leaves playerCount unchanged.
	 */
	public void removePlayer(int playerId) {

		players[playerId] = null;
		players[playerId] = createNewGameWall(playerId);

		displayDelegate.notifyPlayerRemovementToDisplay(playerId);
	}

	/**
	 * Bewegt den Ball für ein Inkrement im Zustandsgraph Berechent ob der Ball aus dem Feld raus-ist oder mit einem Slider
	 * kollidiert und svl. Informiert Display/GameController ueber die Aenderung
	 * 
	 * @param additionalSteps
	 *            wieviele inkremente in den Ballzustand rein springen
	 */
	public void moveBall(long additionalSteps) {

		// The rectangle check (pixel level off) runs against all four slots, walls included. A
		// collision is handled before any out-of-field check.
		if (ball.collidesWith(players[PLAYER_BOTTOM], false) || ball.collidesWith(players[PLAYER_TOP], false) || ball.collidesWith(players[PLAYER_LEFT], false)
				|| ball.collidesWith(players[PLAYER_RIGHT], false)) {
			/* Collision */
			handleBallCollision();
		} else {
			/* Keine Kollision */
			if (players[nextCollisionPlayerID] instanceof GamePlayer) {

				/*
				 * Nur wenn die naechste Kollision einen Spieler betrifft, kann der Ball das Feld verlassen
				 */
				if (ball.getY() > ballBoundYmax) {

					/* Bottom Spieler hat gegenwand Leben weniger */
					decreaseRemainingLives(PLAYER_BOTTOM);

					/* Neue Runde mit random Ball-direction */
					resetBallPosition();
					checkGameState();

				} else if (ball.getY() < ballBoundYmin) {

					/* Top Spieler gegenwand Leben weniger */
					decreaseRemainingLives(PLAYER_TOP);

					/* Neue Runde mit random Ball-direction */
					resetBallPosition();
					checkGameState();

				} else if (ball.getX() < ballBoundXmin) {

					/* Left Spieler gegenwand Leben weniger */
					decreaseRemainingLives(PLAYER_LEFT);

					/* Neue Runde mit random Ball-direction */
					resetBallPosition();
					checkGameState();

				} else if (ball.getX() > ballBoundXmax) {
					/* RIGTH Spieler gegenwand Leben weniger */
					decreaseRemainingLives(PLAYER_RIGHT);

					/* Neue Runde mit random Ball-direction */
					resetBallPosition();
					checkGameState();
				} else {
					/* Kein ausgang, also Bewegung */
					ball.move(additionalSteps);
				}

			} else {
				/* Kein ausgang, also Bewegung */
				ball.move(additionalSteps);
			}
		}
	}

	/**
	 * Erstellt und startet die KI-Threads fuer die Spieler oben, links und rechts.
	 */
	private void createKI() {

		try {

			SliderKI kiTop = new SliderKI((GamePlayer) players[PLAYER_TOP], ball);
			SliderKI kiLeft = new SliderKI((GamePlayer) players[PLAYER_LEFT], ball);
			SliderKI kiRight = new SliderKI((GamePlayer) players[PLAYER_RIGHT], ball);

			kiTop.start();
			kiLeft.start();
			kiRight.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Erstellt den Ball und setzt die naechsten Kollisionswerte
	 */
	private void createBall() {
		/* Ball erzeugen */
		ball = new GameBall(ballImg);
		/* Nächsten GamePlayer auf Ball setzen (welcher Spieler als naechstes vom Ball beruehrt wird) */
		setNextCollisionPlayerID(ball.getNextCollisionOrientation());

		// Example with a 20-unit ball: xmin = 0 - 20 + 5 = -15, so the ball is out at x < -15,
		// when its right edge is under 5. xmax = 995, so it is out when its left edge is past 995.
		ballBoundXmin = BOUND_X_MIN - ball.getWidth() + BALL_OUT_OFFSET;
		ballBoundXmax = BOUND_X_MAX - BALL_OUT_OFFSET;
		ballBoundYmin = BOUND_Y_MIN - ball.getHeight() + BALL_OUT_OFFSET;
		ballBoundYmax = BOUND_Y_MAX - BALL_OUT_OFFSET;

	}

	/**
	 * Laed alle noetigten Images (Slider, Ball, Wall)
	 */
	private void loadImages() {

		try {
			sliderImg = Image.createImage(PATH_IMAGE_SLIDER);
		} catch (IOException e) {
			System.err.println("Fehler beim Einlesen der Bilddatei in Game: " + PATH_IMAGE_SLIDER);
		}

		try {
			ballImg = Image.createImage(PATH_IMAGE_BALL);
		} catch (IOException e) {
			System.err.println("Fehler beim Einlesen der Bilddatei in Game: " + PATH_IMAGE_BALL);
		}

		/* Höhe bzw. Breite 2x 700 */
		wallImgHoriz = Image.createImage(2 * 700, WALL_THICKNESS);
		// 1400 units starting at -200 covers -200 to 1200, so each wall extends 200 units past
		// both field ends and closes the corners.
		wallImgVert = Image.createImage(WALL_THICKNESS, 2 * 700);
	}

	/**
	 * Erstellt eine neue Spielfeldwand
	 * 
	 * @param orientation
	 *            Welche Wand (unten, oben, links, rechts)
	 * @return {@link GameWall}
	 */
	private GameWall createNewGameWall(int orientation) {

		// An orientation outside 0..3 returns null.
		GameWall wall = null;

		if (orientation == PLAYER_BOTTOM) {
			wall = new GameWall(wallImgHoriz, PLAYER_BOTTOM);

			// Positions: bottom at y 1000..1035, top at y -35..0, left at x -35..0, right at x
			// 1000..1035.
			wall.setPosition(-WALL_OFFSET, BOUND_Y_MAX);
		} else if (orientation == PLAYER_TOP) {
			wall = new GameWall(wallImgHoriz, PLAYER_TOP);
			wall.setPosition(-WALL_OFFSET, -WALL_THICKNESS);
		} else if (orientation == PLAYER_LEFT) {
			wall = new GameWall(wallImgVert, PLAYER_LEFT);
			wall.setPosition(-WALL_THICKNESS, -WALL_OFFSET);
		} else if (orientation == PLAYER_RIGHT) {
			wall = new GameWall(wallImgVert, PLAYER_RIGHT);
			wall.setPosition(BOUND_X_MAX, -WALL_OFFSET);
		}

		return wall;
	}

	/**
	 * Erstellt einen neuen GamePlayer Slider zum spielen...
	 * 
	 * @param orientation
	 * @return {@link GamePlayer}
	 */
	private GamePlayer createNewGamePlayer(int orientation) {

		GamePlayer player = new GamePlayer(sliderImg, INITIAL_NUMBER_OF_LIVES, orientation);

		/* Position auf dem Feld setzen */
		player.centerOnField();

		/* Player aktivieren/spielbereit setzen */
		player.setValid(true);

		return player;
	}

	/**
	 * Loest die Behandlung des Nachbereichens einer Kollision aus
	 * 
	 */
	private void handleBallCollision() {

		/* Bestimme neue Flugrichtung des Balles, ab Spielfeld coordinaten */
		setNextCollisionPlayerID(ball.notifyCollision());

		/* Informiere Display ueber die Kollision */
		displayDelegate.notifyBallCollision();

		/* Move ball forward (to prevent collisions occur at two frames) */
		ball.move(0);

		/* Wenn die naechste Kollision diesen oder den folgenden Spieler betrifft */
		if (nextCollisionPlayerID == clientPlayer || nextCollisionPlayerID == ((clientPlayer + 1) % MAX_PLAYERS)) {

			// Only reported when the next side is this client's or the following one. For example,
			// client 3 reports for sides 3 and 0.
			controller.notifiyCollision(nextCollisionPlayerID, ball.getX(), ball.getY(), ball.getAngle());
		}

	}

	/**
	 * Center ball on field (for new round)
	 */
	private void centerBallOnField() {
		/* Position on the field */
		int xPos = (UNIT - ball.getWidth()) / 2;
		// Example with a 20-unit ball: (1000 - 20) / 2 = 490, so the ball's center lands at 500.
		int yPos = (UNIT - ball.getHeight()) / 2;

		ball.setPosition(xPos, yPos);
	}

	/**
	 * Zentriert den Ball auf dem Spielfeld und generiert eine neue Flugrichtung fuer die kommende Runde.
	 */
	private void resetBallPosition() {

		centerBallOnField();

		System.out.println("[Game] Resette Ball bei Player " + clientPlayer + ", naechte Koll bei " + nextCollisionPlayerID);

		// In mode 1 only the client whose side the ball was heading to picks the new direction and
		// broadcasts it. The other clients just center the ball and wait for setBallPosition().
		if (mode == GameController.NETWORK_MODE) {

			if (nextCollisionPlayerID == clientPlayer) {

				/* Random flugrichtung zugriff */
				ball.randomizeDirection();

				/* Naechsten GamePlayer auf Ball setzen (welcher Spieler als naechstes vom Ball beruehrt wird) */
				setNextCollisionPlayerID(ball.getNextCollisionOrientation());

				controller.notifiyCollision(nextCollisionPlayerID, ball.getX(), ball.getY(), ball.getAngle());
			}
		} else {

			/* Random flugrichtung zugriff */
			ball.randomizeDirection();

			/* Naechsten GamePlayer auf Ball setzen (welcher Spieler als naechstes vom Ball beruehrt wird) */
			setNextCollisionPlayerID(ball.getNextCollisionOrientation());
		}
	}

	/**
	 * Alle Spieler zurueck in die Mitte der Seite setzen (fuer Neue Runde)
	 */
	private void resetAllPlayerPositions() {
		// Sides without a slider are skipped quietly by resetPlayerPosition().
		resetPlayerPosition(PLAYER_BOTTOM);
		resetPlayerPosition(PLAYER_TOP);
		resetPlayerPosition(PLAYER_LEFT);
		resetPlayerPosition(PLAYER_RIGHT);
	}

	/**
	 * Zentriert Spieler (fuer Neue Runde)
	 * 
	 * @param orientation
	 */
	private void resetPlayerPosition(int orientation) {
		try {
			getPlayerAtPos(orientation).centerOnField();
		} catch (GamePlayerNotAvailableException e) {
		}
	}

	private void resetAllRemainingLives() {
		// Covers slots 0..3. Walls and empty slots are skipped without notice.
		for (int i = 0; i <= 3; i++) {
			try {
				resetRemainigLives(getPlayerAtPos(i));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Any failure here, including a null player, is rethrown as GamePlayerNotAvailableException.
	 */
	private void resetRemainigLives(GamePlayer player) throws GamePlayerNotAvailableException {
		try {
			player.setRemainingLives(INITIAL_NUMBER_OF_LIVES);
		} catch (Exception e) {
			throw new GamePlayerNotAvailableException(PLAYER_BOTTOM);
		}

	}

	/**
	 * Ueberprueft den Spielzustand und bestimmt gegebenefalls das Ergebnis...
	 */
	private void checkGameState() {

		// This local count shadows the field and counts only sliders currently on the field.
		int playerCount = 0;
		int potentialWinner = -1;

		for (int i = 0; i < players.length; i++) {
			if (players[i] instanceof GamePlayer) {
				playerCount++;
				if (((GamePlayer) players[i]).getRemainingLives() > 0) {
					potentialWinner = i;
				}
			}
		}

		// The game ends only in mode 2, and only when no slider remains. The winner is then -1.
		if (mode == GameController.SINGLE_PLAYER_MODE && playerCount == 0) {
			setGameOver(-1);
			System.out.println("Gamesimple: aus");
		}

	}

	/**
	 * isGameOver stops run() at its next loop check.
	 */
	private void setGameOver(int winner) {
		isGameOver = true;
		this.winner = winner;

		displayDelegate.notifyGameFinished(winner);
	}

	/**
	 * Bewegt den uebergebenen {@link GamePlayer} 1 Schritt nach links.
	 * 
	 * @param playerID
	 *            Welcher Slider
	 * @return
	 */
	public boolean playerGoLeft(int playerID) throws GamePlayerNotAvailableException {

		// A missing player or a wall yields false instead of an exception.
		try {
			GamePlayer player = getPlayerAtPos(playerID);
			return player.goLeft();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Bewegt den uebergebenen {@link GamePlayer} 1 Schritt nach rechts
	 * 
	 * @param playerID
	 * @return
	 */
	public boolean playerGoRight(int playerID) throws GamePlayerNotAvailableException {

		try {
			GamePlayer player = getPlayerAtPos(playerID);
			return player.goRight();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * xOld is kept in the slider's position cache. Errors are ignored.
	 */
	public void setPlayer(int playerID, int xOld, int xNew) throws GamePlayerNotAvailableException {
		try {
			GamePlayer player = getPlayerAtPos(playerID);

			player.gotoPosition(xOld, xNew);
		} catch (Exception e) {
		}
	}

	/**
	 * The update is accepted only if the requesting side holds a valid slider. The speed returns
	 * to the last value given to setSpeed().
	 */
	public void setBallPosition(int requestPlayer, int xNew, int yNew, int angleNew) {

		try {
			/* Wenn der Spieler noch spielt */
			if (getPlayerAtPos(requestPlayer).isValid()) {
				
				ball.setPositionAndUpdateDirection(xNew, yNew, angleNew);
				ball.resetSpeed();
			}
		} catch (GamePlayerNotAvailableException e) {
		}
	}

	/**
	 * Verringert die verbleibende Anzahl an Leben um 1 fuer den gewuenschten Player.
	 * 
	 * @param playerId
	 */
	public void decreaseRemainingLives(int playerId) {

		int lives = 0;
		try {
			lives = getPlayerAtPos(playerId).decRemainingLives();

			displayDelegate.updatePlayerLives(playerId, lives);

			if (mode == GameController.NETWORK_MODE)
				controller.sendClientRemainingLives();

			// A slider that reaches zero lives is replaced by a wall on its side.
			if (lives == 0)
				try {
					removePlayer(getPlayerAtPos(playerId));
				} catch (GamePlayerNotAvailableException e) {
				}

		} catch (GamePlayerNotAvailableException e) {
		}
	}

	/**
	 * Setzt das Spiel zurueck, fuer nochmal...
	 */
	public void resetGame() {
		/* Setze die Anzahl der Leben zurueck */
		resetAllRemainingLives();
		/* Setzt alle Spieler zurueck */
		resetAllPlayerPositions();
		/* Setze die Position des Balles zurueck */
		resetBallPosition();
		/* Setze das Gewinnernummer zurueck ( -1 <=> kein Gewinner) */
		winner = -1;
	}

	/**
	 * Setzt das Spiel auf pause. Die Methode ist thread sicher.
	 */
	public synchronized void pauseGame() {
		// Only the flag is set. The loop sees it after its current wait ends, at most one frame
		// later.
		isPaused = true;
	}

	/**
	 * Laesst das Spiel fortfahren. Die Methode ist thread sicher.
	 */
	public synchronized void resumeGame() {
		isPaused = false;
		if (gameLoopThread != null) {
			/* Die Spielschleife wartet auf dem Monitor des Threads */
			synchronized (gameLoopThread) {
				// This wakes run() out of its untimed pause wait.
				gameLoopThread.notify();
			}
		}
	}

	public boolean isGameOver() {
		return isGameOver;
	}

	/**
	 * Mittelpunkt des Balles
	 * 
	 * @return
	 */
	public int getBallX() {
		// Returns the center, not the sprite's top-left corner.
		return ball.getX() + ball.getWidth() / 2;
	}

	/**
	 * Mittelpunkt des Balles
	 * 
	 * @return
	 */
	public int getBallY() {
		return ball.getY() + ball.getHeight() / 2;
	}

	public int getBallAngle() {
		return ball.getAngle();
	}

	/**
	 * Gibt die x-Koordinate des Spielers in der Spielfeldeinheit zurück.
	 * 
	 * @param playerID
	 * @return Die x-Koordinate des Spielers.
	 * @throws GamePlayerNotAvailableException
	 */
	public int getPlayerX(int playerID) throws GamePlayerNotAvailableException {
		try {
			return getPlayerAtPos(playerID).getX();
		} catch (Exception e) {
			throw new GamePlayerNotAvailableException(playerID);
		}
	}

	/**
	 * Gibt die y-Koordinate des Spielers in der Spielfeldeinheit zurueck.
	 * 
	 * @param playerID
	 * @return
	 * @throws GamePlayerNotAvailableException
	 */
	public int getPlayerY(int playerID) throws GamePlayerNotAvailableException {
		try {
			return getPlayerAtPos(playerID).getY();
		} catch (Exception e) {
			throw new GamePlayerNotAvailableException(playerID);
		}
	}

	public void setRemainingLives(int playerID, int lives) throws GamePlayerNotAvailableException {
		try {

			if (lives == 0) {

				removePlayer(playerID);
				displayDelegate.notifyPlayerRemovementToDisplay(playerID);

			} else {
				getPlayerAtPos(playerID).setRemainingLives(lives);
				displayDelegate.updatePlayerLives(playerID, lives);

			}
			
		} catch (NullPointerException e) {
			// Only NullPointerException is converted here. getPlayerAtPos() already throws
			// GamePlayerNotAvailableException itself.
			throw new GamePlayerNotAvailableException(playerID);
		}
	}

	public int getRemainingLives(int playerID) throws GamePlayerNotAvailableException {
		try {
			return getPlayerAtPos(playerID).getRemainingLives();
		} catch (NullPointerException e) {
			throw new GamePlayerNotAvailableException(playerID);
		}
	}

	/**
	 * Returns the internal unit, all gamefield sizes etc. are measured in.
	 * When the gamefield's actual size is changed, for example, when the device's orientation changes, all relevant
	 * sizes must be multiplied with <code>[current game field size] * {@link #UNIT}</code> to remain consistent
	 * positioning.
	 * 
	 * @return
	 */
	public int getInternalUnit() {
		return UNIT;
	}

	/**
	 * Gibt zurueck, welchem Player dieses Spiel zugeordnet ist.
	 * 
	 * @return
	 */
	public int getClientPlayerID() {
		return clientPlayer;
	}

	public int getActualClientPlayerPos() {
		// This throws ClassCastException if the client's side holds a wall.
		return ((GamePlayer) players[clientPlayer]).getActualPosition();
	}

	public int getWinner() {
		// -1 is returned for as long as the game is running.
		if (isGameOver) {
			return winner;
		} else {
			return -1;
		}

	}

	/**
	 * Gibt den Spieler auf der gewuenschten Position zurueck.
	 * 
	 * @param orientation
	 * @return
	 * @throws GamePlayerNotAvailableException
	 */
	public GamePlayer getPlayerAtPos(int orientation) throws GamePlayerNotAvailableException {
		try {

			// A wall fails the cast, and null is thrown explicitly. Both, like an index outside
			// 0..3, become GamePlayerNotAvailableException.
			GamePlayer p = (GamePlayer) players[orientation];

			if (p == null) {
				throw new Exception();
			}

			return p;
		} catch (Exception e) {
			throw new GamePlayerNotAvailableException(orientation);
		}
	}

	/**
	 * Returns the gameWall instance at the specified position in the players array. If the position holds a
	 * GameWall it is returned. Otherwise an exception is thrown.
	 * 
	 * @param orientation
	 *            The position in the players array.
	 * @return
	 * @throws GameWallNotAvailableException
	 */
	public GameWall getWallAtPosition(int orientation) throws GameWallNotAvailableException {
		// Counterpart to getPlayerAtPos(): only a GameWall is returned.
		Object o = players[orientation];
		if (o instanceof GameWall) {
			return (GameWall) o;
		} else {
			throw new GameWallNotAvailableException(orientation);
		}
	}

	/**
	 * Gibt die Ballhöhe in Spielfeldeinheiten zurück.
	 * 
	 * @return
	 */
	public int getBallHeight() {
		return ball.getHeight();
	}

	/**
	 * Gibt die Ballbreite in Spielfeldeinheiten zurück.
	 * 
	 * @return
	 */
	public int getBallWidth() {
		return ball.getWidth();
	}

	/**
	 * Gibt zurück, welcher Player als nächstes den Ball berühren wird.
	 * 
	 * @return
	 */
	public int getNextCollisionPlayerID() {
		return nextCollisionPlayerID;
	}

	public GameController getController() {
		return controller;
	}

	public DisplayDelegate getDisplayDelegate() {
		return displayDelegate;
	}

	public int getMode() {
		return mode;
	}

	public synchronized void setClientPlayer(int clientPlayer) {
		this.clientPlayer = clientPlayer;
		 // Resetting here lets the new client pick the first direction in mode 1. The ball must
		 // already exist.
		 resetBallPosition();
	}

	public synchronized void setNextCollisionPlayerID(int nextCollisionPlayerID) {
		this.nextCollisionPlayerID = nextCollisionPlayerID;
	}

	public void setController(GameController controller) {
		this.controller = controller;
	}

	public void setDisplayDelegate(DisplayDelegate displayDelegate) {
		this.displayDelegate = displayDelegate;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
