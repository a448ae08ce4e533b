/*
 * Runtime field marker that AnnotationExclusionStrategy reads to make Gson skip the field.
 */
package app.ui2

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class GsonExcluded
