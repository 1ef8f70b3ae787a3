/*
 * Drives the widget registry through a headless Compose host and checks the lines the widgets
 * show. host starts a Recomposer loop, composes content into a no-op applier, runs block while
 * state writes trigger recomposition, then cancels the loop. example registers a counter
 * container, builds a screen from three widget registrations and steps the counter from 0 to 2
 * inside host. The tests compare the shown lines and check the failure when no container exists.
 */
package ru.veldaren.event.threads

import androidx.compose.runtime.*
import androidx.compose.runtime.snapshots.Snapshot
import kotlin.test.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableStateFlow
import ru.veldaren.event.threads.navgraph.ScreenBuilder
import ru.veldaren.event.threads.widget.createWidget

// Headless host: composes content and runs each frame at once on the caller's thread.
suspend fun host(content: @Composable () -> Unit, block: suspend () -> Unit) = coroutineScope {
    val recomposer = Recomposer(coroutineContext)
    launch(object : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(System.nanoTime())
    }) { recomposer.runRecomposeAndApplyChanges() }
    // Lets the launched recompose loop start running before the content is set.
    yield()
    Composition(object : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) {}
        override fun insertBottomUp(index: Int, instance: Unit) {}
        override fun remove(index: Int, count: Int) {}
        override fun move(from: Int, to: Int, count: Int) {}
        override fun onClear() {}
    }, recomposer).setContent(content)
    // State writes made outside a snapshot reach the recomposer only after apply notifications, so
    // each global write sends them at once.
    val observer = Snapshot.registerGlobalWriteObserver { Snapshot.sendApplyNotifications() }
    block()
    observer.dispose()
    // Stops the recompose loop, which would otherwise keep coroutineScope from returning.
    coroutineContext.cancelChildren()
}

// A screen of widgets registered in all three forms, each showing the counter.
fun example(show: (String) -> Unit) = runBlocking {
    val counter = MutableStateFlow(0)
    putContainer("counter", Int::class, counter)
    val screen = ScreenBuilder().apply {
        registerWidget("total", createWidget<Int>("counter") { show("replaced $it") })
        // Same key as the line above; the expected output has one total with the "total" text, so
        // this registration replaces the first.
        registerWidget("total") { createWidget<Int>("counter") { show("total $it") } }
        registerWidget<Int> { createWidget<Int>("counter") { show("counter $it") } }
    }.build { widgets ->
        show("screen ${widgets.keys}")
        widgets.values.forEach { it.Content() }
    }
    host({ screen.Content() }) {
        for (next in 1..2) {
            counter.value = next
            // Gives the recomposer a turn to show each value before the next write.
            delay(10)
        }
    }
}

fun main() = example(::println)

class ExampleTest {

    @Test
    fun widgetsShowEachState() {
        val shown = mutableListOf<String>()
        example { shown += it }
        assertEquals(listOf("screen [total, counter]") + (0..2).flatMap { listOf("total $it", "counter $it") }, shown)
    }

    @Test
    fun missingContainerFails() {
        // Outside any scope call, localScope gives an empty Scope, so no String container is found
        // and composition throws.
        val error = assertFailsWith<IllegalStateException> {
            runBlocking { host({ createWidget<String>("counter") {}.Content() }) {} }
        }
        assertEquals("Container with name: String was missing.", error.message)
    }
}
