// Stand-in for the Crashlytics kit (obfuscated com.c.a.a) and its builder: a() starts the builder,
// Builder.a(core) sets the core settings (com.c.a.c.f), Builder.a() builds the kit. Crashlytics is
// not served here; the kit only holds its settings.
package com.c.a;

import com.c.a.c.f;

public final class a {

    private final f core;

    private a(f core) {
        this.core = core;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private f core;

        private Builder() {
        }

        public Builder a(f core) {
            this.core = core;
            return this;
        }

        public com.c.a.a a() {
            return new com.c.a.a(core);
        }
    }
}
