// Stand-in for Facebook Audience Network's AudienceNetworkActivity, the screen a full-screen ad
// shows in; the app only tests for it with instanceof.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
