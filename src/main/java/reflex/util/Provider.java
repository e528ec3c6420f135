/*
 * Declares one source of a raw, untyped List of items for implementors to supply.
 */
package reflex.util;

import java.util.List;

public interface Provider
{
    List items();
}
