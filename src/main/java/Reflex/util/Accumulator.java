package reflex.util;
public class Accumulator { public Accumulator(int n){} }
