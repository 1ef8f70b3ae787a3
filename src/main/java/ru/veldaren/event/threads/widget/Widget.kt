/*
 * Contract for a named composable unit of UI that renders itself.
 */
package ru.veldaren.event.threads.widget

import androidx.compose.runtime.Composable

public interface Widget {

    public val name: String

    @Composable
    public fun Content()
}
