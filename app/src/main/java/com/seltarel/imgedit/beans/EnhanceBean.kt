/*
 * Pairs a mutable name with a read-only Int image; name comes first in the constructor.
 */
package com.seltarel.imgedit.beans

data class EnhanceBean(var name: String, val img: Int)
