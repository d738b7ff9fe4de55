/*
 * Holds a read-only Int image plus name, content, time and number, all mutable Strings.
 */
package com.seltarel.imgedit.beans

data class CourseBean(val img: Int, var name: String, var content:String, var time: String, var number: String)
