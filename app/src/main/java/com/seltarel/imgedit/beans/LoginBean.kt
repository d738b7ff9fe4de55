/*
 * Login answer; LoginActivity stores its token after signing in.
 */
package com.seltarel.imgedit.beans

data class LoginBean(var token: String?)
