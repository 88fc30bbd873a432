/*
 * Moves a GamePlayer slider toward a ball Sprite on its own thread. The thread polls both
 * positions about every 80 ms while active is set. start creates and starts that thread, and
 * setActive switches the steering on or off without ending the loop.
 */
package de.obtevia.ws0506.mobil01.game;

import javax.microedition.lcdui.game.Sprite;

public class SliderKI implements Runnable
{

    private GamePlayer slider;

    private Sprite ball;

    private Thread runner;

    /**
     * volatile so the loop thread sees changes made by setActive from another thread.
     */
    private volatile boolean active;

    /** Distance to the ball within which the slider is not moved. */
    private static final int DONT_MOVE_WIDTH = 50;

    public SliderKI(GamePlayer slider, Sprite ball)
    {
        this.slider = slider;
        this.ball = ball;
        active = true;
    }

    public void start()
    {
        runner = new Thread(this);
        runner.start();
    }

    public void setActive(boolean b)
    {
        active = b;
    }

    public void run()
    {
        // The loop has no exit condition; while active is false, both the steering and the sleep
        // are skipped.
        while (true)
        {
            if (active)
            {
                // X is checked only for bottom and top sliders. A bottom slider at 200 with the
                // ball at 120 is more than 50 to the right, so it calls goLeft. Top sliders get
                // the mirrored call.
                if (slider.getX() > (ball.getX() + DONT_MOVE_WIDTH))
                {
                    if (slider.getOrientation() == GamePlayer.ORIENT_BOTTOM)
                        slider.goLeft();
                    else if (slider.getOrientation() == GamePlayer.ORIENT_TOP)
                        slider.goRight();
                }
                else if (slider.getX() < (ball.getX() - DONT_MOVE_WIDTH))
                {
                    if (slider.getOrientation() == GamePlayer.ORIENT_BOTTOM)
                        slider.goRight();
                    else if (slider.getOrientation() == GamePlayer.ORIENT_TOP)
                        slider.goLeft();
                }

                // The same rule is applied on Y for left and right sliders. Within 50 of the ball
                // either way, the slider is not moved.
                if (slider.getY() > (ball.getY() + DONT_MOVE_WIDTH))
                {
                    if (slider.getOrientation() == GamePlayer.ORIENT_LEFT)
                        slider.goLeft();
                    else if (slider.getOrientation() == GamePlayer.ORIENT_RIGHT)
                        slider.goRight();
                }
                else if (slider.getY() < (ball.getY() - DONT_MOVE_WIDTH))
                {
                    if (slider.getOrientation() == GamePlayer.ORIENT_LEFT)
                        slider.goRight();
                    else if (slider.getOrientation() == GamePlayer.ORIENT_RIGHT)
                        slider.goLeft();
                }
                try
                {
                    Thread.sleep(80);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
