package ElsaZa;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * program of a java arrow in the tests: writes its input in upper case; an input that says
 * "fail" is refused on stderr
 */
public class UpperCase {
    public static void main(String[] args) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(args[0])));
        // refusing still ends with exit status 0 and writes no output file; the check is
        // case-sensitive.
        if (text.contains("fail")) {
            System.err.println("UpperCase refuses " + args[0]);
            return;
        }
        Files.write(Paths.get(args[1]), text.toUpperCase().getBytes());
    }
}
