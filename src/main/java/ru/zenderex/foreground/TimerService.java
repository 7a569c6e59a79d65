/*
 * Keeps a timer notification alive as a foreground service. Each SHOW start rebuilds the
 * notification from the intent extras and posts it again under the same ID, while the wake lock is
 * taken only on the first start. The notification's button starts this same service again with the
 * stop action, and that start is handed to the plugin without changing the notification.
 * onDestroy, reached when the plugin calls stopService, releases the lock.
 */
package ru.zenderex.foreground;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

/**
 * Foreground-сервис с тихим уведомлением секундомера/отсчёта. Кнопка в шторке
 * шлёт STOP_PRESSED на этот же сервис, он передаёт её в плагин как 'stop'.
 *
 * Уведомление «молчаливое»: IMPORTANCE_LOW канал, который создаётся только
 * если его ещё нет.
 */
public class TimerService extends Service {

    static final String ACTION_SHOW = "ru.zenderex.foreground.SHOW";
    static final String ACTION_STOP_PRESSED = "ru.zenderex.foreground.STOP_PRESSED";
    /**
     * Fixed channel ID. The visible channel name comes from whichever show call creates the
     * channel, because later calls find it and skip creation.
     */
    static final String CHANNEL = "monster_timer";
    /**
     * Every start uses the same ID, so a repeated show replaces the notification instead of adding
     * a second one.
     */
    static final int ID = 7201;
    /**
     * Null before the first start and again after onDestroy.
     */
    private PowerManager.WakeLock wake;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns before startForeground, so the current notification and wake lock stay as they
        // are. Whether to stop is left to JS, which can call hide.
        if (intent != null && ACTION_STOP_PRESSED.equals(intent.getAction())) {
            MonsterForegroundPlugin.stopPressed(); // → событие 'stop' в JS
            return START_NOT_STICKY;
        }

        // A null intent still gives a notification, with an empty title, no text and no
        // chronometer.
        Notification n = build(intent);
        // Тип foreground-сервиса на Android 10+: MEDIA_PLAYBACK
        int fgsType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            : 0;
        // Runs on every SHOW start, which both puts the service in the foreground after
        // startForegroundService and replaces the shown notification.
        ServiceCompat.startForeground(this, ID, n, fgsType);

        // CPU wakelock на время работы сервиса с потолком 4 ч; экран гаснуть
        // по-прежнему может.
        if (wake == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "monster:timer");
            // Not reference-counted, so the single release in onDestroy frees the lock.
            wake.setReferenceCounted(false);
            // The timeout is 4 × 60 × 60 × 1000 = 14,400,000 ms. Later show calls do not renew it,
            // because wake is already non-null.
            wake.acquire(4L * 60 * 60 * 1000);
        }
        return START_NOT_STICKY; // не рестартить после убийства
    }

    @Override
    public void onDestroy() {
        // isHeld is checked because the four-hour timeout may already have released the lock.
        if (wake != null && wake.isHeld()) wake.release();
        wake = null;
        super.onDestroy();
    }

    private Notification build(Intent intent) {
        NotificationManager nm =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Имя канала из JS, по умолчанию «Training»
        String ch = intent != null && intent.getStringExtra("channel") != null
            ? intent.getStringExtra("channel") : "Training";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(CHANNEL) == null) { // канал только один раз
            NotificationChannel nch = new NotificationChannel(
                CHANNEL, ch, NotificationManager.IMPORTANCE_LOW);
            nch.setShowBadge(false);
            nch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(nch);
        }

        // Тап по телу уведомления → открыть приложение
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The launch intent is null when the package has no launcher activity. In that case the
        // notification gets no tap action.
        if (launch != null) {
            launch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        PendingIntent openPi = launch != null
            ? PendingIntent.getActivity(this, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
            : null;

        // Кнопка в шторке → STOP_PRESSED на этот же сервис (onStartCommand выше)
        PendingIntent stopPi = PendingIntent.getService(this, 1,
            new Intent(this, TimerService.class).setAction(ACTION_STOP_PRESSED),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        String title = intent != null ? intent.getStringExtra("title") : null;
        String text = intent != null ? intent.getStringExtra("text") : null;
        String stopLabel = intent != null ? intent.getStringExtra("stopLabel") : null;
        long base = intent != null ? intent.getLongExtra("base", 0L) : 0L;
        boolean countDown = intent != null && intent.getBooleanExtra("countDown", false);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.monster_fg_icon)
            .setContentTitle(title != null ? title : "")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_STOPWATCH)
            // Показывать содержимое и на экране блокировки
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setForegroundServiceBehavior(
                NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE); // сразу показать, не отложенно
        
        if (text != null && !text.isEmpty()) b.setContentText(text);
        if (openPi != null) b.setContentIntent(openPi);

        // base is used as the chronometer's reference time in epoch milliseconds. For example,
        // base = now − 90,000 shows 1:30 and keeps counting up. With countDown set, the
        // chronometer counts toward base instead.
        if (base > 0) {
            b.setWhen(base).setShowWhen(true).setUsesChronometer(true);
            b.setChronometerCountDown(countDown);
        } else {
            // Without a base, the timestamp is hidden so no static time appears.
            b.setShowWhen(false);
        }
        // The stop button is added only when a non-empty label was supplied. stopPi is created
        // either way.
        if (stopLabel != null && !stopLabel.isEmpty()) {
            b.addAction(0, stopLabel, stopPi);
        }
        return b.build();
    }
}
