/*
 * Robolectric tests for the MonsterForeground plugin that send calls through the androidBridge
 * JavaScript interface, as the page does. Each test then checks the JavaScript response, the
 * started or stopped TimerService, its foreground notification, the notification channel and the
 * wake lock. Robolectric only records service starts, so show() builds TimerService from the
 * recorded intent and runs startCommand by hand. A fresh app is started before each test. The
 * service controller is kept for the whole test, so each later show in that test goes to the same
 * service instance.
 */
package ru.zenderex.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import ru.gardarix.app.MainActivity;
import ru.gardarix.app.MainActivityTest;

/** The MonsterForeground methods, called as the page calls them through the started app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class MonsterForegroundPluginTest {

    private MainActivity activity;
    private WebView webView;
    private NotificationManager nm;
    /**
     * Null until the first show() in a test; every later show() reuses it.
     */
    private ServiceController<TimerService> service;

    @Before
    public void startApp() {
        activity = MainActivityTest.start();
        webView = activity.getBridge().getWebView();
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts a message as androidBridge.postMessage does and returns what the WebView was sent back. */
    private String call(String id, String method, String options) {
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(
            "{\"type\":\"message\",\"callbackId\":\"" + id + "\",\"pluginId\":\"MonsterForeground\","
                + "\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        // Background loopers are idled first and the main looper once more afterwards, so the
        // plugin's work and the reply it posts have both run before the last evaluated script is
        // read.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** show from JS, then the start that the plugin asked for delivered to TimerService. */
    private Notification show(String options) {
        // The reply must carry this call's callback id, plugin id and method name, with success
        // true.
        assertTrue(call("show", "show", options).contains("\"callbackId\":\"show\",\"pluginId\":\"MonsterForeground\","
            + "\"methodName\":\"show\",\"success\":true"));
        // Robolectric does not run the service the plugin started; it only keeps the intent here.
        Intent start = shadowOf(activity).getNextStartedService();
        // The first show() builds and creates the service; later ones pass the new intent to the
        // same instance.
        service = service == null ? Robolectric.buildService(TimerService.class, start).create() : service.withIntent(start);
        service.startCommand(0, 1);
        // The notification must be posted in the foreground under the service's fixed id.
        assertEquals(TimerService.ID, shadowOf(service.get()).getLastForegroundNotificationId());
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    @Test
    public void showStartsForegroundTimerWithWakeLock() {
        // A base one minute in the future, with countDown true, should become the notification's
        // when time and give a count-down chronometer.
        long base = System.currentTimeMillis() + 60_000;
        Notification n = show("{\"title\":\"Run\",\"text\":\"5 km\",\"stopLabel\":\"Stop\",\"channel\":\"Timer\","
            + "\"base\":" + base + ",\"countDown\":true}");
        NotificationChannel channel = nm.getNotificationChannel(TimerService.CHANNEL);
        assertEquals("Timer", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertEquals(TimerService.CHANNEL, n.getChannelId());
        assertEquals("Run", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5 km", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(base, n.when);
        assertTrue(n.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertTrue(n.extras.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN));
        assertEquals("Stop", n.actions[0].title);
        // Tapping the notification body opens MainActivity.
        assertEquals(MainActivity.class.getName(),
            shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("monster:timer", shadowOf(lock).getTag());
    }

    @Test
    public void hideStopsServiceAndReleasesWakeLock() {
        show("{}");
        assertTrue(call("hide", "hide", "{}").contains("\"success\":true"));
        // Robolectric only records the stop request, so the test calls destroy itself to run the
        // service teardown, where the wake lock must be released.
        assertEquals(TimerService.class.getName(),
            shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void askNotificationsRequestsPermissionOnlyWhenNotGranted() {
        String permission = "android.permission.POST_NOTIFICATIONS";
        // Robolectric starts with the permission not granted, so the first call must request it
        // with request code 7301.
        assertTrue(call("ask", "askNotifications", "{}").contains("\"success\":true"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7301, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(permission);
        assertTrue(call("ask", "askNotifications", "{}").contains("\"success\":true"));
        // Once the permission is granted, the second call must make no new request, so the last
        // request stays the same object.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void stopButtonSendsRetainedStopEvent() {
        Notification n = show("{\"stopLabel\":\"Stop\"}");
        // Delivering the Stop action's saved intent as start id 2 acts as a tap on the button.
        service.withIntent(shadowOf(n.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertTrue(call("listen", "addListener", "{\"eventName\":\"stop\"}")
            .contains("\"callbackId\":\"listen\",\"pluginId\":\"MonsterForeground\",\"methodName\":\"addListener\","
                + "\"success\":true"));
        // The tap leaves the single notification and the held wake lock in place.
        assertEquals(1, shadowOf(nm).size());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void emptyOptionsGiveNoStopButtonNoChronometerAndDefaultChannel() {
        // An empty stopLabel gives no action. With no base there is no chronometer, and with no
        // channel the channel is named "Training".
        Notification n = show("{\"stopLabel\":\"\"}");
        assertNull(n.actions);
        assertFalse(n.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals("Training", nm.getNotificationChannel(TimerService.CHANNEL).getName().toString());
    }

    @Test
    public void repeatedShowKeepsFirstChannelNameOneNotificationAndOneWakeLock() {
        show("{\"channel\":\"First\"}");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        show("{\"channel\":\"Second\",\"title\":\"Again\"}");
        // The second show() names another channel, but the existing channel keeps its first name.
        assertEquals("First", nm.getNotificationChannel(TimerService.CHANNEL).getName().toString());
        assertEquals(1, shadowOf(nm).size());
        // A repeated show() reuses the wake lock it already holds and takes no new one.
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        assertTrue(lock.isHeld());
    }
}
