/*
 * Contract for showing a loading indicator, with a dismissal callback, and for dismissing it.
 */
package nl.elviza.mmt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

interface LoadingPresenter {

    void show(Function0<Unit> dismissLoadingCallback);

    void dismiss();
}
