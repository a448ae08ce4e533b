package p.k.d.a

/** Dagger's `dagger.internal.Preconditions` builder check (Dagger is not on the class path). */
object Preconditions {
    /** Throws when the builder was not given [type]. */
    @JvmStatic
    fun <T> checkBuilderRequirement(requirement: T?, type: Class<T>) {
        if (requirement == null) throw IllegalStateException(type.canonicalName + " must be set")
    }
}
