/*
 * Answer carrying a single nullable string value.
 */
package com.seltarel.imgedit.beans

data class SwitchBean(var value: String?)
