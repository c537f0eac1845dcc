// Stand-in for the Twitter kit's tweet composer (not served here): Builder(context).text(..)
// .createIntent() gives an ACTION_SEND of the text to the Twitter app (com.twitter.android).
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

public class TweetComposer {

    public static final String twitterPackage = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(twitterPackage);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return intent;
        }
    }
}
