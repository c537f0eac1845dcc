/*
 * Drag edges, each with a fixed degree value; DEFAULT evaluates to -90.
 */
package com.sydeza.paperboy.customui.swipe

enum class DragEdge private constructor(val degrees: Int) {

    DEFAULT(90- 180),

    LEFT(90* 2),

    RIGHT(0),

    BOTTOM(90)
}
