/*
 * Pairs a mutable name and url; equality and hashCode use both.
 */
package com.seltarel.imgedit.beans

data class SaveBean(
    var name: String,
    var url: String
)
