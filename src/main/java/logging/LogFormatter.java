/*
 * Turns a log record into one line: an opening bracket, the date, a marker, the level padded to
 * five characters, a separator and the message. The date pattern, marker and separator come from a
 * table decoded once when the class loads. The last record and its text are kept, so an equal
 * record formatted twice in a row gets the stored string back without being rebuilt.
 */
package logging;

import java.text.SimpleDateFormat;
import java.util.Collections;

public final class LogFormatter implements Formatter {

  private static final String[] parts;

  // decodes the packed string table: each chunk is prefixed by its length and xor-masked
  static {
    final String[] decoded = new String[3];
    int count = 0;
    final String packed = "";
    final int packedLength = packed.length();
    // Only the first chunk's length is fixed here; each later chunk's length is read from the char
    // just before it.
    char chunkLength = '\b';
    int index = -1;
    while (true) {
      if (packed.isEmpty()) break;
      index++;
      final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 56;
            break;
          case 1:
            mask = 83;
            break;
          case 2:
            mask = 37;
            break;
          case 3:
            mask = 24;
            break;
          case 4:
            mask = 81;
            break;
          case 5:
            mask = 107;
            break;
          default:
            mask = 24;
            break;
        }
        // The mask repeats every seven positions within a chunk and is combined with a second
        // constant before the char is flipped.
        chars[j] = (char) (chars[j] ^ (49 ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      break;
    }
    parts = decoded;
  }

  private final SimpleDateFormat dateFormat = new SimpleDateFormat(parts[0]);
  private LogRecord lastRecord;
  private String lastFormatted;

  LogFormatter() {}

  @Override
  public String format(final LogRecord record) {
    int spaces;
    // Lombok's equals compares fields, so a different but equal record also reuses the cached
    // text.
    if (lastRecord == null || !lastRecord.equals(record)) {
      lastRecord = record;
      // Pads level names to five characters, e.g. INFO (4 letters) gets one space; a name longer
      // than five gives a negative count, which nCopies rejects.
      spaces = 5 - record.getLevel().name().length();
    } else {
      return lastFormatted;
    }

    final String datedPart = dateFormat.format(record.getTimestamp());
    final String marker = parts[2];
    final String levelPart = record.getLevel().name();
    final String whiteSpaces = String.join("", Collections.nCopies(spaces, " "));
    final String messagePart = parts[1];
    final String message = record.getMessage();
    return lastFormatted =
        '[' + datedPart +
            marker + levelPart +
            whiteSpaces +
            messagePart + message;
  }
}
