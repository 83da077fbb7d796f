// Stand-in for com.sebaslogen.resaca (Resaca): ViewModels scoped to a Composable, kept across recompositions,
// configuration changes and the back stack, cleared once their Composable is gone (and their key out of scope).
package com.sebaslogen.resaca

import android.view.Choreographer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisallowComposableCalls
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import java.util.UUID

/** Tells whether a key is still in scope, so its ViewModel is kept while its Composable is away. */
typealias KeyInScopeResolver<K> = (key: K) -> Boolean

@Composable
fun <T : ViewModel> viewModelScoped(key: Any? = null, builder: @DisallowComposableCalls () -> T): T =
    scoped(key, { false }, builder)

@Composable
fun <T : ViewModel, K : Any> viewModelScoped(key: K, keyInScopeResolver: KeyInScopeResolver<K>, builder: @DisallowComposableCalls () -> T): T =
    scoped(key, { keyInScopeResolver(key) }, builder)

/** Keeps the ViewModels keyed with one of these keys alive while the keys stay in the list and this Composable stays. */
@Composable
fun <K : Any> rememberKeysInScope(inputListOfKeys: Collection<K>): KeyInScopeResolver<K> {
    val container = rememberContainer()
    val keys = rememberUpdatedState(inputListOfKeys.toSet())
    val inComposition = remember { booleanArrayOf(true) }
    SideEffect { container.purgeIfResumed() }
    DisposableEffect(Unit) { onDispose { inComposition[0] = false; container.purgeIfResumed() } }
    return remember { { key: K -> inComposition[0] && key in keys.value } }
}

@Composable
private fun <T : ViewModel> scoped(key: Any?, inScope: () -> Boolean, builder: () -> T): T {
    val container = rememberContainer()
    val entryKey = rememberSaveable { UUID.randomUUID().toString() } to key
    val viewModel = remember(entryKey) { container.get(entryKey, inScope, builder) }
    DisposableEffect(entryKey) {
        container.attach(entryKey, inScope)
        onDispose { container.detach(entryKey) }
    }
    return viewModel
}

@Composable
private fun rememberContainer(): ScopedViewModelContainer {
    val owner = checkNotNull(LocalView.current.findViewTreeViewModelStoreOwner()) { "No ViewModelStoreOwner for this Composable" }
    val lifecycleOwner = LocalLifecycleOwner.current
    val container = remember(owner) {
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>) = ScopedViewModelContainer() as V
        })[ScopedViewModelContainer::class.java]
    }
    DisposableEffect(container, lifecycleOwner) {
        container.lifecycle = lifecycleOwner.lifecycle
        // Composables left while in the background or during a configuration change are checked on return,
        // two frames later, once the returning Composables have been composed again.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) Choreographer.getInstance().run { postFrameCallback { postFrameCallback { container.purge() } } }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    return container
}

/** Held by the ViewModelStoreOwner; one ViewModelStore per scoped ViewModel, cleared when that ViewModel goes. */
internal class ScopedViewModelContainer : ViewModel() {
    // attached is null until the Composable that asked for it has been applied.
    private class Entry(val store: ViewModelStore, var inScope: () -> Boolean, var attached: Int? = null)

    private val entries = mutableMapOf<Any, Entry>()
    var lifecycle: Lifecycle? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> get(key: Any, inScope: () -> Boolean, builder: () -> T): T {
        val entry = entries.getOrPut(key) { Entry(ViewModelStore(), inScope) }.also { it.inScope = inScope }
        return ViewModelProvider(entry.store, object : ViewModelProvider.Factory {
            override fun <V : ViewModel> create(modelClass: Class<V>) = builder() as V
        })[ViewModel::class.java] as T
    }

    fun attach(key: Any, inScope: () -> Boolean) {
        entries[key]?.apply { attached = (attached ?: 0) + 1; this.inScope = inScope }
    }

    fun detach(key: Any) {
        entries[key]?.apply { attached = attached!! - 1 }
        purgeIfResumed()
    }

    // Only while resumed: a Composable disposed otherwise may come back after a configuration change or from the back stack.
    fun purgeIfResumed() {
        if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) purge()
    }

    fun purge() {
        entries.values.removeAll { entry -> (entry.attached == 0 && !entry.inScope()).also { if (it) entry.store.clear() } }
    }

    override fun onCleared() {
        entries.values.forEach { it.store.clear() }
        entries.clear()
    }
}
