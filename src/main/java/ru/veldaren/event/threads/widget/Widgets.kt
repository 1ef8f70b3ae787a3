package ru.veldaren.event.threads.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import kotlin.reflect.KClass
import ru.veldaren.event.threads.localScope
import ru.veldaren.event.threads.scope

// Builds a widget that renders the state of the container of type T inside a scope named after the widget.
public inline fun <reified T : Any> createWidget(
    name: String,
    noinline block: @Composable (T) -> Unit
): Widget = object : Widget {
    // This is also the scope name, so it must match the name given to putContainer, not the key
    // the widget is registered under.
    override val name: String = name

    @Composable
    override fun Content() {
        // Each widget opens its own scope, so two widgets with the same name share that scope
        // name.
        scope(name = name) {
            // For Int, T::class is the same key that putContainer(..., Int::class, ...) stores
            // under.
            widget(T::class) { block(it) }
        }
    }
}

// Collects the state of the current scope's container for clazz and passes it to content.
@Composable
public fun <T : Any> widget(clazz: KClass<T>, content: @Composable (T) -> Unit)  {
    // Throws when the current scope has no container for clazz.
    val container = localScope.current.get(clazz) ?: error("Container with name: ${clazz.simpleName} was missing.")
    // Recomposes content whenever the container emits a new state.
    val state by container.collectAsState()
    content(state)
}
