/*
 * Serializable wrapper around one value fixed at construction, visible only inside its package.
 */
package reflex.util;

import java.io.Serializable;

class ValueHolder
implements Serializable {
    /**
     * Kept fixed so that streams written earlier stay readable while this class's fields are
     * unchanged.
     */
    private static final long serialVersionUID = 2597219357509132296L;
    private final Object value;

    ValueHolder(Object value) {
        this.value = value;
    }

    Object getValue() {
        return this.value;
    }
}
