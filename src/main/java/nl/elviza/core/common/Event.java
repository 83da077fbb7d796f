/*
 * Holds a value that getContentIfNotHandled returns only on its first call, then null, while
 * peekContent always returns it.
 */
package nl.elviza.core.common;

/**
 * Wraps content that should be handled only once.
 */
public class Event<T> {

    private final T content;
    /**
     * Set by the first getContentIfNotHandled call and never cleared.
     */
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    public final T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public final T peekContent() {
        return content;
    }
}
