package logging;

/**
 * <br/> A formatter is used to generate strings from {@link LogRecord}.
 * */
public interface Formatter
{
    String format(LogRecord record);

    Formatter NONE = new LogFormatter();
}
