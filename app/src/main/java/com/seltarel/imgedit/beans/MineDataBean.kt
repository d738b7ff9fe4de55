/*
 * Profile answer; EditMineDataActivity fills its name box from nickname.
 */
package com.seltarel.imgedit.beans

data class MineDataBean(var nickname: String?, var mobile: String?, var avatar: String?)
