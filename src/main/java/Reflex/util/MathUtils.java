package reflex.util;
public class MathUtils { }
