/*
 * Load, cancel and retry contract that exposes UI state as a Flow; the default retry simply calls
 * load.
 */
package nl.elviza.mmt;

import kotlinx.coroutines.flow.Flow;

public interface SwitchingVM {

    void cancel();

    void load();

    void retry();

    Flow getUiFlow();

    abstract class DefaultImpls {
        public static void retry(SwitchingVM vm) {
            vm.load();
        }
    }
}
