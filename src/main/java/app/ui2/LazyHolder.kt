package app.ui2

open class LazyHolder<T, A>(creator: (A) -> T) {

    // region Variables
    @Volatile
    private var instance: T? = null
    private var creator: ((A) -> T)?
    // endregion

    // region Constructor
    init {
        this.creator = creator
    }
    // endregion

    // region Public Methods
    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        // The volatile read skips locking once the instance exists. The creator is dropped after
        // its single use.
        instance ?: creator!!(arg).apply {
            instance = this
            creator = null
        }
    }
    // endregion

}
