package p.k.d.a

/** Dagger's `Preconditions` (Dagger is not on the class path). */
object c {
    /** The builder's check under its hidden name: a component that was not given throws. */
    @JvmStatic
    fun <T> t0(requirement: T?, type: Class<T>) {
        if (requirement == null) throw IllegalStateException(type.canonicalName + " must be set")
    }
}
