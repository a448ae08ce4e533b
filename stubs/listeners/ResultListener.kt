// Stand-in for the request function of Google's data transport library (not on the class path):
// turns a request into its response.
package listeners

fun interface ResultListener {
    fun apply(o: Any?): Any?
}
