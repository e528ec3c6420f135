package logging;

//************************************************************************************
public class LogException extends RuntimeException { public LogException(String messageString, final Throwable ioException) { super(messageString, ioException); } } //class
//************************************************************************************
