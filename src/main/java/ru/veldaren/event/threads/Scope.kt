package ru.veldaren.event.threads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.StateFlow

// The containers of a scope by type; one scope per name.
public class Scope {

    /**
     * One container per type; a later put for the same name and type replaces the earlier one.
     */
    internal val containers: MutableMap<KClass<*>, StateFlow<*>> = mutableMapOf()

    /**
     * The cast relies on putContainer storing each container under the class of its own type.
     */
    @Suppress("UNCHECKED_CAST")
    public fun <T : Any> get(clazz: KClass<T>): StateFlow<T>? = containers[clazz] as StateFlow<T>?
}

private val scopes: MutableMap<String, Scope> = mutableMapOf()

// The current scope; outside any scope it holds no containers.
public val localScope = staticCompositionLocalOf { Scope() }

public fun <T : Any> putContainer(name: String, clazz: KClass<T>, container: StateFlow<T>) {
    scopes.getOrPut(name, ::Scope).containers[clazz] = container
}

@Composable
public fun scope(name: String, content: @Composable () -> Unit) {
    // An unknown name gets a new empty scope, so widget then fails its lookup.
    CompositionLocalProvider(localScope provides scopes.getOrPut(name, ::Scope), content = content)
}
