/*
 * The push plugin that MainActivity registers with the Capacitor bridge under the JS name
 * MonsterPush. Its push provider, RuStore's push SDK, is not part of this build, so the plugin
 * has no methods here.
 */
package ru.zenderex.push;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "MonsterPush")
public class MonsterPushPlugin extends Plugin {
}
