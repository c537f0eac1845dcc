// Stand-in for Fabric's entry class (obfuscated a.a.a.a.c; a(Context, kits) starts the given
// kits, here Crashlytics). Fabric is not served here and crash reports cannot be sent: the kits
// are kept in memory and nothing is started.
package a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class c {

    private static final List<Object> kits = new ArrayList<>();

    private c() {
    }

    public static void a(Context context, Object... kitsToStart) {
        synchronized (kits) {
            kits.addAll(Arrays.asList(kitsToStart));
        }
    }
}
