/*
 * Sits between the game model, its controller and the GameDisplay canvas, and creates that canvas.
 * It passes the canvas's queries for positions, sizes, lives and state to Game, and forwards
 * slider moves to GameController. It also turns the model's notices about players, lives,
 * collisions and the game end into calls on the canvas. startDisplayThread makes the canvas
 * current and starts its thread.
 */
package de.obtevia.ws0506.mobil01.game.display;

import de.obtevia.ws0506.mobil01.game.Game;
import de.obtevia.ws0506.mobil01.game.GamePlayerNotAvailableException;
import de.obtevia.ws0506.mobil01.game.controller.GameController;

import javax.microedition.lcdui.Display;

public class DisplayDelegate {
	private Game game;
	private GameController gameController;
	private GameDisplay gameDisplay;
	
	public DisplayDelegate(Game game, GameController gameController) {
		this.gameController = gameController;
		this.game = game;
		// The canvas is handed this delegate; game and controller are assigned first, so both are
		// set before it is built.
		this.gameDisplay = new GameDisplay(this);
	}
	
	public void startDisplayThread(Display d, int playerID) {
		// The canvas is shown on the Display before its thread starts for playerID.
		d.setCurrent(this.gameDisplay);
		this.gameDisplay.startThread(playerID);
	}
	
	public int getBallX() {
		return game.getBallX();
	}

	public int getBallY() {
		return game.getBallY();
	}
	
	/**
	 * Every slider getter passes on GamePlayerNotAvailableException from Game, so callers must
	 * handle it for an orientation Game rejects.
	 */
	public int getSliderBottomX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(Game.PLAYER_BOTTOM);
	}
	
	public int getSliderTopX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(Game.PLAYER_TOP);
	}
	
	public int getSliderLeftX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(Game.PLAYER_LEFT);
	}
	
	public int getSliderRightX() throws GamePlayerNotAvailableException {
		return game.getPlayerX(Game.PLAYER_RIGHT);
	}
	
	public int getSliderBottomY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(Game.PLAYER_BOTTOM);		
	}
	
	public int getSliderTopY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(Game.PLAYER_TOP);
	}
	
	public int getSliderLeftY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(Game.PLAYER_LEFT);
	}
	
	public int getSliderRightY() throws GamePlayerNotAvailableException {
		return game.getPlayerY(Game.PLAYER_RIGHT);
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
	 * Both bounds return Game constants, unlike getInternalUnit, which asks the current game.
	 */
	public int getGameBoundXUnit() {
		return Game.BOUND_X_MAX;
	}
	
	public int getGameBoundYUnit() {
		return Game.BOUND_Y_MAX;
	}
	
	public void notifyNewPlayerToDisplay(int orientation) {
		// Game and GameDisplay define their own PLAYER_ constants, so each case converts one to
		// the other. Any other orientation does nothing.
		switch(orientation) {
			case Game.PLAYER_BOTTOM:
				gameDisplay.addSlider(GameDisplay.PLAYER_BOTTOM);
				break;
			case Game.PLAYER_TOP:
				gameDisplay.addSlider(GameDisplay.PLAYER_TOP);
				break;
			case Game.PLAYER_LEFT:
				gameDisplay.addSlider(GameDisplay.PLAYER_LEFT);
				break;
			case Game.PLAYER_RIGHT:
				gameDisplay.addSlider(GameDisplay.PLAYER_RIGHT);
				break;
			default:
				// no known player ;-)
		}
	}
	
	/**
	 * Uses the same orientation mapping as notifyNewPlayerToDisplay, and also ignores unknown
	 * values.
	 */
	public void notifyPlayerRemovementToDisplay(int orientation) {
		switch(orientation) {
			case Game.PLAYER_BOTTOM:
				gameDisplay.removeSlider(GameDisplay.PLAYER_BOTTOM);
				break;
			case Game.PLAYER_TOP:
				gameDisplay.removeSlider(GameDisplay.PLAYER_TOP);
				break;
			case Game.PLAYER_LEFT:
				gameDisplay.removeSlider(GameDisplay.PLAYER_LEFT);
				break;
			case Game.PLAYER_RIGHT:
				gameDisplay.removeSlider(GameDisplay.PLAYER_RIGHT);
				break;
			default:
				// no known player ;-)
		}
	}
	
	/**
	 * The lives count is passed through unchanged; only the orientation is mapped.
	 */
	public void updatePlayerLives(int orientation, int remainigLives) {
		switch(orientation) {
			case Game.PLAYER_BOTTOM:
				gameDisplay.updateRemainingLives(GameDisplay.PLAYER_BOTTOM, remainigLives);
				break;
			case Game.PLAYER_TOP:
				gameDisplay.updateRemainingLives(GameDisplay.PLAYER_TOP, remainigLives);
				break;
			case Game.PLAYER_LEFT:
				gameDisplay.updateRemainingLives(GameDisplay.PLAYER_LEFT, remainigLives);
				break;
			case Game.PLAYER_RIGHT:
				gameDisplay.updateRemainingLives(GameDisplay.PLAYER_RIGHT, remainigLives);
				break;
			default:
				// no known player ;-)
		}
	}
	
	public int getInitialNumberOfLives() {
		return Game.INITIAL_NUMBER_OF_LIVES;
	}
	
	/**
	 * Returns -1 for an unknown orientation instead of throwing; known orientations may still
	 * throw from Game.
	 */
	public int getRemainingLives(int orientation) throws GamePlayerNotAvailableException {
		switch(orientation) {
			case Game.PLAYER_BOTTOM:
				return game.getRemainingLives(Game.PLAYER_BOTTOM);
			case Game.PLAYER_TOP:
				return game.getRemainingLives(Game.PLAYER_TOP);
			case Game.PLAYER_LEFT:
				return game.getRemainingLives(Game.PLAYER_LEFT);
			case Game.PLAYER_RIGHT:
				return game.getRemainingLives(Game.PLAYER_RIGHT);
			default:
				// no known player ;-)
		}
		
		return -1;
	}
	
	public void notifyBallCollision() {
		gameDisplay.showBallCollision();
	}
	
	public void notifyGameFinished(int winner) {
		gameDisplay.setGameFinished(winner);
	}
	
	public int getSliderWidth() {
		return Game.SLIDER_WIDTH;
	}
	
	public int getSliderHeight() {
		return Game.SLIDER_HEIGHT;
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
		// Stops the canvas thread first, then the controller stops the game.
		gameDisplay.stopThread();
		gameController.stopGame();
	}
	
	/**
	 * Pause and resume act only on the canvas thread; no game state is touched here.
	 */
	public void pauseDisplay() {
		gameDisplay.pauseThread();
	}
	
	public void resumeDisplay() {
		gameDisplay.resumeThread();
	}
}
