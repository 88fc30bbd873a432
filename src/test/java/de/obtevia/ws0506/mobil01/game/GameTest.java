/*
 * Tests the ball's geometry and the sliders' steps on standalone objects. Tests lives, walls and
 * the end of a game on the Game that a Singleplayer start creates. That game is paused before each
 * test, so moves happen only when a test calls moveBall. Helpers place a ball, or force a miss on
 * a chosen side and then step the game once.
 */
package de.obtevia.ws0506.mobil01.game;

import static de.obtevia.ws0506.mobil01.Phone.current;
import static de.obtevia.ws0506.mobil01.Phone.field;
import static de.obtevia.ws0506.mobil01.Phone.press;
import static de.obtevia.ws0506.mobil01.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.obtevia.ws0506.mobil01.Phone;
import de.obtevia.ws0506.mobil01.PongGameMIDlet;
import de.obtevia.ws0506.mobil01.game.display.GameDisplay;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the field: the ball's bounces, the sliders' steps and bounds, lives, walls and
 * the end of a game. The game is the one Singleplayer starts, held paused so that each step is
 * taken by the test.
 */
public class GameTest {

    private Game game;

    @Before
    public void startPausedSingleplayerGame() throws Exception {
        Object midlet = Phone.start(PongGameMIDlet.class);
        press("Singleplayer");
        waitFor(() -> current() instanceof GameDisplay);
        game = (Game) field(field(midlet, "gameController"), "game");
        game.pauseGame();
        // Gives the pause time to take hold before a test moves the ball itself.
        Thread.sleep(200);
    }

    private GameBall ballAt(int x, int y, int angle) {
        GameBall ball = new GameBall(Image.createImage(30, 30));
        ball.setPositionAndUpdateDirection(x, y, angle);
        return ball;
    }

    @Test
    public void ballHeadsForTheSideItWillHitAndMirrorsThere() {
        // 800 * tan 30 = 462 below y 300: the right wall
        GameBall ball = ballAt(200, 300, 30);
        assertEquals(Game.PLAYER_RIGHT, ball.getNextCollisionOrientation());
        assertEquals(Game.PLAYER_LEFT, ball.notifyCollision());
        // Hitting the right wall mirrors on the y axis: 180 - 30 = 150, heading back towards the
        // left side.
        assertEquals(150, ball.getAngle());

        // steep downwards: the bottom; mirrored on the x axis
        ball = ballAt(500, 900, 60);
        assertEquals(Game.PLAYER_BOTTOM, ball.getNextCollisionOrientation());
        ball.changeDirection();
        // Mirroring 60 on the x axis gives 360 - 60 = 300.
        assertEquals(300, ball.getAngle());

        // upwards and to the left
        ball = ballAt(500, 100, 225);
        assertEquals(Game.PLAYER_TOP, ball.getNextCollisionOrientation());
        ball = ballAt(100, 500, 200);
        assertEquals(Game.PLAYER_LEFT, ball.getNextCollisionOrientation());
        ball.changeDirection();
        // Mirroring 200 on the y axis gives 180 - 200 = -20, which is taken as 340.
        assertEquals(340, ball.getAngle());

        // an axis angle turns back and leaves the axis by 10 degrees
        ball = ballAt(500, 500, 90);
        assertEquals(Game.PLAYER_BOTTOM, ball.getNextCollisionOrientation());
        ball.changeDirection();
        // 90 mirrors to 270, and leaving the axis by 10 degrees gives 280.
        assertEquals(280, ball.getAngle());

        // a bounce close to an axis is pushed away from it
        ball = ballAt(100, 500, 175);
        ball.getNextCollisionOrientation();
        ball.changeDirection();
        // 175 mirrors to 5, which lies within 10 degrees of the axis; the expected result is 15.
        assertEquals(15, ball.getAngle());
    }

    @Test
    public void ballMovesBySpeedAlongItsAngle() {
        GameBall ball = ballAt(100, 100, 0);
        ball.move(0);
        assertEquals(100 + GameBall.DEFAULT_SPEED, ball.getX());
        ball.move(2);
        // As asserted, move(0) advances one speed and move(2) two more, so after both calls the
        // ball stands three speeds further on.
        assertEquals(100 + 3 * GameBall.DEFAULT_SPEED, ball.getX());
        ball = ballAt(100, 100, 90);
        ball.move(1);
        assertEquals(100, ball.getX());
        assertEquals(100 + GameBall.DEFAULT_SPEED, ball.getY());
    }

    @Test
    public void randomDirectionsKeepAwayFromTheAxes() {
        GameBall ball = ballAt(0, 0, 0);
        for (int i = 0; i < 500; i++) {
            ball.randomizeDirection();
            // Over 500 draws, the angle within its quarter must stay at least 10 degrees from
            // either axis.
            int a = ball.getAngle() % 90;
            assertTrue("angle " + ball.getAngle(), a >= 10 && a <= 80);
        }
    }

