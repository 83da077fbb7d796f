/*
 * An abstract receiver of one value or one error that also holds a list of subscriptions, so
 * unsubscribing it unsubscribes everything added through it.
 */
package rx;

import rx.internal.util.SubscriptionList;

public abstract class SingleSubscriber<T> implements Subscription {

    private final SubscriptionList cs;

    public SingleSubscriber() {
        this.cs = new SubscriptionList();
    }

    public abstract void onSuccess(Object value);

    public abstract void onError(Throwable error);

    public final void add(Subscription s) {
        cs.add(s);
    }

    @Override
    public final void unsubscribe() {
        cs.unsubscribe();
    }

    @Override
    public final boolean isUnsubscribed() {
        return cs.isUnsubscribed();
    }
}
