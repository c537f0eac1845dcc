// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager: Factory.create(),
// onActivityResult), which is not served here. The stand-in login (LoginManager) answers its
// callback itself, so no activity result is ever the Facebook login's: onActivityResult handles none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
