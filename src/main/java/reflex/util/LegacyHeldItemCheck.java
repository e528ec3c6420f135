/*
 * Declares no members, so it behaves exactly as OffHandBlockHelper.
 */
package reflex.util;

public class LegacyHeldItemCheck extends OffHandBlockHelper {

}
