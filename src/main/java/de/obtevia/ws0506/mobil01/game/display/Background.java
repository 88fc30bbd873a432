/*
 * Scrolls the layer view back and forth horizontally on its own thread, reading the background
 * layer and game sizes from the canvas on every step. Calling stopAnimation clears the thread
 * field, so the loop ends after its current step.
 */
package de.obtevia.ws0506.mobil01.game.display;

import javax.microedition.lcdui.game.LayerManager;

public class Background extends LayerManager {
	
	GameDisplay canvas;
	
	int viewX;
	int viewY;
	
	///////////////////////////////////////////////////////////////////////////
	// PRIVATE
	///////////////////////////////////////////////////////////////////////////
	private Thread animationThread;
	
	public Background(GameDisplay canvas) {
		this.canvas = canvas;
		
		viewX = 0;
		viewY = 0;
	}
	
	public void animateBackground() {
		animationThread = new Thread() {
			public void run() {
				// start settings
				int framerate = 50;
				// framerate is the sleep per step in milliseconds, so a larger value scrolls
				// slower; it stays between 25 and 150.
				int framerateMin = 25;
				int framerateMax = framerate + 100;
				int movement = 1;
				
				int speedOffset = 45;
				// Bounces the view between x 0 and the background width minus the game width, one
				// pixel per frame, until stopAnimation() or another animateBackground() replaces the
				// field.
				while(Thread.currentThread() == animationThread) {
					viewX += movement;
					
					// setup movement directions
					if(viewX < 0 || viewX >= (
										canvas.getBackgroundLayer().getWidth() - canvas.getGameWidth()
												)) {
						// The flip happens after the move, so the view reaches -1 on the left
						// before heading back.
						movement = -movement;
					}
					setViewWindow(viewX, viewY, canvas.getGameWidth(), canvas.getGameHeight());
					
					// variate framerate
					if(viewX < speedOffset && movement < 0
						|| viewX > canvas.getBackgroundLayer().getWidth() - canvas.getGameWidth() - speedOffset
									&& movement > 0) {
						// Within speedOffset (45) pixels of the edge it is heading toward, each
						// step adds 1 ms of sleep to ease the scroll down; elsewhere each step
						// drops 1 ms, down to the minimum.
						if(framerate < framerateMax) ++framerate;
					} else {
						if(framerate > framerateMin) --framerate;
					}
					
					// sleep
					if(Thread.currentThread() == this) {
						try {
							sleep(framerate);
						} catch (InterruptedException e) {e.printStackTrace();}
					}
				}
			}
		};
		animationThread.start();
	}
	
	public void stopAnimation() {
		animationThread = null;
	}
}
