/*
 * Reads a resource of key=value lines into a table once, in the constructor; get then returns a
 * string by key, or null for a key not in the table.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's strings, read from a resource of key=value lines.
 */
public final class Texts {

    private Hashtable table = new Hashtable();

    Texts(String resource) throws IOException {
        InputStream in = getClass().getResourceAsStream(resource);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        in.close();
        // The whole stream is buffered before decoding, so a multi-byte UTF-8 character is never
        // split.
        String text = new String(bytes.toByteArray(), "UTF-8");
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            // Lines with no '=' or starting with '=' are skipped. The split is at the first '=',
            // so a value may hold more. A repeated key keeps its last value. Spaces around '='
            // stay in the key and value.
            if (eq > 0) {
                table.put(line.substring(0, eq), line.substring(eq + 1));
            }
            start = end + 1;
        }
    }

    String get(String key) {
        return (String) table.get(key);
    }
}
