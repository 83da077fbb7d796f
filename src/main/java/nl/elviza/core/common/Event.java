package nl.elviza.core.common;

/**
 * Wraps content that should be handled only once.
 */
public class Event {

    private final Object content;
    private boolean hasBeenHandled = false;

    public Event(Object content) {
        this.content = content;
    }

    /**
     * Only the first call returns the content; later calls return null, as does a null content.
     */
    public final Object getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /**
     * Returns the content whether or not it was handled, without marking it.
     */
    public final Object peekContent() {
        return content;
    }
}
