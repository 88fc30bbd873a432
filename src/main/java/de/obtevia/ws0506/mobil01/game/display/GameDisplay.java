package de.obtevia.ws0506.mobil01.game.display;

import de.obtevia.ws0506.mobil01.game.GamePlayerNotAvailableException;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * @brief Hier wird die Darstellung des Spiels abgewickelt.
 */
public class GameDisplay extends GameCanvas implements Runnable {

	// Konstanten für die Stellung der Spieler
	public static final int PLAYER_BOTTOM = 0;
	public static final int PLAYER_TOP = 1;
	public static final int PLAYER_LEFT = 2;
	public static final int PLAYER_RIGHT = 3;
	
	// Bildaktualisierungsrate
	private static final int FRAME_DURATION = 50;
	
	// Bildschirmfarben
	private final int GAMEFIELD_BGCOLOR = 0xFF0000;
	private final int LIVES_COLOR = 0xFF0000;
	private final int BALL_COLOR = 0xeeeeee;
	private final int SLIDER_COLOR = 0xffffff;

	// normale Instanzvariablen
	private int playerID;
	private int displayRotAngle;
	private int slidersRotAngle;
	private int gameCenterX, gameCenterY;
	private int displayCenterX, displayCenterY;
	private int initialnumberOfLives;
	private int[][] rotationsMatrix;
	private int gameWidth, gameHeight;
	private int gameOriginX, gameOriginY;
	
	// Komponenten
	private Ball ball;
	private Sprite sliderBottom, sliderTop, sliderLeft, sliderRight;
	private Sprite livesDisplayBottom, livesDisplayTop, livesDisplayLeft, livesDisplayRight;
	private Image ballImage, livesImage;
	private int livesImageHeight;
	private Image imgHorizontalSlider, imgVerticalSlider;
	private Command commandExit;
	
	private Thread currentThread;
	private boolean isPaused;
	private int internalGameUnit;
	private DisplayDelegate displayDelegate;
	private LayerManager gameLayer;
	private Background backgroundManager;
	private BackgroundLayer backgroundLayer;
	
	// Elemente zur Renderingoptimierung
	private int ballOffset, sliderWidth, sliderHeight;
	private int sliderTrans[];
	private int livesPos[];
	private int livesRot[];

	
	/**
	 * @brief Kommandoverwaltung für die Überwachung der Console-Befehle.
	 */
	private class MyCommandListener implements CommandListener {
		
		public void commandAction(Command command, Displayable displayable) {
			
			if (command == commandExit) {
				displayDelegate.exitGame();
			}
		}
	}

	/**
	 * @brief Konstruktor der Klasse.
	 * @param displayDelegate Delegate-Objekt, das für die Vermittlung zur Spiellogik zusändig ist.
	 */
	public GameDisplay(DisplayDelegate displayDelegate) {
		// Passing true suppresses key events, so input is read only by polling getKeyStates() in
		// the render loop.
		super(true);

		// Instanzvariable des Displays setzen
		this.displayDelegate = displayDelegate;
		// The lives count must be known before loadImages(), which sizes the lives image by it and
		// divides by it, so it must be above zero.
		this.initialnumberOfLives = this.displayDelegate.getInitialNumberOfLives();
		internalGameUnit = this.displayDelegate.getInternalUnit();
		
		// Wir brauchen den ganzen Bildschirm
		setFullScreenMode(true);
		
		// Abmessungen des Spielzbereichs berechnen
		gameWidth = gameHeight = (getWidth() < getHeight()) ? getWidth() : getHeight();
		displayCenterX = gameWidth / 2;
		displayCenterY = gameHeight / 2;
		gameOriginX = (getWidth() - gameWidth) / 2;
		gameOriginY = (getHeight() - gameHeight) / 2;
		
		// LayerManager für Slider, Ball und Hintergrund erzeugen
		gameLayer = new LayerManager();
		
		// Höhe eines einzelnen Leben in Pixel
		livesImageHeight = 1;
		// Bilder laden
		loadImages();

		isPaused = false;
		
		// Befehl für das Beenden des Spieles hinzufügen
		commandExit = new Command("Beenden", Command.ITEM, 1);
		addCommand(commandExit);
		setCommandListener(new MyCommandListener());
	}

