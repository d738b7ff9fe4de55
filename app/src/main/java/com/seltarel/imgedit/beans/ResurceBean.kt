/*
 * Wraps a single mutable String, img, in a data class.
 */
package com.seltarel.imgedit.beans

data class ResurceBean(var img:String)
