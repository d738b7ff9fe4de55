package com.seltarel.imgedit.beans

/**
 * Answer of the code check; user_id is what forgetPassWord takes next.
 */
data class ObjectBean(var user_id: String?)
