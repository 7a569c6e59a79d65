package ru.gardarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as a launcher does; the host's WebView package is the stand-in a device has. */
    public static MainActivity start() {
        // Registered with ShadowWebView before the activity is built, because setup() runs
        // onCreate, where the bridge and its WebView are created.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup() drives create, start and resume, so the bridge already exists when get()
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startCreatesBridgeWithPlugins() throws Exception {
        MainActivity activity = start();
        Bridge bridge = activity.getBridge();
        assertNotNull(bridge.getPlugin("MonsterPush"));
        assertNotNull(bridge.getPlugin("MonsterForeground"));
        assertEquals(bridge.getWebView(), activity.findViewById(com.getcapacitor.android.R.id.webview));
        assertEquals(R.style.AppTheme_NoActionBarLaunch, activity.getPackageManager()
            .getActivityInfo(new ComponentName(activity, MainActivity.class), 0).theme);
        // The app's theme id must be the same id as the one in the Capacitor library's resources.
        assertEquals(R.style.AppTheme_NoActionBar, com.getcapacitor.android.R.style.AppTheme_NoActionBar);
        assertNotNull(LayoutInflater.from(activity).inflate(R.layout.activity_main, null));
        // The shadow records the URL the bridge loaded into the WebView.
        String url = shadowOf(bridge.getWebView()).getLastLoadedUrl();
        assertEquals("https://localhost", url);
        System.out.println("Started " + url + " with plugins MonsterPush, MonsterForeground");
    }
}
