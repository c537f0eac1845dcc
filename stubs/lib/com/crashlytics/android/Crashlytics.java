// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics) and its builder:
// Builder.core(core) sets the core settings (CrashlyticsCore), Builder.build() builds the kit.
// Crashlytics is not served here; the kit only holds its settings.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public final class Crashlytics {

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static final class Builder {
        private CrashlyticsCore core;

        public Builder() {
        }

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
