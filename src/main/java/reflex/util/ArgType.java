package reflex.util;

/** The kinds of a subcommand's arguments: an online player's name, or text. */
public enum ArgType {
    PLAYER,
    STRING
}
