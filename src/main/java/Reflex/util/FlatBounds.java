package reflex.util;
public class FlatBounds { public FlatBounds(double a,double b,double c,double d,double e,double f){} }
