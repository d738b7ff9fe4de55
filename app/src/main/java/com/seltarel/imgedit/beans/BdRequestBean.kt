/*
 * Holds six token and session fields, all mutable, with expires_in as an Int.
 */
package com.seltarel.imgedit.beans

data class BdRequestBean(
    var access_token: String,
    var expires_in: Int,
    var refresh_token: String,
    var scope: String,
    var session_key: String,
    var session_secret: String
) {
    /**
     * Replaces the generated toString and wraps each String value in single quotes, e.g.
     * access_token='abc'.
     */
    override fun toString(): String {
        return "BdRequestBean(access_token='$access_token', expires_in=$expires_in, refresh_token='$refresh_token', scope='$scope', session_key='$session_key', session_secret='$session_secret')"
    }
}
