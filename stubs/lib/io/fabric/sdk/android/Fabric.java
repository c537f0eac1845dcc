// Stand-in for Fabric's entry class (io.fabric.sdk.android.Fabric): with(Context, kits) starts the
// kits, here Crashlytics and the Twitter ones. Fabric is not served here: the kits are kept in memory
// and nothing is started.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static final List<Object> kits = new ArrayList<>();

    private Fabric() {
    }

    public static void with(Context context, Object... kitsToStart) {
        synchronized (kits) {
            kits.addAll(Arrays.asList(kitsToStart));
        }
    }
}
