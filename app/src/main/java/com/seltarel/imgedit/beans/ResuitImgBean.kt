/*
 * Groups three strings, a Long log_id, an Int person_num and a list of PersonInfo records.
 * person_num is stored apart from person_info, and nothing here keeps it equal to the list's size.
 */
package com.seltarel.imgedit.beans

data class ResuitImgBean(
    var foreground: String,
    var labelmap: String,
    var log_id: Long,
    var person_info: List<PersonInfo>,
    var person_num: Int,
    var scoremap: String
) {
    /**
     * Replaces the generated toString so that the three string fields appear in single quotes.
     */
    override fun toString(): String {
        return "ResuitImgBean(foreground='$foreground', labelmap='$labelmap', log_id=$log_id, person_info=$person_info, person_num=$person_num, scoremap='$scoremap')"
    }
}
