// Stand-in for the Twitter kit's core (not served here): the kit Fabric starts, with the app's
// credentials. Nothing here signs in or calls Twitter.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
