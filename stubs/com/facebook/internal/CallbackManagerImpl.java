// Stand-in for the Facebook SDK's CallbackManagerImpl (facebook-core), the sign-in SDK's.
// Sign-in is not rebuilt: no callbacks are registered, so no activity result is ever handled.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false in this stub, unlike the Facebook SDK, which passes results to registered
        // callbacks.
        return false;
    }
}
