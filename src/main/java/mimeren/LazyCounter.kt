/*
 * Reports the count kept in a state holder built from the initial count, reading its current value
 * on each call.
 */
package mimeren

import network.ApolloRequestSerializer
import state.ValueHolder

class LazyCounter(initialCount: Int, val predicate: (CountState) -> Boolean) : CountProvider {

    val countState: ValueHolder<CountState> = ApolloRequestSerializer.createState(CountState(initialCount))

    override fun count(): Int {
        return countState.value.count
    }
}
