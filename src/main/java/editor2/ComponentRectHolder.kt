package editor2

import com.ixritra.android.data.model.ComponentRect

/**
 * Mutable holder for a component's rect.
 */
class ComponentRectHolder {

    /**
     * Null until a rect is assigned.
     */
    var componentRect: ComponentRect? = null
}
