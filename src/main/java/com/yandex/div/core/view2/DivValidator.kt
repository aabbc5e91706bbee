/*
 * Validates a Div before layout: non-grid Divs pass, while a grid is replayed item by item into
 * columns and fails on overlap, on a span past the last column, on a wrap-content axis whose items
 * are all match-parent, or on uneven final rows.
 */
package com.yandex.div.core.view2

import com.yandex.div.internal.Assert
import com.yandex.div.internal.core.DivVisitor
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div2.Div
import com.yandex.div2.DivSize

internal open class DivValidator : DivVisitor<Boolean>() {
    override fun defaultVisit(data: Div, resolver: ExpressionResolver): Boolean {
        return true
    }

    override fun visit(data: Div.Grid, resolver: ExpressionResolver): Boolean {
        val columnCount: Int = data.value.columnCount.evaluate(resolver).toIntSafely()
        // Each cell holds how many more rows its column stays occupied.
        val table = IntArray(columnCount)
        var matchParentWidthCount = 0
        var matchParentHeightCount = 0
        for (div in data.value.items) {
            // Advances to the row where the least-occupied column frees up; e.g. with 2 columns
            // and table [2,1], min 1 picks index 1 and the table becomes [1,0].
            val minOccupancy = table.minOrNull() ?: 0
            val firstFreeSpaceColIndex = table.indexOf(minOccupancy)
            for (i in 0 until columnCount) {
                table[i] = maxOf(0, table[i] - minOccupancy)
            }
            val columnSpan = div.value().columnSpan
                ?.evaluate(resolver)?.toIntSafely() ?: 1
            val rowSpan = div.value().rowSpan
                ?.evaluate(resolver)?.toIntSafely() ?: 1

            val freeSpaceIndexes = firstFreeSpaceColIndex until firstFreeSpaceColIndex + columnSpan
            // An item whose span runs past the last column cannot fit; e.g. span 2 starting at
            // index 1 of 2 columns gives last 2, which equals the size.
            if (freeSpaceIndexes.last >= table.size) return false
            for (i in freeSpaceIndexes) {
                if (table[i] > 0) return false
                table[i] = rowSpan
            }

            if (div.value().width is DivSize.MatchParent) {
                matchParentWidthCount++
            }
            if (div.value().height is DivSize.MatchParent) {
                matchParentHeightCount++
            }
        }

        if (data.value.width is DivSize.WrapContent && matchParentWidthCount == data.value.items.size) {
            return false
        }

        if (data.value.height is DivSize.WrapContent && matchParentHeightCount == data.value.items.size) {
            return false
        }

        // Every column must end with the same remaining rows, so the last row is filled evenly.
        return table.all { it == table.first() }
    }

    open fun validate(div: Div, resolver: ExpressionResolver): Boolean = visit(div, resolver)
}

// Clamps to the Int range, reporting values that don't fit.
private fun Long.toIntSafely(): Int {
    // Shifting right by 31 leaves 0 or -1 only for values within Int range; 2^31 gives 1 and is
    // clamped to Int.MAX_VALUE.
    val highBits = this shr 31
    if (highBits == 0L || highBits == -1L) {
        return toInt()
    }
    if (Assert.isEnabled()) {
        Assert.fail("Unable convert '$this' to Int")
    }
    return if (this > 0L) Int.MAX_VALUE else Int.MIN_VALUE
}