	/**
	 * @brief Startet den Thread.
	 * @param playerID Identifikationszahl des Spielers.
	 */
	public void startThread(int playerID) {
		// Die ID des Spielers merken (0:unten, 1:oben, 2:links, 3:rechts).
		this.playerID = playerID;

		// Initialisation rotationsspezifische Instanzvariablen nach Spieler (Slider/Leben-Position)
		switch(this.playerID) {
		case PLAYER_LEFT:
			displayRotAngle = -270;
			slidersRotAngle = Sprite.TRANS_ROT270;
			// The offset pairs are indexed by slider position: bottom at 0/1, top at 2/3, left at
			// 4/5, right at 6/7. They are pixel values added after scaling. They depend on
			// sliderWidth/sliderHeight, which loadImages() has already set.
			sliderTrans = new int[] {  
					0,
					-sliderWidth,
					livesImageHeight, 
					-sliderWidth,
					0,
					-sliderHeight,
					0,
					-sliderHeight + livesImageHeight, 
			};
			// The lives positions use the same pair layout as sliderTrans. livesRot holds one
			// transform per position in the order bottom, top, left, right. TRANS_ROT90 turns the
			// horizontal lives bar upright for the side positions.
			livesPos = new int[] {  
					gameWidth - livesImageHeight,
					0,
					livesImageHeight,
					0,
					0,
					gameWidth - livesImageHeight,
					0,
					livesImageHeight
			};
			livesRot = new int[] {Sprite.TRANS_ROT90, Sprite.TRANS_ROT90, Sprite.TRANS_NONE, Sprite.TRANS_NONE };
			break;
		
		case PLAYER_TOP:
			displayRotAngle = -180;
			slidersRotAngle = Sprite.TRANS_ROT180;
			sliderTrans = new int[] {  
					-sliderWidth,
					-sliderHeight + livesImageHeight,
					-sliderWidth,
					-sliderHeight,
					-sliderHeight,
					-sliderWidth,
					-sliderHeight + livesImageHeight,
					-sliderWidth

			};
			livesPos = new int[] {  
					0,
					livesImageHeight,
					0,
					gameHeight - livesImageHeight,
					gameWidth - livesImageHeight,
					0,
					livesImageHeight,
					0
			};
			livesRot = new int[] {  Sprite.TRANS_NONE, Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT90 };
			break;
		
		case PLAYER_RIGHT:
			slidersRotAngle = Sprite.TRANS_ROT90;
			displayRotAngle = -90;
			sliderTrans = new int[] { 
					-livesImageHeight,
					0,
					-sliderHeight - livesImageHeight,
					0,
					-sliderWidth,
					livesImageHeight,
					-sliderWidth,
					0,
			};				
			livesPos = new int[] { 
					livesImageHeight,
					0,
					gameWidth - livesImageHeight,
					0,
					0,
					livesImageHeight,
					0,
					gameWidth - livesImageHeight
			};
			livesRot = new int[] {  Sprite.TRANS_ROT90, Sprite.TRANS_ROT90, Sprite.TRANS_NONE, Sprite.TRANS_NONE };
			break;
		
		default:
			displayRotAngle = 0;
			slidersRotAngle = Sprite.TRANS_NONE;
			sliderTrans = new int[] { 
					0,
					0,
					0,
					livesImageHeight,
					livesImageHeight,
					0,
					-livesImageHeight,
					0
			};					
			livesPos = new int[] {  
					0, 
					gameHeight - livesImageHeight,
					0, 
					livesImageHeight,
					livesImageHeight,
					0, 
					gameHeight - livesImageHeight,
					0
			};
			livesRot = new int[] {  Sprite.TRANS_NONE, Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT90 };
			break;		
		}

		// Rotationsdaten berechnen (Konstant für Lebensdauer der Klasse)
		rotationsMatrix = new int[][] { 
				{  
					(int)Math.cos(Math.toRadians(displayRotAngle)),
					(int)-Math.sin(Math.toRadians(displayRotAngle))
				},
				{  
					(int)Math.sin(Math.toRadians(displayRotAngle)),
					(int)Math.cos(Math.toRadians(displayRotAngle))
				}
		};
		
		// Spielfeld-Zentrum auf Spielfeldbereich umrechnen
		this.gameCenterX = this.displayDelegate.getGameBoundXUnit() / 2;
		this.gameCenterY = this.displayDelegate.getGameBoundYUnit() / 2;
		
		// Ausgabefenster erzeugen
		gameLayer.setViewWindow(0, 0, gameWidth, gameHeight);
		// Features zum Spielfeld erzeugen und positionieren		
		backgroundManager = new Background(this);
		createBackground();
		// The ball must exist before it is appended. createBall() already positions it from the
		// delegate.
		createBall();
		gameLayer.append(ball);
		// Thread erzeugen und starten.
		currentThread = new Thread(this);
		currentThread.start();
	}

	
	/********************
	 * I n t e r f a c e
	 ********************/
	
