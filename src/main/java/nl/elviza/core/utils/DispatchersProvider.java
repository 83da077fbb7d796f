/*
 * getMain returns the main coroutine dispatcher, looked up from Dispatchers on its first call and
 * cached after that.
 */
package nl.elviza.core.utils;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public class DispatchersProvider {

    /**
     * Kotlin lazy defaults to synchronized initialization, so concurrent first calls resolve the
     * dispatcher once.
     */
    private final Lazy mainDelegate = LazyKt.lazy(() -> Dispatchers.getMain());

    private final Lazy ioDelegate = LazyKt.lazy(() -> Dispatchers.getIO());

    public final CoroutineDispatcher getMain() {
        return (CoroutineDispatcher) mainDelegate.getValue();
    }
}
