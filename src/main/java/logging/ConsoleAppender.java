package logging;

import java.io.PrintStream;

//*****************************************************************************
public  final  class ConsoleAppender extends  Appender {          //class
//*****************************************************************************

 public ConsoleAppender() { super(); }

 public void doAppend(LogRecord m, Formatter f) {
 final PrintStream p = m.getLevel() == Level2.ERROR ? System.err : System.out;
 p.println(f.format(m));
 }
}                                                           //class
