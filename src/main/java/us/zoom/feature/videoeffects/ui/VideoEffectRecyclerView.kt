/*
 * Lets a RecyclerView decide on each move whether its parent may take over the gesture. The drag
 * since the previous touch event is turned into an angle. Near-horizontal drags are left to the
 * parent, and steeper drags stop the parent from intercepting. Lifting or cancelling the touch
 * hands control back to the parent.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.atan2

class VideoEffectRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    private var lastTouchX = 0f
    private var lastTouchY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        e?.let {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = e.x
                    lastTouchY = e.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val offsetX = e.x - lastTouchX
                    val offsetY = e.y - lastTouchY
                    // abs folds upward drags onto the same 0..π range as downward ones; for
                    // example dx = 10, dy = 1 gives about 0.0997 rad, which is below the 15°
                    // limit, so the parent may intercept.
                    val touchAngle = abs(atan2(offsetY.toDouble(), offsetX.toDouble()))
                    // The angle is measured from the previous move rather than from the initial
                    // press, so each step of a drag is judged on its own.
                    lastTouchX = e.x
                    lastTouchY = e.y
                    if (touchAngle < ANGLE_LOW_LIMIT || touchAngle > ANGLE_HIGH_LIMIT) {
                        // 触摸区域不拦截，交由父容器处理
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    companion object {
        const val ANGLE_LOW_LIMIT = 0.2617993877991494        // 15°
        const val ANGLE_HIGH_LIMIT = 2.8797932657906435       // 165°
    }
}
