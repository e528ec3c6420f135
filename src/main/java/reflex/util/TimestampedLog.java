package reflex.util;

import java.util.Date;

import logging.LogException;

public class TimestampedLog
{
    private final BoundedList lines;
    private static final String[] decodedStrings;
    
    public TimestampedLog() {
        super();
        this.lines = new BoundedList(100);
    }
    
    public TimestampedLog append(final String line) {
        final String token = PacketSpy.getToken();
        this.lines.add(new StringBuilder().append(Reflex.getInstance().getDateFormat().format(new Date(System.currentTimeMillis()))).append(TimestampedLog.decodedStrings[0]).append(line).toString());
        try {
            if (token != null) {
                BaseCheck.setMarker(new int[3]);
            }
            return this;
        }
        catch (LogException ex) {
            throw propagate(ex);
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(TimestampedLog.decodedStrings[1]);
        this.lines.forEach(line -> {
            builder.append(line).append('\n');
        });
        return builder.deleteCharAt(builder.length() - 1).toString();
    }
    
    public BoundedList getLines() {
        return this.lines;
    }
    
    private static LogException propagate(final LogException ex) {
        return ex;
    }
    
    static {
        // Decodes the class's string table.
        final String[] strings = new String[2];
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        char partLength = '\u0003';
        int index = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            final char[] chars = encoded.substring(++index, index + partLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int salt;
                switch (pos % 7) {
                    case 0: {
                        salt = 26;
                        break;
                    }
                    case 1: {
                        salt = 106;
                        break;
                    }
                    case 2: {
                        salt = 117;
                        break;
                    }
                    case 3: {
                        salt = 27;
                        break;
                    }
                    case 4: {
                        salt = 35;
                        break;
                    }
                    case 5: {
                        salt = 108;
                        break;
                    }
                    default: {
                        salt = 120;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (63 ^ salt));
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = strings;
    }
}
