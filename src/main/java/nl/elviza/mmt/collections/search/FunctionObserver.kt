/*
 * Adapts a Kotlin function into a lifecycle Observer that hands each value to that function.
 */
package nl.elviza.mmt.collections.search

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
	private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

	override fun getFunctionDelegate(): Function<*> = function

	/**
	 * Any Observer that is also a FunctionAdapter with the same delegate counts as equal, so
	 * separate wrappers of one function match.
	 */
	override fun equals(other: Any?) =
		other is Observer<*> &&
				other is FunctionAdapter &&
				functionDelegate == other.functionDelegate

	override fun hashCode() = functionDelegate.hashCode()

	override fun onChanged(event: T) = function(event)
}
