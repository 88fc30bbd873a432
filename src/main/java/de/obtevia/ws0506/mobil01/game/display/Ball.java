/*
 * A sprite cut into frames half of imageWidth wide. On a collision, a fresh thread advances one
 * frame, waits 150 ms, then advances again; with two frames this ends on the frame it started
 * from.
 */
package de.obtevia.ws0506.mobil01.game.display;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Ball extends Sprite {
	private final int THREAD_WAIT_TIME = 150;
	
	private AnimationThread animationThread;
	
	public Ball(Image img, int imageWidth, int imageHeight) {
		super(img, imageWidth/2, imageHeight);
		
		animationThread = new AnimationThread(this);
	}
	
	public void showCollisionAnimation() {
		// a thread can only be started once
		if(this.animationThread.isAlive()) {
			return;
		}
		this.animationThread = new AnimationThread(this);
		this.animationThread.start();		
	}

	private static class AnimationThread extends Thread {
		final Ball ball;
		
		AnimationThread(Ball ball) {
			this.ball = ball;
		}
		
		public void run() {	
			ball.nextFrame();
			
			try {
				synchronized(this) {
					wait(ball.THREAD_WAIT_TIME);
				}
			} catch (InterruptedException e) {e.printStackTrace();}
			
			ball.nextFrame();
		}
	}
}
