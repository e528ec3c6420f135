package reflex.util;
public class RandomStrings { }
