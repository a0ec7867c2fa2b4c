/*
 * Defines the notification channel for VPN state notifications; VpnStartup creates it on API 26
 * and later.
 */
package app.vpn.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.free.fastvpnpro.R;

public class NotificationHelper {
    public String getChannelId(Context context) {
        // The package name plus ".vpn", e.g. "com.example.app.vpn", so the id differs per app.
        return context.getPackageName() + ".vpn";
    }

    public NotificationChannel createChannel(Context context) {
        String channelId = this.getChannelId(context);
        NotificationChannel channel = new NotificationChannel(channelId,
                "VPN State", NotificationManager.IMPORTANCE_NONE);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0L});
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.setDescription(context.getString(R.string.permanent_notification_description));
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        return channel;
    }
}
