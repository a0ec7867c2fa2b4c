/*
 * Reserves a gap of dividerHeight pixels under every RecyclerView item and fills it with a bar of
 * dividerColor as wide as the list. The orientation is checked when the object is built, but it
 * does not affect the offsets or the drawing.
 */
package app.jaldenex.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    orientation: Int,
    private val dividerHeight: Int,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private var dividerPaint: Paint? = null

    init {
        // Any value other than VERTICAL or HORIZONTAL throws at construction.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL)
            throw IllegalArgumentException("Please input orientation!!!")
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = dividerColor }
        dividerPaint?.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets the gap, the last one too. For example, dividerHeight 2 adds 2 px below
        // each row.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childAt = parent.getChildAt(i)
            val params = childAt.layoutParams as RecyclerView.LayoutParams
            val left = 0
            // The bar starts below the child's bottom margin. A child with bottom 300 and margin 8
            // with dividerHeight 2 gets a bar from 308 to 310, inside the space reserved by
            // getItemOffsets.
            val top = childAt.bottom + params.bottomMargin
            val right = parent.width
            val bottom = top + dividerHeight
            dividerPaint?.let { paint ->
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            }
        }
    }
}
