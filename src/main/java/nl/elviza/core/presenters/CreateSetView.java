package nl.elviza.core.presenters;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import nl.elviza.core.domain.ArtSet;
import nl.elviza.core.services.UserToken;

import rx.Single;

public interface CreateSetView {
    void addSuccessful(ArtSet artSet);

    void presentError(Throwable error, Function0<Unit> action);

    void presentLoadingState(boolean loading);

    /**
     * Login is asynchronous: the view returns a Single that emits the user's token.
     */
    Single<UserToken> presentLogin(String reason);
}
