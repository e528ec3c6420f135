package reflex.util;
public abstract class Task implements Runnable { public Task(String n){} }
