/*
 * Builds a 7-by-3 tiled background from a fixed tile map, with square cells whose size is the
 * image height. startAnimation_ twinkles stars on a thread: each step picks a random cell holding
 * tile 1, shows tile 4 or 5 there through one animated tile for about a second, then restores tile
 * 1. The loop runs while the thread field still names the running thread. Game width and height
 * are only stored here for callers.
 */
package de.obtevia.ws0506.mobil01.game.display;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class BackgroundLayer extends TiledLayer {

	///////////////////////////////////////////////////////////////////////////
	// PRIVATE FINALS
	///////////////////////////////////////////////////////////////////////////
	private static final int COLS = 7;
	private static final int ROWS = 3;
	
	private final int THREAD_WAIT_TIME = 1000;
	
	private int gameWidth;
	private int gameHeight;
	
	private int cellSize;
	
	Thread animatonThread;
	
	public BackgroundLayer(Image bgImage, int xSize, int ySize) {
		// Tiles are square with the image height as their side, so tile indexes count the squares
		// across the image from the left, starting at 1.
		super(COLS, ROWS, bgImage, bgImage.getHeight(), bgImage.getHeight());
		
		this.cellSize = bgImage.getHeight();
		
		this.gameWidth = xSize;
		this.gameHeight = ySize;
		
		int[] cells = {
				1,1,1,1,2,1,1,
				1,1,1,1,1,1,1,
				1,3,1,1,1,1,1
		};
		
		// The map is row-major: i = 15 gives col 1 and row 2, which is the tile-3 cell.
		for(int i = 0; i < cells.length; ++i) {
			final int col = i % COLS;
			final int row = i / COLS;
			
			setCell(col, row, cells[i]);
		}
	}
	
	public void startAnimation_() {
		
		animatonThread = new Thread() {
			public void run() {
				final int staticTile01 = 1;
				final int staticTile02 = 4;
				final int staticTile03 = 5;
				
				int animatedTile = createAnimatedTile(staticTile02);
				Random rand = new Random();
				while(Thread.currentThread() == animatonThread) {					
					// read "free" random position
					int c = rand.nextInt(COLS);
					int r = rand.nextInt(ROWS);
					// Retries until the cell holds tile 1. The previous star is restored before
					// the next pick, so nineteen such cells exist and a match is found.
					while(getCell(c,r) != staticTile01) {
						c = rand.nextInt(COLS);
						r = rand.nextInt(ROWS);
					}

					int tile = rand.nextInt(2) == 0 ? staticTile02 : staticTile03;
					
					// paint stars
					setAnimatedTile(animatedTile, tile);
					// The cell refers to the animated tile, and the animated tile refers to the
					// chosen static star tile.
					setCell(c, r, animatedTile);
					gotoSleep(THREAD_WAIT_TIME);
					
					// remove stars
					setCell(c, r, staticTile01);
				}
			}
			
			private void gotoSleep(int ms) {
				if(Thread.currentThread() == this) {
					try {
						synchronized(this) {
							// Waits on the thread's own monitor with a 1000 ms timeout.
							wait(THREAD_WAIT_TIME);
						}
					} catch (InterruptedException e) {e.printStackTrace();}
				}
			}
		};
		animatonThread.start();
	}
	
	public int getGameWidth() {
		return gameWidth;
	}
	
	public int getGameHeight() {
		return gameHeight;
	}
	
	public int getCellSize() {
		return cellSize;
	}
	
	public void setGameWidth(int gameWidth) {
		this.gameWidth = gameWidth;
	}
	
	public void setGameHeight(int gameHeight) {
		this.gameHeight = gameHeight;
	}
}
