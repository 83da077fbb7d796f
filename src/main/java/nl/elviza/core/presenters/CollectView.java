package nl.elviza.core.presenters;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import nl.elviza.core.domain.ArtSet;
import nl.elviza.core.services.UserToken;

import rx.Single;

public interface CollectView {
    /**
     * Each error comes with a Function0<Unit> action that the view may invoke.
     */
    void addToListErrored(Throwable error, Function0<Unit> action);

    void addToListSucceeded(ArtSet artSet);

    void presentError(Throwable error, Function0<Unit> action);

    void presentLoadingState();

    /**
     * Login answers asynchronously: the view returns a Single that emits the user's token.
     */
    Single<UserToken> presentLogin(String reason);

    void presentUserSets(List<ArtSet> list);
}
