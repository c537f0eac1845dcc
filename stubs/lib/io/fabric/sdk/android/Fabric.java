// Stand-in for Fabric's entry class under its own name (io.fabric.sdk.android.Fabric; a.a.a.a.c is
// the same class as the obfuscated code calls it): with(Context, kits) starts the kits, here the
// Twitter ones. Fabric is not served here: the kits are kept in memory and nothing is started.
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
