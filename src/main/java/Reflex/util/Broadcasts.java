package reflex.util;
public class Broadcasts { }
