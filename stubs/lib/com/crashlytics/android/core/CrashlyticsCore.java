// Stand-in for the Crashlytics core settings (com.crashlytics.android.core.CrashlyticsCore) and
// their builder: Builder.disabled(boolean) sets whether reporting is disabled, Builder.build()
// builds. Crashlytics is not served here; the object only holds the setting.
package com.crashlytics.android.core;

public final class CrashlyticsCore {

    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static final class Builder {
        private boolean disabled;

        public Builder() {
        }

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
