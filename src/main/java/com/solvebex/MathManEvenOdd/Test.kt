/*
 * Generates two random operands when created and treats two instances as equal when their sums
 * match.
 */
package com.solvebex.MathManEvenOdd

import kotlin.random.Random

class Test {
    private val min = 5
    private val max = 20
    var random: Random = Random.Default
    /**
     * nextInt(16) yields 0 to 15, so each operand falls between 5 and 20 inclusive.
     */
    var num1 = min + random.nextInt(max - min + 1)
    var num2 = min + random.nextInt(max - min + 1)
    fun equals(obj: Test): Boolean {
        return sum == obj.sum
    }

    val sum: Int
        get() = num1 + num2
}
