/*
 * Collects named widgets into a mutable map, then build snapshots them into a Screen with its
 * layout composable.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import ru.veldaren.event.threads.widget.Widget

public class ScreenBuilder() {

    private val widgets: MutableMap<String, Widget> = mutableMapOf()

    // Registers the widget under its own name; the block is invoked once.
    public inline fun <reified T : Any> registerWidget(noinline block: () -> Widget) {
        block().also { registerWidget(it.name, it) }
    }

    public fun registerWidget(name: String, block: () -> Widget) {
        // The block runs immediately; reusing a name replaces the earlier widget.
        widgets[name] = block()
    }

    public fun registerWidget(name: String, widget: Widget) {
        widgets[name] = widget
    }

    /**
     * toMap copies, so registrations after build leave the Screen unchanged.
     */
    public fun build(content: @Composable (Map<String, Widget>) -> Unit): Screen = Screen(widgets.toMap(), content)
}
