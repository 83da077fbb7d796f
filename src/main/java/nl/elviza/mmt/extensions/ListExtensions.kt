package nl.elviza.mmt.extensions

import kotlin.sequences.Sequence
import kotlin.sequences.takeWhile

/**
 * Keeps elements up to and including the first one that fails, so [1,2,3,4] with it < 3 gives
 * 1,2,3.
 */
fun <T> Sequence<T>.takeWhileInclusive(predicate: (T) -> Boolean): Sequence<T> {
    var shouldContinue = true
    return takeWhile{
        val result = shouldContinue
        // Once the predicate has returned false once, we're done
        shouldContinue = predicate(it)
        result
    }
}
