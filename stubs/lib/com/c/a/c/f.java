// Stand-in for the Crashlytics core settings (obfuscated com.c.a.c.f) and their builder: a()
// starts the builder, Builder.a(Boolean) sets whether reporting is disabled, Builder.a() builds.
// Crashlytics is not served here; the object only holds the setting.
package com.c.a.c;

public final class f {

    private final boolean disabled;

    private f(boolean disabled) {
        this.disabled = disabled;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private boolean disabled;

        private Builder() {
        }

        public Builder a(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public f a() {
            return new f(disabled);
        }
    }
}
