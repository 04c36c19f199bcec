/*
 * A timer task that plays a fling on a LoopView and slows it down at a steady rate. Each run moves
 * scrollOffset by one hundredth of the current velocity, posts message 1000 to redraw, and brings
 * the velocity 20 closer to zero. Once the velocity's magnitude is 20 or less, the task cancels
 * its timer and posts 2000.
 */
package com.solvino.koudailicai.view.loan;

import java.util.Timer;
import java.util.TimerTask;

final class LoopViewFlingTask extends TimerTask
{
    float velocity;
    final LoopView loopView;
    final float initialVelocity;
    final Timer timer;

    LoopViewFlingTask(LoopView loopView, float initialVelocity, Timer timer)
    {
        this.loopView = loopView;
        this.initialVelocity = initialVelocity;
        this.timer = timer;
        // Marks that the clamped starting velocity has not been set yet.
        velocity = 2.147484E09F;
    }

    public final void run()
    {
        if (velocity == 2.147484E09F)
        {
            // The starting speed is capped at 2000 in either direction, e.g. -3500 becomes -2000,
            // which gives a first step of -20 px.
            if (Math.abs(initialVelocity) > 2000F)
            {
                if (initialVelocity > 0.0F)
                {
                    velocity = 2000F;
                }
                else
                {
                    velocity = -2000F;
                }
            }
            else
            {
                velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F)
        {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        }
        else
        {
            int velocityY = (int) ((velocity * 10F) / 1000F);
            loopView.scrollOffset = loopView.scrollOffset - velocityY;
            if (!loopView.isLoop)
            {
                // When the view does not loop, scrolling stops at the offsets of the first and
                // last items; pinning there with a velocity of 40 or -40 lets the decay below
                // reduce it to 20, which ends the fling on the next run.
                if (loopView.scrollOffset <= (int) ((float) (-loopView.selectedIndex) * (loopView.lineSpacing * loopView.itemHeight)))
                {
                    velocity = 40F;
                    loopView.scrollOffset = (int) ((float) (-loopView.selectedIndex) * (loopView.lineSpacing * loopView.itemHeight));
                }
                else if (loopView.scrollOffset >= (int) ((float) (loopView.items.size() - 1 - loopView.selectedIndex) * (loopView.lineSpacing * loopView.itemHeight)))
                {
                    loopView.scrollOffset = (int) ((float) (loopView.items.size() - 1 - loopView.selectedIndex) * (loopView.lineSpacing * loopView.itemHeight));
                    velocity = -40F;
                }
            }
            if (velocity < 0.0F)
            {
                velocity = velocity + 20F;
            }
            else
            {
                velocity = velocity - 20F;
            }
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
