/*
 * Writes log records to the console.
 */
package logging;

import java.io.PrintStream;

//*****************************************************************************
public  final  class ConsoleAppender extends  Appender {          //class
//*****************************************************************************

 public ConsoleAppender() { super(); }

 public void doAppend(LogRecord record, Formatter formatter) {
 // ERROR records go to standard error; every other level goes to standard output.
 final PrintStream stream = record.getLevel() == Level2.ERROR ? System.err : System.out;
 stream.println(formatter.format(record));
 }
}                                                           //class
