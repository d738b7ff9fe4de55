/*
 * Wraps one mutable image path String, so data class equality compares only that path.
 */
package com.seltarel.imgedit.beans

data class ImageBean(var imagePath: String)
