package reflex.util;

/**
 * Represents a callback function.
 */
public interface Callback {

    /**
     * Accepts the callback data.
     * 
     * @param data
     *            The data.
     */
    public void accept(Object data);
}
