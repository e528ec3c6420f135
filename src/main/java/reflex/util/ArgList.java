package reflex.util;

import java.util.ArrayList;
import java.util.Arrays;

/** A subcommand's arguments as typed (after the subcommand's name), for subcommands that describe none. */
public class ArgList extends ArrayList<String> {

    /**
     * Copies args into a new list, so changes here do not touch the array.
     */
    ArgList(String[] args) {
        super(Arrays.asList(args));
    }
}
