/*
 * Provides static helpers for file input and output: copying a stream into a file, appending a
 * line to a text file on a Bukkit asynchronous task, reading a whole file into a string, closing
 * or flushing readers and writers, and creating directories. Checked I/O failures are rethrown as
 * RuntimeException, and the message joins an entry of the static strings array with the path
 * involved. Several methods first read TextUtil.getState() and take a shorter path when it is
 * nonzero. The three directory helpers build a File, pass it to createDirectories and return that
 * same File.
 */
package reflex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.Bukkit;

public class FileUtil {
    /**
     * Message fragments for the wrapped exceptions, filled once by the static initializer; each
     * catch block reads a fixed index.
     */
    private static final String[] strings;

    public static void copyStream(final InputStream inputStream, final File file) {
        try {
            final int flag = TextUtil.getState();
            // Try-with-resources closes both streams on every exit, including the early return
            // inside the loop.
            try (inputStream; final OutputStream outputStream = new FileOutputStream(file)) {
                final byte[] buffer = new byte[1024];
                int read;
                // The loop ends when read returns 0 or -1; for example, a 2500-byte stream is
                // written as 1024, 1024 and 452 bytes.
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                    // When the state read before the copy is nonzero, the copy stops after the
                    // first chunk.
                    if (flag != 0) {
                        return;
                    }
                }
                outputStream.close();
                inputStream.close();
            }
            catch (Exception ex) {
                // Failures such as the output file failing to open are wrapped, and the file's
                // absolute path goes into the message.
                throw new RuntimeException(strings[1] + file.getAbsolutePath() + strings[0], ex);
            }
        }
        catch (Throwable t) {
            throw sneakyRethrow(t);
        }
    }
    
    public static void appendLine(final String path, final String line) {
        // The write runs later on a scheduler thread, so this returns at once and any write error
        // is raised there, not to the caller.
        Bukkit.getScheduler().runTaskAsynchronously(Reflex.getInstance(), () -> appendToFile(path, line));
    }
    
    private static void appendToFile(final String path, final String line) {
        final int flag = TextUtil.getState();
        try {
            // Append mode creates the file if it is absent and keeps the existing content.
            final FileWriter fileWriter = new FileWriter(new File(path), true);
            try {
                fileWriter.write(line + "\n");
                fileWriter.flush();
                fileWriter.close();
            }
            catch (Throwable t) {
                try {
                    fileWriter.close();
                }
                catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                    if (flag == 0) {
                        fileWriter.close();
                    }
                }
                throw t;
            }
            fileWriter.close();
        }
        catch (Exception ex) {
            throw new RuntimeException(strings[4] + path, ex);
        }
    }
    
    public static String readFile(final String path) {
        final int flag = TextUtil.getState();
        // With a nonzero state the path itself is returned and no file is read.
        if (flag != 0) {
            return path;
        }
        // A path with the prefix in strings[7] yields an empty string without touching the file
        // system.
        if (path.startsWith(strings[7])) {
            return "";
        }
        final File file = new File(path);
        try {
            final FileReader fileReader = new FileReader(file);
            final String content;
            try {
                final char[] buffer = new char[(int) file.length()];
                int total = 0;
                int count;
                // The file length is in bytes, so read until EOF and keep only the chars actually read.
                while (total < buffer.length && (count = fileReader.read(buffer, total, buffer.length - total)) > 0) {
                    total += count;
                }
                fileReader.close();
                // Only the chars actually read are kept; for example, "héllo" is 6 bytes in UTF-8,
                // so the buffer has 6 slots but 5 chars are read, giving a 5-char string.
                content = new String(buffer, 0, total);
            }
            catch (Throwable t) {
                try {
                    fileReader.close();
                }
                catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                    if (flag != 0) {
                        fileReader.close();
                    }
                }
                throw t;
            }
            fileReader.close();
            return content;
        }
        catch (Exception ex) {
            // Covers a missing file as well as read errors, with the path in the message.
            throw new RuntimeException(strings[5] + path, ex);
        }
    }
    
    /**
     * Converts the checked close failure into an unchecked one with message strings[3].
     */
    public static void closeWriter(final FileWriter fileWriter) {
        try {
            fileWriter.close();
        }
        catch (Exception ex) {
            throw new RuntimeException(strings[3], ex);
        }
    }
    
    /**
     * Same as closeWriter but for readers, with message strings[6].
     */
    public static void closeReader(final FileReader fileReader) {
        try {
            fileReader.close();
        }
        catch (Exception ex) {
            throw new RuntimeException(strings[6], ex);
        }
    }
    
    /**
     * Flushes without closing, so the writer stays usable; failures carry message strings[2].
     */
    public static void flushWriter(final FileWriter fileWriter) {
        try {
            fileWriter.flush();
        }
        catch (Exception ex) {
            throw new RuntimeException(strings[2], ex);
        }
    }
    
    public static void createDirectories(final File file) {
        final int flag = TextUtil.getState();
        final boolean nameMatches = file.getName().contains("");
        if (flag != 0) {
            return;
        }
        // When the state is zero and nameMatches holds, only the parent directories are created
        // and the method returns, so the path itself is not made a directory.
        if (nameMatches) {
            final File parent = file.getParentFile();
            // getParentFile is null for a one-element relative path such as "data", and then
            // nothing is created; mkdirs results are ignored.
            if (parent != null) {
                parent.mkdirs();
            }
            if (flag == 0) {
                return;
            }
        }
        file.mkdirs();
    }
    
    public static File createDirectory(final String path) {
        final File file = new File(path);
        // The returned File exists only if the directory creation succeeded, which is not checked
        // here.
        createDirectories(file);
        return file;
    }
    
    public static File createChildDirectory(final File parent, final String child) {
        final File file = new File(parent, child);
        createDirectories(file);
        return file;
    }
    
    public static File createNestedDirectory(final String parent, final String child) {
        final File file = new File(parent, child);
        createDirectories(file);
        return file;
    }
    
    /**
     * The unchecked cast lets a checked throwable leave without a throws clause, and the return
     * type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    // Decodes the XOR-obfuscated string table.
    static {
        // Each chunk's chars are XORed with key ^ mask, where mask cycles through seven values by
        // index; chunk lengths come from the data itself, and a second pass uses a new key and
        // starting length.
        final String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char right after a chunk gives the next chunk's length.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // lastPart ends the loop after the second pass.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            position = -1;
            key = 59;
            lastPart = true;
        }
        strings = decoded;
    }
}
