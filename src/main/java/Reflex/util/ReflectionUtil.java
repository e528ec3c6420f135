package reflex.util;
public class ReflectionUtil { }
