/*
 * Registers the push plugin, the foreground-timer plugin and, if its class is present, the update
 * plugin with the Capacitor bridge.
 */
package ru.gardarix.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;

import ru.zenderex.foreground.MonsterForegroundPlugin;
import ru.zenderex.push.MonsterPushPlugin;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Плагины регистрируем ДО super.onCreate.
        registerPlugin(MonsterPushPlugin.class);
        registerPlugin(MonsterForegroundPlugin.class);
        // Плагин обновлений (ru.zenderex.update) подключается, только если его
        // класс есть в сборке; иначе продолжаем без него.
        try {
            // asSubclass throws ClassCastException if the class exists but is not a Plugin. Only
            // ClassNotFoundException is caught below.
            registerPlugin(
                Class.forName("ru.zenderex.update.MonsterUpdatePlugin")
                    .asSubclass(Plugin.class));
        } catch (ClassNotFoundException ignored) {
        }
        // Called last so the bridge built here already sees all registered plugins.
        super.onCreate(savedInstanceState);
    }
}
