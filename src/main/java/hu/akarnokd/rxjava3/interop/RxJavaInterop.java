package hu.akarnokd.rxjava3.interop;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Objects;

import rx.Observable;

/**
 * Utility class that interoperate RxJava 1.x and 3.x main base types.
 */
public abstract class RxJavaInterop {
    /**
     * Wrap a v1 {@link Observable} into a v3 {@link Flowable}.
     * @param source the source v1 Observable to wrap into a v3 Flowable
     * @return the new Flowable instance
     */
    public static Flowable toV3Flowable(Observable source) {
        // Rejects a null source right away with a NullPointerException, so the wrapper never
        // receives null.
        Objects.requireNonNull(source, "source is null");
        return new ObservableV1ToFlowableV3(source);
    }
}
