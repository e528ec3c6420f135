/*
 * Interface for getting a label and a name for a boolean flag.
 */
package reflex.util;

public interface LabelProvider {

    String labelFor(boolean background);

    String nameFor(boolean background);

}
