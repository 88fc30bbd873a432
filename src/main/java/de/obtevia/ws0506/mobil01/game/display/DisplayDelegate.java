package de.obtevia.ws0506.mobil01.game.display;

import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.GamePlayerNotAvailableException;
import de.obtevia.ws0506.mobil01.game.controller.GameController;

import javax.microedition.lcdui.Display;

/**
 * Links the game display to the game and its controller. Orientations 0 to 3 mean bottom, top,
 * left and right in every method here. Any other value is ignored, except in getRemainingLives,
 * which returns -1.
 */
public class DisplayDelegate {
	private Game game;
	private GameController gameController;
	private GameDisplay gameDisplay;
	
	public DisplayDelegate(Game game, GameController gameController) {
		this.gameController = gameController;
		this.game = game;
		this.gameDisplay = new GameDisplay(this);
	}
	
	/**
	 * The display is made current before its thread starts.
	 */
	public void startDisplayThread(Display d, int playerID) {
		d.setCurrent(this.gameDisplay);
		this.gameDisplay.startThread(playerID);
	}
	
	public int getBallX() {
		return game.getBallX();
	}

	public int getBallY() {
		return game.getBallY();
	}
	
	public int getSliderBottomX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(0);
	}
	
	public int getSliderTopX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(1);
	}
	
	public int getSliderLeftX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(2);
	}
	
	public int getSliderRightX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(3);
	}
	
	public int getSliderBottomY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(0);		
	}
	
	public int getSliderTopY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(1);
	}
	
	public int getSliderLeftY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(2);
	}
	
	public int getSliderRightY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(3);
	}
	
	public void sliderGoLeft(int playerID) {
		gameController.sliderGoLeft(playerID);
	}
	
	public void sliderGoRight(int playerID) {
		gameController.sliderGoRight(playerID);
	}
	
	public boolean isGameOver() {
		return game.isGameOver();
	}
	
	public int getWinner() {
		return game.getWinner();
	}
	
	public int getInternalUnit() {
		return game.getInternalUnit();
	}
	
	/**
	 * Both axes have a fixed bound of 1000, independent of the screen size.
	 */
	public int getGameBoundXUnit() {
		return 1000;
	}
	
	public int getGameBoundYUnit() {
		return 1000;
	}
	
	public void notifyNewPlayerToDisplay(int orientation) {
		switch(orientation) {
			case 0:
				gameDisplay.addSlider(0);
				break;
			case 1:
				gameDisplay.addSlider(1);
				break;
			case 2:
				gameDisplay.addSlider(2);
				break;
			case 3:
				gameDisplay.addSlider(3);
				break;
			default:
				// no known player ;-)
		}
	}
	
	public void notifyPlayerRemovementToDisplay(int orientation) {
		switch(orientation) {
			case 0:
				gameDisplay.removeSlider(0);
				break;
			case 1:
				gameDisplay.removeSlider(1);
				break;
			case 2:
				gameDisplay.removeSlider(2);
				break;
			case 3:
				gameDisplay.removeSlider(3);
				break;
			default:
				// no known player ;-)
		}
	}
	
	public void updatePlayerLives(int orientation, int remainigLives) {
		switch(orientation) {
			case 0:
				gameDisplay.updateRemainingLives(0, remainigLives);
				break;
			case 1:
				gameDisplay.updateRemainingLives(1, remainigLives);
				break;
			case 2:
				gameDisplay.updateRemainingLives(2, remainigLives);
				break;
			case 3:
				gameDisplay.updateRemainingLives(3, remainigLives);
				break;
			default:
				// no known player ;-)
		}
	}
	
	public int getInitialNumberOfLives() {
		return 5;
	}
	
	public int getRemainingLives(int orientation) throws GamePlayerNotAvailableException {
		switch(orientation) {
			case 0:
				return game.getRemainingLives(0);
			case 1:
				return game.getRemainingLives(1);
			case 2:
				return game.getRemainingLives(2);
			case 3:
				return game.getRemainingLives(3);
			default:
				// no known player ;-)
		}
		
		// An unknown orientation yields -1 instead of an exception.
		return -1;
	}
	
	public void notifyBallCollision() {
		gameDisplay.showBallCollision();
	}
	
	public void notifyGameFinished(int winner) {
		gameDisplay.setGameFinished(winner);
	}
	
	public int getSliderWidth() {
		return 250;
	}
	
	public int getSliderHeight() {
		return 30;
	}
	
	public int getBallWidth() {
		return game.getBallWidth();
	}
	
	public int getBallHeight() {
		return game.getBallHeight();
	}
	
	public void resetGame() {
		game.resetGame();
	}
	
	public void exitGame() {
		// The display thread is stopped before the game is stopped.
		gameDisplay.stopThread();
		gameController.stopGame();
	}
	
	public void pauseDisplay() {
		gameDisplay.pauseThread();
	}
	
	public void resumeDisplay() {
		gameDisplay.resumeThread();
	}
}
