/*
 * Callback interface that receives one PlayerData object through accept.
 */
package reflex.util;

public interface DataCallback
{
    void accept(final PlayerData data);
}
