/*
 * Robolectric test that runs MainActivity once, with extras and a manufacturer taken from system
 * properties. It then prints every public field of the three shared-state classes, so a launch can
 * be inspected without assertions.
 */
package games.jamba;

import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

// The start: launches MainActivity as a device does and prints what the game reads.
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // extras is a comma-separated key=value list, so a=1,b=x=y gives a as "1" and b as "x=y",
        // because limit 2 keeps later equals signs. Entries without '=' are skipped, as is the
        // single empty entry the default yields.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] keyValue = extra.split("=", 2);
            if (keyValue.length == 2) {
                intent.putExtra(keyValue[0], keyValue[1]);
            }
        }
        ShadowBuild.setManufacturer(System.getProperty("manufacturer", Build.MANUFACTURER));
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        for (Class<?> c : new Class<?>[] {Notifications.class, AnalyticsEvents.class, JamSdk.class}) {
            for (Field field : c.getFields()) {
                // get(null) works only because these fields are static.
                System.out.println(c.getSimpleName() + "." + field.getName() + " = " + field.get(null));
            }
        }
    }
}
