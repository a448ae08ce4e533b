package com.ixritra.android.data.model

/**
 * A project that went into an order, kept in OrderedProjectDao under its project id.
 */
class OrderedProject(override var id: String?) : PaperModel
