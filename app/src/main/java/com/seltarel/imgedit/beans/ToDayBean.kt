/*
 * img is a read-only Int, while name, number and id remain mutable strings.
 */
package com.seltarel.imgedit.beans

data class ToDayBean(val img: Int, var name: String, var number: String, var id: String)
