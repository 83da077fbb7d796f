/*
 * A view's data is either loading, a successful untyped value, or a failure, as read by the
 * observers.
 */
package nl.elviza.mmt

sealed class ViewState {
    class Loading : ViewState()
    class Success(val value: Any?) : ViewState()
    class Error(val error: Throwable) : ViewState()
}
