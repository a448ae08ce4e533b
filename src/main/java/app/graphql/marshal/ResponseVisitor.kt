/*
 * Declares callbacks fired while walking a response: list sizes and values, objects and fragments
 * with their operation variables, scalars, nulls, resolved values and completion.
 */
package app.graphql.marshal

import com.apollographql.apollo.api.ResponseField

interface ResponseVisitor<R> {
  fun onListItemCount(count: Int)
  fun onListValues(values: List<*>)
  fun onObject(field: ResponseField, variables: com.apollographql.apollo.api.Operation.Variables)
  fun onFragment(field: ResponseField, variables: com.apollographql.apollo.api.Operation.Variables)
  fun onResolved(value: Any?)
  fun onNull()
  fun onComplete()
  fun onScalar(field: ResponseField, value: R)
  fun onDeferredScalar(field: ResponseField, value: R)
}
