/*
 * Fixes the check category at CUSTOM, so subclasses pass only name, description and cheat.
 */
package reflex.util;

import rip.reflex.api.Cheat;

public class CustomCheck
       extends BaseCheck
{
    public CustomCheck(String name, String description, Cheat cheat)
    {
        super(name, description, CheatCategory.CUSTOM, cheat);
    }
}
