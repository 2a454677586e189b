// Stand-in for the Facebook SDK's AuthenticationToken (facebook-core): only the type LoginResult names.
package com.facebook;

public class AuthenticationToken {
}
