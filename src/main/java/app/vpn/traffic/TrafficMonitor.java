/*
 * Samples device-wide traffic on its own HandlerThread and reports it to registered listeners. The
 * constructor starts the thread but posts nothing. Polling runs while pollTask is posted to
 * handler, and TrafficPollTask keeps re-posting it until stopped is set. The counters carry totals
 * between polls, and the static helpers turn byte deltas into a localized status line.
 */
package app.vpn.traffic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;

import com.free.fastvpnpro.R;

import java.util.Vector;

public class TrafficMonitor {
    public HandlerThread workerThread;

    public Handler handler;

    public long
            prevRxTotal,
            prevTxTotal,
            lastRxTotal,
            lastTxTotal;

    public Vector<TrafficListener> listeners;

    public Runnable pollTask = new TrafficPollTask(this);

    public TrafficMonitor() {
        workerThread = new HandlerThread("net traffics");
        workerThread.start();
        // getLooper blocks until the just-started thread has its looper, so the handler is bound
        // to that thread.
        handler = new Handler(workerThread.getLooper());
        listeners = new Vector<>();
    }

    public interface TrafficListener{
        /**
         * staticsRx/staticsTx are deltas since prevRxTotal/prevTxTotal; inc_rx/inc_tx are deltas
         * since the previous poll.
         */
        void onTrafficUpdate(
                long staticsRx, long staticsTx, long inc_rx, long inc_tx);
    }

    public boolean running = false;
    /**
     * TrafficPollTask checks this after each poll; once it is true, the task stops re-posting
     * itself.
     */
    public boolean stopped = false;

    public static String formatStatusLine(Context context, long rxTotal, long rxDiff,
                                              long txTotal, long txDiff) {
        Resources res = context.getResources();
        // Halving assumes the deltas cover TrafficPollTask's 2,000 ms interval. Example: rxDiff
        // 300,000 gives 150,000 bytes per second.
        long rxPerSecond = rxDiff / 2L;
        long txPerSecond = txDiff / 2L;
        return context.getString(R.string.statusline_bytecount,
                formatBytes(rxTotal, false, res),
                formatBytes(rxPerSecond, true, res),
                formatBytes(txTotal, false, res),
                formatBytes(txPerSecond, true, res));
    }

    public static String formatBytes(long count, boolean speed, Resources res) {
        long bytes = 0L;
        int  unit = 0;
        double dblCount = 0d;
        String formattedCount = "";
        try {
            // Speeds are shown in bits with steps of 1000, and volumes in bytes with steps of
            // 1024.
            int mult = speed ? 1000 : 1024;
            bytes = speed ? count * 8 : count;
            // unit is the truncated base-mult logarithm, clamped to 0..3. Example: 150,000 B/s
            // becomes 1,200,000 bits; log base 1000 ≈ 2.03 gives unit 2, shown as 1.2 Mbit/s. A
            // count of 0 gives -Infinity, which casts to Integer.MIN_VALUE and clamps to 0. A
            // negative count gives NaN, which casts to 0.
            unit = Math.max(0, Math.min((int) (Math.log((double) bytes) / Math.log((double) mult)), 3));
            double div = Math.pow((double) mult, (double) unit);
            dblCount = bytes;
            float value = (float) ((double) dblCount / div);
            if (speed) {
                if (unit != 0) {
                    if (unit != 1) {
                        if (unit != 2) {
                            // Unit 3 is the cap, so larger rates stay in Gbit/s with a value above
                            // 1000.
                            formattedCount = res.getString(R.string.gbits_per_second, value);
                        } else {
                            formattedCount = res.getString(R.string.mbits_per_second, value);
                        }
                    } else {
                        formattedCount = res.getString(R.string.kbits_per_second, value);
                    }
                } else {
                    formattedCount = res.getString(R.string.bits_per_second, value);
                }
            } else if (unit != 0) {
                if (unit != 1) {
                    if (unit != 2) {
                        formattedCount = res.getString(R.string.volume_gbyte, value);
                    } else {
                        formattedCount = res.getString(R.string.volume_mbyte, value);
                    }
                } else {
                    formattedCount = res.getString(R.string.volume_kbyte, value);
                }
            } else {
                formattedCount = res.getString(R.string.volume_byte, value);
            }
            return formattedCount;
        } catch (Exception e) {
            // On any exception the stack trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return "";
    }
}
