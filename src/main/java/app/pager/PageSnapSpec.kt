package app.pager

import i2.l_2

object PageSnapSpec : k1.a_2 {

    // Scroll source 2 gets back the whole remaining distance; every other source gets none.
    override fun g(index: Int, offset: Long, distance: Long): Long {
        return if (index == 2) {
            distance
        } else {
            z0.c_2.b
        }
    }

    /**
     * Same result as g gives for sources other than 2, whatever the index.
     */
    override fun e(index: Int, offset: Long): Long {
        return z0.c_2.b
    }

    /**
     * Wraps all of available; consumed is ignored.
     */
    override suspend fun h(consumed: Long, available: Long): l_2 {
        return l_2(available)
    }

}
