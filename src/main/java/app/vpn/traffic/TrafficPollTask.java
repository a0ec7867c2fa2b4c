/*
 * One polling step for TrafficMonitor, run on its worker thread. It reads device-wide byte totals
 * from TrafficStats and computes deltas, then notifies each listener. It then sleeps 2,000 ms and
 * re-posts itself unless stopped is set. The sleep sets the period that formatStatusLine assumes.
 */
package app.vpn.traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Iterator;

public final class TrafficPollTask implements Runnable {
    public final TrafficMonitor owner;

    @Override
    public final void run() {
        long newRxTotal, newTxTotal, rxDiffPrev, txDiffPrev, rxDiffLast, txDiffLast;
        try {
            newRxTotal = TrafficStats.getTotalRxBytes();
            newTxTotal = TrafficStats.getTotalTxBytes();

            // Deltas against prev* form the statics pair, and deltas against last* are the
            // per-poll increments; only last* is advanced here. Unless set before the first run,
            // last* start at 0, so the first increment equals the whole total. Example: last
            // 1,000,000 and new 1,300,000 give 300,000.
            rxDiffPrev = newRxTotal - owner.prevRxTotal;
            txDiffPrev = newTxTotal - owner.prevTxTotal;
            rxDiffLast = newRxTotal - owner.lastRxTotal;
            txDiffLast = newTxTotal - owner.lastTxTotal;
            owner.lastRxTotal = newRxTotal;
            owner.lastTxTotal = newTxTotal;
            Iterator<TrafficMonitor.TrafficListener> it = owner.listeners.iterator();

            while(it.hasNext()) {
                TrafficMonitor.TrafficListener listener = it.next();

                // A listener that throws is logged and skipped, so the others still get the
                // update.
                try {
                    listener.onTrafficUpdate(rxDiffPrev, txDiffPrev, rxDiffLast, txDiffLast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(2000);
            // Clears everything queued on the handler, so that the post in finally does not stack
            // up parallel polling chains.
            owner.handler.removeCallbacksAndMessages(null);
        } catch (Throwable t) {
            // Any failure, including in TrafficStats, is logged, and polling still continues.
            t.printStackTrace();
        } finally {
            // Schedule the next poll unless the monitor was stopped.
            if (!owner.stopped) {
                owner.handler.post(owner.pollTask);
            }
        }
    }

    public TrafficPollTask(TrafficMonitor owner) {
        this.owner = owner;
    }
}
