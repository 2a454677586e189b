package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/** This class represents the result of a login, which
 * contains the new AccessToken and the recently granted or declined permissions.
 *
 * @property accessToken The new AccessToken.
 * @property authenticationToken The new AuthenticationToken.
 * @property recentlyGrantedPermissions The set of recently granted permissions.
 * @property recentlyDeniedPermissions The set of recently declined permissions.
 */
data class LoginResult @JvmOverloads constructor(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
)
