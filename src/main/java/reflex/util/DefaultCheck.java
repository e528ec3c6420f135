/*
 * Adds nothing of its own and takes all its behaviour from ShulkerBoxBlockHelper.
 */
package reflex.util;

public class DefaultCheck extends ShulkerBoxBlockHelper
{
}