    @Test
    public void slidersStepWithinTheirSide() {
        Image img = Image.createImage(Game.SLIDER_WIDTH, Game.SLIDER_HEIGHT);
        // The fixed coordinate for each side index: sides 0 and 1 keep y at 965 and 5, sides 2 and
        // 3 keep x at 5 and 965, and -1 marks the moving axis.
        int[][] fixed = { { -1, 965 }, { -1, 5 }, { 5, -1 }, { 965, -1 } };
        for (int side = 0; side < 4; side++) {
            GamePlayer p = new GamePlayer(img, Game.INITIAL_NUMBER_OF_LIVES, side);
            p.centerOnField();
            assertEquals(357, p.getActualPosition());
            // unten und links gehen nach links kleiner, oben und rechts groesser
            int step = (side == 0 || side == 2) ? -15 : 15;
            assertTrue(p.goLeft());
            assertEquals(357 + step, p.getActualPosition());
            assertTrue(p.goRight());
            assertEquals(357, p.getActualPosition());
            if (fixed[side][0] >= 0) {
                assertEquals(fixed[side][0], p.getX());
            } else {
                assertEquals(fixed[side][1], p.getY());
            }

            // Targets outside the range are clamped and reported with false: 720 stops at 715 and
            // 0 at 35, while 500 lies inside and is reached.
            assertFalse(p.gotoPosition(357, 720));
            assertEquals(715, p.getActualPosition());
            assertFalse(p.gotoPosition(715, 0));
            assertEquals(35, p.getActualPosition());
            assertTrue(p.gotoPosition(35, 500));
        }
    }

    @Test
    public void ballBouncesOffTheSlider() throws Exception {
        // A ball heading straight down at x 470 meets the bottom slider, so it bounces to 280,
        // heads for the top, and the bottom keeps all its lives.
        game.setBallPosition(Game.PLAYER_BOTTOM, 470, 950, 90);
        game.moveBall(0);
        assertEquals(280, game.getBallAngle());
        assertEquals(Game.PLAYER_TOP, game.getNextCollisionPlayerID());
        assertEquals(Game.INITIAL_NUMBER_OF_LIVES, game.getRemainingLives(Game.PLAYER_BOTTOM));
    }

    /**
     * Forcing the next collision side makes the following move count as a miss on that side.
     */
    private void missAt(int side, int x, int y, int angle) {
        game.setBallPosition(side, x, y, angle);
        game.setNextCollisionPlayerID(side);
        game.moveBall(0);
    }

    @Test
    public void gameEndsOnlyWhenTheLastSliderIsGone() throws Exception {
        game.addPlayer(Game.PLAYER_LEFT);
        for (int i = 0; i < Game.INITIAL_NUMBER_OF_LIVES; i++) {
            missAt(Game.PLAYER_BOTTOM, 100, 1000, 90);
        }
        // Does not throw, because the bottom has lost all its lives and become a wall.
        game.getWallAtPosition(Game.PLAYER_BOTTOM);
        assertEquals(Game.INITIAL_NUMBER_OF_LIVES, game.getRemainingLives(Game.PLAYER_LEFT));
        assertFalse(game.isGameOver());
        // With one slider left the game goes on and names no winner yet.
        assertEquals(-1, game.getWinner());

        for (int i = 0; i < Game.INITIAL_NUMBER_OF_LIVES; i++) {
            missAt(Game.PLAYER_LEFT, -100, 100, 180);
        }
        assertTrue(game.isGameOver());
        assertEquals(-1, game.getWinner());
    }

    @Test
    public void wallsHaveNoLivesAndDoNotMove() throws Exception {
        assertFalse(game.playerGoLeft(Game.PLAYER_TOP));
        // Taking a life from a wall passes without an exception.
        game.decreaseRemainingLives(Game.PLAYER_TOP);
        try {
            game.getRemainingLives(Game.PLAYER_TOP);
            fail("the top side is a wall");
        } catch (GamePlayerNotAvailableException e) {
            assertEquals(Game.PLAYER_TOP, e.getPlayer());
        }

        game.addPlayer(Game.PLAYER_TOP);
        game.setRemainingLives(Game.PLAYER_TOP, 2);
        assertEquals(2, game.getRemainingLives(Game.PLAYER_TOP));
        // Setting an added player's lives to 0 turns the side back into a wall.
        game.setRemainingLives(Game.PLAYER_TOP, 0);
        game.getWallAtPosition(Game.PLAYER_TOP);
        try {
            game.getWallAtPosition(Game.PLAYER_BOTTOM);
            fail("the bottom side holds a slider");
        } catch (GameWallNotAvailableException e) {
            assertEquals(Game.PLAYER_BOTTOM, e.getWall());
        }
    }
}
