/*
 * Holds five mutable Double values; as a data class, two instances are equal when all five match.
 */
package com.seltarel.imgedit.beans

data class PersonInfo(
        var height: Double,
        var left: Double,
        var score: Double,
        var top: Double,
        var width: Double
)
