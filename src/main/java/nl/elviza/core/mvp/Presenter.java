/*
 * Lets a view attach and detach, follows lifecycle events, saves and restores through a Bundle,
 * and exposes a UUID.
 */
package nl.elviza.core.mvp;

import android.os.Bundle;

import java.util.UUID;

public interface Presenter {

    void attachView(Object view);

    void detachView();

    void onCreated();

    void onRestored(Bundle savedState);

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    UUID getId();
}
