/*
 * A timer task that snaps a LoopView to the nearest item boundary after a partial scroll. Each run
 * moves scrollOffset by a tenth of the remaining distance, at least 1 px, and posts message 1000
 * to redraw. When nothing remains, it cancels the timer and posts 3000.
 */
package com.solvino.koudailicai.view.loan;

import java.util.Timer;
import java.util.TimerTask;

final class LoopViewScrollToTask extends TimerTask
{
    int remainingOffset;
    int step;
    final LoopView loopView;
    final int initialOffset;
    final Timer timer;

    LoopViewScrollToTask(LoopView loopView, int initialOffset, Timer timer)
    {
        this.loopView = loopView;
        this.initialOffset = initialOffset;
        this.timer = timer;
        // Marks that the distance to travel has not been computed yet.
        remainingOffset = 0x7fffffff;
        step = 0;
    }

    public final void run()
    {
        if (remainingOffset == 0x7fffffff)
        {
            if (initialOffset < 0)
            {
                // Offsets larger than half a line move on to the next item, and smaller ones go
                // back; e.g. with a line of 40, an offset of 25 leaves 15 to move, 5 leaves -5,
                // and -25 leaves -15.
                if ((float) (-initialOffset) > (loopView.lineSpacing * loopView.itemHeight) / 2.0F)
                {
                    remainingOffset = (int) ((-loopView.lineSpacing * loopView.itemHeight) -
                        (float) initialOffset);
                }
                else
                {
                    remainingOffset = -initialOffset;
                }
            }
            else if ((float) initialOffset > (loopView.lineSpacing * loopView.itemHeight) / 2.0F)
            {
                remainingOffset = (int) ((loopView.lineSpacing * loopView.itemHeight) - (float) initialOffset);
            }
            else
            {
                remainingOffset = -initialOffset;
            }
        }
        step = (int) ((float) remainingOffset * 0.1F);
        // Below 10 px the tenth rounds to 0, so a 1 px step keeps the motion going until the
        // remainder reaches zero.
        if (step == 0)
        {
            if (remainingOffset < 0)
            {
                step = -1;
            }
            else
            {
                step = 1;
            }
        }
        if (Math.abs(remainingOffset) <= 0)
        {
            timer.cancel();
            loopView.handler.sendEmptyMessage(3000);
        }
        else
        {
            loopView.scrollOffset = loopView.scrollOffset + step;
            loopView.handler.sendEmptyMessage(1000);
            remainingOffset = remainingOffset - step;
        }
    }
}
