// Stand-in for the Facebook SDK's AccessToken (facebook-core): only the type LoginResult names.
package com.facebook;

public class AccessToken {
}
