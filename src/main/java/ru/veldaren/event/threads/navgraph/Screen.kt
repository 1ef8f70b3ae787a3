/*
 * Holds a fixed name-to-widget map and a composable layout that receives that map whenever Content
 * is composed.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import ru.veldaren.event.threads.widget.Widget

public class Screen(
    private val widgets: Map<String, Widget>,
    private val content: @Composable ((Map<String, Widget>) -> Unit)
) {

    @Composable
    public fun Content() {
        content(widgets)
    }
}
