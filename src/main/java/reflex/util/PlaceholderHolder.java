/*
 * Declares an empty package-private class that has no members.
 */
package reflex.util;

class PlaceholderHolder
{
}
