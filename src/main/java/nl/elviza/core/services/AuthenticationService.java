/*
 * Declares a suspending device-token getter and a block-running call returning an Rx Single.
 */
package nl.elviza.core.services;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import rx.Single;

public interface AuthenticationService {
    Object getDeviceTokenSuspend(Continuation $completion);

    Single callWithDeviceToken(Function1 block);
}