	// Die Methode "run()" des Threads
	public void run() {
		
		// The loop ends as soon as stopThread() or setGameFinished() replaces the field. The
		// result screen is then drawn once.
		while(Thread.currentThread() == currentThread) {
			// Herausfinden, wann das Rendering startet, Eingabem überwachen und Rendering ausführen...
			long start = System.currentTimeMillis();
			handleUserInput();
			updateScreen(getGraphics());
			
			try {
				if (isPaused == true) {
					// Pause ist aktiv, daher Thread blockieren	
					synchronized (currentThread) {
						// While paused, the thread blocks here until resumeThread() notifies on
						// this same Thread object. resumeThread() clears the flag before it
						// notifies, so the flag is read once more under this monitor.
						if (isPaused == true) {
							currentThread.wait();
						}
					}
				}
				else {
					// Herausfinden, wann das Renedering fertig ist und Verzögerungsdauer berechnen (hier fest vorgegeben).
					long delay = FRAME_DURATION - ((int)(System.currentTimeMillis() - start) % FRAME_DURATION);
					
					if (delay != 0) {
						synchronized (currentThread) {
							currentThread.wait(delay);
						}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// Thread wurde gestoppt, daher Spielergebnis ausgeben.
		showGameResult(getGraphics());
		backgroundManager.stopAnimation();
	}

	/**
	 * @brief Hinzufügen eines neuen Psddles auf dem Spielfeld (Initialisierung).
	 * @param sliderOrientation Ausrichtung des Paddles auf dem Spielfeld (oben/unten/links/rechts).
	 */
	public void addSlider(int sliderOrientation) {
		
		// Je nach Ausrichtung des Paddle wird links/rechts/oben/unten ein neues Paddle
		// erzeugt und die Lebensanzeige gesetzt.
		if(sliderOrientation == PLAYER_BOTTOM) {
			// A repeated call for a position that is already occupied does nothing.
			if (sliderBottom == null) {
				sliderBottom = new Sprite(imgHorizontalSlider);
				sliderBottom.setTransform(slidersRotAngle);
				gameLayer.append(sliderBottom);
				// The frame height is one lives row, so each frame of this sprite shows one lives
				// level.
				livesDisplayBottom = new Sprite(livesImage, livesImage.getWidth(), livesImageHeight);
				setPositionForLiveRepresentation(livesDisplayBottom, sliderOrientation);
				gameLayer.append(livesDisplayBottom);
			}
		}
		else if(sliderOrientation == PLAYER_TOP) {
			if (sliderTop == null) {
				sliderTop = new Sprite(imgHorizontalSlider);
				sliderTop.setTransform(slidersRotAngle);
				gameLayer.append(sliderTop);
				livesDisplayTop = new Sprite(livesImage, livesImage.getWidth(), livesImageHeight);
				setPositionForLiveRepresentation(livesDisplayTop, sliderOrientation);
				gameLayer.append(livesDisplayTop);
			}
		}
		else if(sliderOrientation == PLAYER_LEFT) {
			if (sliderLeft == null) {
				sliderLeft = new Sprite(imgVerticalSlider);
				sliderLeft.setTransform(slidersRotAngle);
				gameLayer.append(sliderLeft);
				livesDisplayLeft = new Sprite(livesImage, livesImage.getWidth(), livesImageHeight);
				setPositionForLiveRepresentation(livesDisplayLeft, sliderOrientation);
				gameLayer.append(livesDisplayLeft);
			}
		}
		else if(sliderOrientation == PLAYER_RIGHT) {
			if (sliderRight == null) {
				sliderRight = new Sprite(imgVerticalSlider);
				sliderRight.setTransform(slidersRotAngle);
				gameLayer.append(sliderRight);
				livesDisplayRight = new Sprite(livesImage, livesImage.getWidth(), livesImageHeight);
				setPositionForLiveRepresentation(livesDisplayRight, sliderOrientation);
				gameLayer.append(livesDisplayRight);
			}
		}
	}

	/**
	 * @brief Entfernen eines ausgeschiedenen Paddles und dessen Lebensanzeige von dem Spielfeld.
	 * @param sliderOrientation Ausrichtung des Paddles auf dem Spielfeld (oben/unten/links/rechts).
	 */
	public synchronized void removeSlider(int sliderOrientation) {
		
		// Je nach Ausrichtung des Paddle wird das entsprechenden Paddle und die Lebensanzeige entfernt
		if(sliderOrientation == PLAYER_BOTTOM) {
			if (sliderBottom != null) {
				// Both sprites must leave the LayerManager, not only be nulled, or they would
				// still be painted.
				gameLayer.remove(livesDisplayBottom);
				gameLayer.remove(sliderBottom);
				sliderBottom = null;
				livesDisplayBottom = null;
			}
		}
		else if(sliderOrientation == PLAYER_TOP) {
			if (sliderTop != null) {
				gameLayer.remove(livesDisplayTop);
				gameLayer.remove(sliderTop);
				sliderTop = null;
				livesDisplayTop = null;
			}
		}
		else if(sliderOrientation == PLAYER_LEFT) {
			if (sliderLeft != null) {
				gameLayer.remove(livesDisplayLeft);
				gameLayer.remove(sliderLeft);
				sliderLeft = null;
				livesDisplayLeft = null;
			}
		}
		else if(sliderOrientation == PLAYER_RIGHT) {
			if (sliderRight != null) {
				gameLayer.remove(livesDisplayRight);
				gameLayer.remove(sliderRight);
				sliderRight = null;
				livesDisplayRight = null;
			}
		}
		
	}

	/*******************************
	 * P r i v a t e   M e t h o d e n
	 *******************************/
	
	/**
	 * @brief Bilder erzeugen, die dargestellt werden:
	 * 1) Paddle: Horizontal und Vertical
	 * 2) Lebensanzeigen: Horizontal (Vertical wird durch Rotation der Spieler dargestellt)
	 */
	private void loadImages() {
		// Lebensanzeige mit einer Zeile pro Lebensstand erzeugen
		int imageWidth, imageHeight;
		imageWidth = gameWidth;
		// eine Zeile für jeden möglichen Lebensstand (von allen Leben bis null Leben)
		imageHeight = livesImageHeight * (initialnumberOfLives + 1);
		
		// Berechnung der Offsets bzw. der "Gap" (5 Pixel) zw. den einzelnen Lebenspunkten.
		int spaceWidth = 5;
		// For example, a 176 px field with 3 lives and a 5 px gap gives (176 - 10) / 3 = 55 px per
		// bar. The bars sit at x = 0, 60 and 120.
		int liveWidth = (gameWidth - ((initialnumberOfLives - 1) * spaceWidth)) / initialnumberOfLives;
		
		livesImage = Image.createImage(imageWidth, imageHeight);
		Graphics livesGraphics = livesImage.getGraphics();
		livesGraphics.setColor(0x000000);
		livesGraphics.fillRect(0, 0, imageWidth, imageHeight);

		int xCoord = 0;
		int yCoord = 0;
		int numberOfLives = initialnumberOfLives;
		for (int i = 0; i <= initialnumberOfLives; i++) {
			xCoord = 0;
			for(int l = numberOfLives; l > 0; l--) {
				livesGraphics.setColor(LIVES_COLOR);
				livesGraphics.fillRect(xCoord, yCoord, liveWidth, livesImageHeight);
				xCoord = xCoord + liveWidth + spaceWidth;
			}// innere for-Schleife (Breite)
			yCoord = yCoord + livesImageHeight;				
			numberOfLives--;
		}// äußere for-Schleife (Pegel)
		
		// Slider erzeugen in Abhängigkeit der Spielfeldgröße
		sliderWidth = scale(displayDelegate.getSliderWidth());
		sliderHeight = scale(displayDelegate.getSliderHeight());
		imgHorizontalSlider = Image.createImage(sliderWidth, sliderHeight);
		Graphics gHor = imgHorizontalSlider.getGraphics();
		gHor.setColor(0x00000000);
		gHor.fillRect(0, 0, sliderWidth, sliderHeight);
		gHor.setColor(0xeeeeee);
		gHor.fillRoundRect(0, 0, sliderWidth, sliderHeight, 3, 3);
		gHor.setColor(0xcccccc);
		gHor.fillRect(2,0,sliderWidth - 4,2);
		gHor.fillRect(2,sliderHeight - 2,sliderWidth - 4,2);

		// Vertikalen Slider mit vertauschten Abmessungen zeichnen
		imgVerticalSlider = Image.createImage(sliderHeight, sliderWidth);
		Graphics gVer = imgVerticalSlider.getGraphics();
		gVer.setColor(0x00000000);
		gVer.fillRect(0, 0, sliderHeight, sliderWidth);
		gVer.setColor(0xeeeeee);
		gVer.fillRoundRect(0, 0, sliderHeight, sliderWidth, 3, 3);
		gVer.setColor(0xcccccc);	
		gVer.fillRect(0,2,2,sliderWidth - 4);
		gVer.fillRect(sliderHeight - 2,2,2,sliderWidth - 4);
	}

	/**
	 * @brief Erzeugt den Ball und setzt seine Position entsprechend. 
	 */
	private void createBall() {
		// Ball erzeugen in Abhängigkeit der Spielfeldgröße
		int imageWidth, imageHeight;
		// The image is twice the ball width, with two circles side by side, each imageWidth / 2
		// wide.
		imageWidth = scale(displayDelegate.getBallWidth() * 2);
		imageHeight = scale(displayDelegate.getBallHeight());
		// A quarter of the image width is half of one circle's width. Subtracting it centres the
		// circle on the ball point.
		ballOffset = imageWidth / 4;
		// Ball-Bild erzeugen
		ballImage = Image.createImage(imageWidth, imageHeight);
		Graphics ballGraphics = ballImage.getGraphics();
		ballGraphics.setColor(0x00000000);
		ballGraphics.fillRect(0, 0, imageWidth, imageHeight);
		ballGraphics.setColor(0x999999);
		ballGraphics.fillArc(0, 0, imageWidth / 2, imageHeight, 0, 360);
		ballGraphics.setColor(0xcccccc);
		ballGraphics.fillArc(1, 1, imageWidth / 2 - 2, imageHeight - 2, 0, 360);
		ballGraphics.setColor(0xeeeeee);
		ballGraphics.fillArc(4, 3, imageWidth / 2 - 6, imageHeight - 6, 0, 360);
		ballGraphics.setColor(0xffffff);					
		ballGraphics.fillArc(4, 4, imageWidth / 2 - 8, imageHeight - 8, 0, 360);
		ballGraphics.setColor(0xc30404);
		ballGraphics.fillArc(imageWidth / 2, 0, imageWidth / 2, imageHeight, 0, 360);
		ballGraphics.setColor(0xc30404);
		ballGraphics.fillArc(imageWidth / 2 + 1, 1, imageWidth / 2 - 2, imageHeight - 2, 0, 360);
		ballGraphics.setColor(0xeff0000);
		ballGraphics.fillArc(imageWidth / 2 + 4, 3, imageWidth / 2 - 6, imageHeight - 6, 0, 360);
		ballGraphics.setColor(0xff0000);
		ballGraphics.fillArc(imageWidth / 2 + 4, 4, imageWidth / 2 - 8, imageHeight - 8, 0, 360);
		ball = new Ball(ballImage, imageWidth, imageHeight);
		// This needs the ball assigned above, or setPosition would hit a null ball.
		updateBallPosition();
	}

	/**
	 * @brief Die Lebensdarstellung mit Positionen versehen. 
	 * Dies umschließt sowohl Position als auch Rotation.
	 * @param liveDisplay Sprite-Objekt, welche Lebensanzeige entsprechend erstellt.
	 * @param sliderOrientation Orientierung des entsprechenden Sliders.
	 */
	private void setPositionForLiveRepresentation(Sprite liveDisplay, int sliderOrientation) {
		if(sliderOrientation == PLAYER_BOTTOM) {
			liveDisplay.setTransform(livesRot[0]);
			liveDisplay.setPosition(livesPos[0], livesPos[1]);
		}
		else if(sliderOrientation == PLAYER_TOP) {
			liveDisplay.setTransform(livesRot[1]);
			liveDisplay.setPosition(livesPos[2], livesPos[3]);
		}
		else if(sliderOrientation == PLAYER_LEFT) {
			liveDisplay.setTransform(livesRot[2]);
			liveDisplay.setPosition(livesPos[4], livesPos[5]);
		}
		else if(sliderOrientation == PLAYER_RIGHT) {
			liveDisplay.setTransform(livesRot[3]);
			liveDisplay.setPosition(livesPos[6], livesPos[7]);
		}		
	}
	
	/**
	 * @brief Die übergebenen Koordinaten (Abmessungen) werden in Abhängigkeit des zugrundeliegenen Display-Rotationswinkels
	 * unter Benutzung der Rotationsmatrix umgerechnet und zurückgeliefert.Benutzt wird dabei das Spielfeld-Zentrum zum rotieren.
	 * @param x X-Koordinate.
	 * @param y Y-Koordinate.
	 * @return Array von den transformierten (rotierten) Koordinaten X und Y.
	 */
	private int[] rotateWithGameCoords(int x, int y) {
		int newX, newY, tx, ty;

		// The y axis is flipped around the centre before and after rotating, so the matrix works
		// in y-up coordinates. For example, at -180° with centre (50,50), the point (10,20) maps
		// to (90,80).
		newX = (rotationsMatrix[0][0] * (x - gameCenterX) + rotationsMatrix[0][1] * (gameCenterY - y));
		newY = (rotationsMatrix[1][0] * (x - gameCenterX) + rotationsMatrix[1][1] * (gameCenterY - y));
		tx = newX + gameCenterX;
		ty = gameCenterY - newY;
		return new int[] {tx, ty};
	}

	/**
	 * @brief Die übergebenen Koordinaten (Abmessungen) werden in Abhängigkeit des zugrundeliegenen Display-Rotationswinkels
	 * unter Benutzung der Rotationsmatrix umgerechnet und zurückgeliefert. Benutzt wird dabei das Bildschirm-Zentrum zum rotieren.
	 * @param x X-Koordinate.
	 * @param y Y-Koordinate.
	 * @return Array von den transformierten (rotierten) Koordinaten X und Y.
	 */
	private int[] rotateWithDisplayCoords(int x, int y) {
		int newX, newY, tx, ty;

		// This does the same as rotateWithGameCoords, but around the pixel centre of the square
		// field.
		newX = (rotationsMatrix[0][0] * (x - displayCenterX) + rotationsMatrix[0][1] * (displayCenterY - y));
		newY = (rotationsMatrix[1][0] * (x - displayCenterX) + rotationsMatrix[1][1] * (displayCenterY - y));
		tx = newX + displayCenterX;
		ty = displayCenterY - newY;
		return new int[] {tx, ty};
	}

	/**
	 * @brief Skaliert den übergebenen Wert in Abhängigkeit des Spielfeldbereichs und der internen Game-Einheit.
	 * @param value Der wert, welcher zu skalieren ist.
	 * @return Der skalierte Wert.
	 */
	private int scale(int value) {
		// Multiplying before dividing keeps small values from truncating to 0. For example, 176 *
		// 500 / 1000 = 88 px. gameWidth serves both axes because the field is square.
		return (gameWidth * value / internalGameUnit);
	}

	/**
	 * @brief Updatefunktion für den Bildschirmausgabenthread. Hier werden die verschiedenen
	 * Komponenten des Spiels aktualisiert (Slider, Ball und Hintergrundanimation).
	 * @param g Graphic-Objekt.
	 */
	private void updateScreen(Graphics g) {

		// Komponenten updaten und paint mit dem aktuellen Graphics-Objekt
		updateBallPosition();
		updateSliderPositions();
		// The background is painted before the layers so that sliders, ball and lives appear on
		// top of it.
		backgroundManager.paint(g, gameOriginX, gameOriginY);
		gameLayer.paint(g, gameOriginX, gameOriginY);
		flushGraphics();
	}

	/**
	 * @brief Aktualisiert die Position des Balls vom Spielfeld.
	 */	
	private void updateBallPosition() {
		// Ermittle die Position des Balls, berechne diesen und setzte die Position des Balls auf dem Graphik-Canvas.
		int newPos[] = rotateWithGameCoords(displayDelegate.getBallX(), displayDelegate.getBallY());
		ball.setPosition(scale(newPos[0]) - ballOffset, scale(newPos[1]) - ballOffset);
	}

	/**
	 * @brief Aktualisiert die Positionen der verschiedenen Paddles vom Spielfeld.
	 */
	private synchronized void updateSliderPositions() {

		// Übergebe dem Sprite-Objekt der Slider-Entität (Grafik) die neuen Koordinaten (wichtig bei rotierten Übergängen).
		// (x/y)-Slider-Positionen können nur ermittelt werden, wenn ein Spieler noch registriert ist.
		if (sliderBottom != null) {
			try {
				int newPos[] = rotateWithGameCoords(displayDelegate.getSliderBottomX(), displayDelegate.getSliderBottomY());
				sliderBottom.setPosition(scale(newPos[0]) + sliderTrans[0], scale(newPos[1]) + sliderTrans[1]);
			}
			catch (GamePlayerNotAvailableException ex) {}
		}
		
		if (sliderLeft != null) {
			try {
				int newPos[] = rotateWithGameCoords(displayDelegate.getSliderLeftX(), displayDelegate.getSliderLeftY());
				sliderLeft.setPosition(scale(newPos[0]) + sliderTrans[4], scale(newPos[1]) + sliderTrans[5]);
			}
			catch (GamePlayerNotAvailableException ex) {}
		}
			
		if (sliderTop != null) {
			try {
				int newPos[] = rotateWithGameCoords(displayDelegate.getSliderTopX(), displayDelegate.getSliderTopY());
				sliderTop.setPosition(scale(newPos[0]) + sliderTrans[2], scale(newPos[1]) + sliderTrans[3]);
			}
			catch (GamePlayerNotAvailableException ex) {}
		}
		
		if (sliderRight != null) {
			try {
				int newPos[] = rotateWithGameCoords(displayDelegate.getSliderRightX(), displayDelegate.getSliderRightY());
				sliderRight.setPosition(scale(newPos[0]) + sliderTrans[6], scale(newPos[1]) + sliderTrans[7]);
			}
			catch (GamePlayerNotAvailableException ex) {}
		}
	}
	
	/**
	 * @brief Verwaltet die Behandlung der Eingabe (Tastatur links/rechts).
	 */
	private void handleUserInput() {
		// Prüft, ob aktuell die Tasten links/rechts gedrückt werden
		// falls gedrückt, dann werten wir diese Eingabe im Delegate aus (Paddle/Slider - Bewegung).
		// getKeyStates() löscht die gemerkten Tastendrücke, daher nur einmal lesen
		int keyStates = getKeyStates();
		if ((keyStates & RIGHT_PRESSED) != 0) {
			// When both keys are held, right wins and left is ignored.
			displayDelegate.sliderGoRight(this.playerID);
		}
		else if((keyStates & LEFT_PRESSED) != 0) {
			displayDelegate.sliderGoLeft(this.playerID);
		}
	}

	/**
	 * @brief Hintergrund erstellen.Zugleich wird eine Animation im Hintergrund erstellt.
	 */
	private void createBackground() {
		// Hintergrund-Bild erzeugen in Abhängigkeit der Spielfeldgröße
		Graphics g = this.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		Image imgUniverse = null;
		
		try {
			// Above 180 px the larger background image is used.
			if (gameWidth > 180) {
				imgUniverse = Image.createImage("/img/all_80.jpg");
			}
			else {
				imgUniverse = Image.createImage("/img/all_60.jpg");
			}
		}
		catch(IOException e) {
			// If loading fails, imgUniverse stays null and is still passed to BackgroundLayer.
			System.err.println("GameDisplay.createBackground():Fehler beim Einlesen der Bilddatei: ");
		}
		
		backgroundLayer = new BackgroundLayer(imgUniverse, gameWidth, gameHeight);
		backgroundManager.append(backgroundLayer);
		backgroundManager.animateBackground();
	}

	/**
	 * @brief Spielergebnis anzeigen.
	 */
	private void showGameResult(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0xffffff);
		// This is drawn after the loop has ended, from the run thread.
		String msg = displayDelegate.getWinner() + " hat gewonnen!";
		g.drawString(msg,  2,  1, 0);
		flushGraphics();
	}

	/*******************
	 * A K T I O N S
	 *******************/
	
	/**
	 * @brief Ruft die Collision method vom Ball auf.
	 */
	public void showBallCollision() {
		ball.showCollisionAnimation();
	}

	/**
	 * @brief Ruft restet vom Delegate-Objekt auf.
	 */
	public void restartGame() {
		displayDelegate.resetGame();
	}
	
	/**
	 * @brief liefert Hintergrundlayer zurück.
	 * @return Der Hintergrund Layer vom Display.
	 */
	public BackgroundLayer getBackgroundLayer() {
		return backgroundLayer;
	}
	
	/**
	 * @brief liefert die Spielfeldbreite zurück.
	 * @return Breite des Spielfeldes.
	 */
	public int getGameWidth() {
		return gameWidth;
	}
	
	/**
	 * @brief liefert Spielfeldhöhe zurück.
	 * @return Höhe des Spielfeldes.
	 */
	public int getGameHeight() {
		// The field is square, so the width equals the height.
		return gameWidth;
	}

	/**
	 * @brief Updatet die aktuellen Lebensanzeigen eines Spielers.
	 * @param sliderOrientation Orientierung des Sliders vom Spieler.
	 * @param numberOfLives Aktuelle Anzahl der Lebenspunkten eines Spielers.
	 */
	public synchronized void updateRemainingLives(int sliderOrientation, int numberOfLives) {
		switch(sliderOrientation) {
		case PLAYER_BOTTOM:
			if (livesDisplayBottom != null) {
				// Each call advances one lives row, that is one lost life. numberOfLives is not
				// read.
				livesDisplayBottom.nextFrame();
			}
			break;
		case PLAYER_LEFT:
			if (livesDisplayLeft != null) {
				livesDisplayLeft.nextFrame();
			}
			break;
		case PLAYER_RIGHT:
			if (livesDisplayRight != null) {
				livesDisplayRight.nextFrame();
			}
			break;
		case PLAYER_TOP:
			if (livesDisplayTop != null) {
				livesDisplayTop.nextFrame();
			}
			break;	
		}
	}

	
	/********************
	 *	S P I E L S T E U E R U N G
	 ********************/

	/**
	 * @brief Stoppt den Thread.
	 */
	public synchronized void stopThread() {
		Thread thread = currentThread;
		currentThread = null;
		// Einen wartenden Thread wecken, damit er die Schleife verlässt
		if (thread != null) {
			synchronized (thread) {
				thread.notify();
			}
		}
	}

	/**
	 * @brief Pausiert den Thread.
	 */
	public synchronized void pauseThread() {
		isPaused = true;
	}

	/**
	 * @brief Setzt den pausierten Thread fort.
	 */
	public synchronized void resumeThread() {
		synchronized (this) {
			isPaused = false;
			// Der Thread wartet auf seinem eigenen Thread-Objekt
			Thread thread = currentThread;
			// The field is read once into a local. A concurrent stopThread() therefore cannot null
			// it between the check and the lock.
			if (thread != null) {
				synchronized (thread) {
					thread.notify();
				}
			}
		}
	}
	
	/**
	 * @brief Setzt den Spielstatus in beendeten Zustand, danach wird der Gewinner angezeigt.
	 * @param winner Gewinner des Spiels (wird nicht ausgewertet).
	 */
	public synchronized void setGameFinished(int winner) {
		// This ends the render loop the same way stopThread() does. winner is not read.
		stopThread();
	}
}
