package reflex.util;

public class DefaultCheck extends TypeHandler
{
}
