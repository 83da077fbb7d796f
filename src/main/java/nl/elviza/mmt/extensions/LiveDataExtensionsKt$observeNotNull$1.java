/*
 * Wraps a one-argument Kotlin function as a LiveData Observer that passes each changed value to it
 * and silently skips null values.
 */
package nl.elviza.mmt.extensions;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LiveDataExtensionsKt$observeNotNull$1 implements Observer {
    final Function1 observer;

    public LiveDataExtensionsKt$observeNotNull$1(Function1 function1) {
        this.observer = function1;
    }

    @Override
    public final void onChanged(Object obj) {
        if (obj != null) {
            observer.invoke(obj);
        }
    }
}
