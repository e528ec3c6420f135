package reflex.util;
public class BoundedList<E> extends java.util.ArrayList<E> { public BoundedList(int n){} }
