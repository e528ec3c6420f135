package reflex.util;

public class LabelConstants {
    public static final String firstLabel;
    public static final String secondLabel;

    static {
        // Decodes the XOR-masked label strings
        final String[] decoded = new String[2];
        int count = 0;
        final String data = "";
        final int length = data.length();
        char partLength = '\u000b';
        int position = -1;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            final char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                    case 0: {
                        mask = 'A';
                        break;
                    }
                    case 1: {
                        mask = 'h';
                        break;
                    }
                    case 2: {
                        mask = 'v';
                        break;
                    }
                    case 3: {
                        mask = '#';
                        break;
                    }
                    case 4: {
                        mask = 'A';
                        break;
                    }
                    case 5: {
                        mask = '@';
                        break;
                    }
                    default: {
                        mask = 'q';
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (116 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < length) {
                partLength = data.charAt(position);
                continue;
            }
            break;
        }
        final String[] array2 = decoded;
        secondLabel = array2[1];
        firstLabel = array2[0];
    }
}
