/*
 * A timer task that scrolls a LoopView step by step until the item at targetIndex reaches the
 * selected position. Each run shifts scrollOffset and posts message 1000 to redraw; at the end it
 * cancels its timer and posts 2000.
 */
package com.solvino.koudailicai.view.loan;

import java.util.Timer;
import java.util.TimerTask;

final class LoopViewCenterTask extends TimerTask
{
    float velocity;
    float distance;
    final LoopView loopView;
    final int targetIndex;
    final Timer timer;

    LoopViewCenterTask(LoopView loopView, int targetIndex, Timer timer)
    {
        this.loopView = loopView;
        this.targetIndex = targetIndex;
        this.timer = timer;
        // Marks that the distance has not been computed yet; the first run replaces it.
        distance = 2.147484E09F;
        velocity = 0.0F;
    }

    public final void run()
    {
        if (distance == 2.147484E09F)
        {
            // Example: target 3, selected 1, lineSpacing 2 and itemHeight 20 give distance 80 and
            // velocity -1000, so each run adds 10 to scrollOffset and subtracts 10 from distance,
            // and the task stops after eight runs.
            distance = (float) (targetIndex - LoopView.getSelectedIndex(loopView)) * loopView.lineSpacing *
                loopView.itemHeight;
            if (targetIndex > LoopView.getSelectedIndex(loopView))
            {
                velocity = -1000F;
            }
            else
            {
                velocity = 1000F;
            }
        }
        if (Math.abs(distance) < 1.0F)
        {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        }
        else
        {
            int velocityY = (int) ((velocity * 10F) / 1000F);
            if (Math.abs(distance) < (float) Math.abs(velocityY))
            {
                // The last step is clamped to the remaining distance so the view does not
                // overshoot the target.
                velocityY = (int) (-distance);
            }
            loopView.scrollOffset = loopView.scrollOffset - velocityY;
            distance = distance + (float) velocityY;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
