package reflex.util;
public class BlockUtils { }
