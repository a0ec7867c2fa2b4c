/*
 * Builds the VPN's state and status notifications. State notifications go to a shared builder.
 * Status notifications take their title and text from the connection state and traffic figures,
 * use a large icon decoded from the static iconResId and shrunk on older Android versions, and
 * open the activity intent from VpnFactories when tapped. The static iconResId and appName are
 * class-wide settings; iconResId must be set before any status notification is built.
 */
package app.vpn.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.free.fastvpnpro.R;

import app.vpn.VpnFactories;
import app.vpn.status.notify.NotificationFactory;
import app.vpn.status.notify.NotificationFactoryKt;
import app.vpn.status.VpnController.ConnectionState;
import app.vpn.traffic.TrafficMonitor;
import app.util.strings.StringUtils;

import androidx.core.app.NotificationCompat;

/**
 * A class for creating custom status notifications.
 */
public class VpnNotificationFactory implements NotificationFactory {

    /**
     * The resource ID of the icon shown in notifications.
     */
    public static int iconResId;
    /**
     * The name of the app shown in the connected notification's title.
     */
    public static String appName = "";

    /**
     * Hands the whole job to NotificationFactoryKt.buildNotification, passing this factory along.
     */
    @Override
    public Notification buildStateNotification(Context context, ConnectionState state) {
        return NotificationFactoryKt.buildNotification(this, context, state);
    }

    /**
     * Throws IconNotSetException while iconResId is still 0, before any other work; the rates and
     * byte totals are used only in the connected state.
     */
    @Override
    public Notification buildStatusNotification(Context context,
                                                ConnectionState state,
                                                long rxRate,
                                                long txRate,
                                                long rxBytes,
                                                long txBytes) {
        if (VpnNotificationFactory.iconResId == 0) {
            throw new IconNotSetException("The notification icon is not set");
        }

        final String title;
        final String text;
        Bitmap iconBitmap;

        // decodeResource returns null for a resource it cannot decode as a bitmap, such as a
        // vector drawable; the null is passed through and the notification has no large icon.
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), VpnNotificationFactory.iconResId);

        NotificationCompat.Builder b =
            new NotificationCompat.Builder(
                context, VpnFactories.notificationHelper.getChannelId(context));


        String extension;
        int resId = 0;
        // The cases match ConnectionState by ordinal, so they depend on the enum's declaration
        // order, and reordering the enum changes which text each state shows.
        switch (state.ordinal()) {
            case 0:
                resId = R.string.vpn_connected;
                break;
            case 1:
                resId = R.string.vpn_connecting;
                break;
            case 2:
                resId = R.string.vpn_connect_fail;
                break;
            case 3:
                resId = R.string.disconnect;
                break;
            case 4:
                resId = R.string.vpn_not_connected_2;
                break;
        }
        extension=context.getString(resId);
        if (state == ConnectionState.CONNECTED) {

            b.setSmallIcon(R.drawable.ic_notificate_connect);


            // With appName set to Foo, the title becomes "Foo is " followed by the state text; an
            // empty appName leaves just the state text.
            if (!TextUtils.isEmpty(VpnNotificationFactory.appName)) {

                extension = StringUtils.appendThreeStrings(new StringBuilder(), VpnNotificationFactory.appName, " is ", extension);
            }
            title = extension;
            // The parameters come as rx rate, tx rate, rx total, tx total (NotificationFactory's
            // order); formatStatusLine takes rx total, rx rate, tx total, tx rate.
            text = TrafficMonitor.formatStatusLine(context, rxBytes, rxRate, txBytes, txRate);
        } else {
            // Every state other than CONNECTED, connecting included, gets the disconnect icon, the
            // app label plus " is off" as the title, and the state text as the body.
            b.setSmallIcon(R.drawable.ic_notificate_disconnect);
            title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo())
                + " is off";
            text = extension;
        }

        /* Shrink the large icon to the maximum size if the bitmap was loaded successfully */
        if (iconBitmap != null &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {

            // The maximum sizes come from the compat dimensions, and this block runs only below
            // Android 8.1 (O_MR1).
            int largeIconWidth, largeIconHeight;
            Resources res = context.getResources();
            largeIconWidth =
                res.getDimensionPixelSize(
                    R.dimen.compat_notification_large_icon_max_width);
            largeIconHeight =
                res.getDimensionPixelSize(
                    R.dimen.compat_notification_large_icon_max_height);

            if (iconBitmap.getWidth() > largeIconWidth ||
                iconBitmap.getHeight() > largeIconHeight) {

                // The smaller of the two ratios keeps the aspect ratio: a 256x128 icon with 64x64
                // limits gets min(0.25, 0.5) = 0.25 and becomes 64x32, and ceil rounds fractional
                // sizes up. Math.max(1, ...) keeps a zero dimension from dividing by zero.
                double shrinkFactor =
                    Math.min(
                        (double) largeIconWidth /
                            Math.max(1, iconBitmap.getWidth()),
                        (double) largeIconHeight /
                            Math.max(1, iconBitmap.getHeight()));
                iconBitmap =
                    Bitmap.createScaledBitmap(
                        iconBitmap,
                        (int) Math.ceil(iconBitmap.getWidth() * shrinkFactor),
                        (int) Math.ceil(iconBitmap.getHeight() * shrinkFactor),
                        true);
            }
        }

        b.setLargeIcon(iconBitmap);
        b.setContentTitle(title);
        b.setContentText(text);
        // A single pattern entry of 0 gives a zero delay and no vibration segment.
        b.setVibrate(new long[] { 0 });
        NotificationCompat.Style style = new NotificationCompat.BigTextStyle();
        b.setStyle(style);
        /* default priority */
        b.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Without an activity intent the notification is still built but opens nothing when
        // tapped.
        PendingIntent pIntent = VpnFactories.createActivityIntent(context);
        if (pIntent != null) {
            b.setContentIntent(pIntent);
        }

        return b.build();
    }

    /**
     * An exception that indicates that the icon of the status notification was
     * not yet set. Make sure to set {@link VpnNotificationFactory#iconResId} before
     * you build a status notification.
     */
    public static class IconNotSetException extends RuntimeException {
        public IconNotSetException(String message) {
            super(message);
        }
    }
}
