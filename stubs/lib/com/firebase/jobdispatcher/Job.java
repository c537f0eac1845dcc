// Stand-in for firebase-jobdispatcher's Job (com.firebase.jobdispatcher.Job) and its builder
// (setService, setTag, setExtras, build). The library is not served here. A job is also the
// parameters its service is started with.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {

    final Class<? extends JobService> service;
    final String tag;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
