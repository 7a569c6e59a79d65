/*
 * Connects JavaScript calls to the foreground timer service. show puts the call's options into
 * intent extras and starts TimerService, hide stops that service, and askNotifications may request
 * the notification permission. The service has no reference to the plugin, so its notification
 * button reaches JavaScript through the static current instance that load sets. stopPressed uses
 * that instance to send a 'stop' event to the JS listeners.
 */
package ru.zenderex.foreground;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * JS-управление foreground-сервисом (Android). show держит процесс живым при
 * блокировке экрана; stop пришёл из шторки (кнопка) → notifyListeners('stop').
 * Уведомление «молчаливое»: IMPORTANCE_LOW канал, setSilent, setOnlyAlertOnce.
 */
@CapacitorPlugin(name = "MonsterForeground")
public class MonsterForegroundPlugin extends Plugin {

    /**
     * Holds the most recently loaded instance so the service can raise events. It stays null until
     * load runs, and while it is null stopPressed does nothing.
     */
    private static MonsterForegroundPlugin current;

    @Override
    public void load() {
        current = this;
    }

    /** Вызывается из TimerService при нажатии кнопки в шторке. */
    static void stopPressed() {
        // Read once into a local so that the null check and the notify call use the same instance.
        MonsterForegroundPlugin c = current;
        if (c != null) {
            // The true flag asks Capacitor to keep the event until a listener attaches, so a press
            // made before JS subscribes is still delivered.
            c.notifyListeners("stop", new JSObject(), true);
        }
    }

    @PluginMethod
    public void show(PluginCall call) {
        Context ctx = getContext();
        // Missing options fall back to empty strings and the channel name "Training". base
        // defaults to 0, which means no chronometer. Boolean.TRUE.equals makes a null Boolean
        // count as false.
        Intent svc = new Intent(ctx, TimerService.class)
            .setAction(TimerService.ACTION_SHOW)
            .putExtra("title", call.getString("title", ""))
            .putExtra("text", call.getString("text", ""))
            .putExtra("stopLabel", call.getString("stopLabel", ""))
            .putExtra("channel", call.getString("channel", "Training"))
            .putExtra("base", call.getLong("base", 0L))
            .putExtra("countDown", Boolean.TRUE.equals(call.getBoolean("countDown", false)));
        // Any exception thrown while starting the service becomes a rejection carrying its message
        // instead of propagating.
        try {
            ContextCompat.startForegroundService(ctx, svc);
            call.resolve();
        } catch (Exception e) {
            call.reject("foreground service: " + e.getMessage());
        }
    }

    /**
     * Запросить POST_NOTIFICATIONS (Android 13+) для уведомления таймера.
     */
    @PluginMethod
    public void askNotifications(PluginCall call) {
        Context ctx = getContext();
        // The request is made only on Android 13+, only when the context is an Activity, and only
        // while the permission is not yet granted. Otherwise nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ctx instanceof Activity
                && ContextCompat.checkSelfPermission(ctx,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) ctx,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, 7301);
        }
        // Resolves at once without waiting for the user's choice, so success says nothing about
        // whether the permission was granted.
        call.resolve();
    }

    @PluginMethod
    public void hide(PluginCall call) {
        Context ctx = getContext();
        // Stopping the service leads to its onDestroy, which releases the wake lock.
        ctx.stopService(new Intent(ctx, TimerService.class));
        call.resolve();
    }
}
