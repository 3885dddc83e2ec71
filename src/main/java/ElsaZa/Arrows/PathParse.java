package ElsaZa.Arrows;

import ElsaZa.Main;

/**
 * reads the text of a path: NAME = a.b.c;
 */
public class PathParse {

    String line;

    public PathParse(String line) {
        this.line = line;
    }

    /**
     * @return the named path, entered in the dictionary
     */
    public ArrowPath parse() {
        // The first "=" splits name from body: "all = a.b;" gives name "all" and body "a.b;".
        // Main.error throws, so -1 never reaches substring.
        int i = line.indexOf("=");
        if (i == -1) {
            Main.error("path has no '=': " + line);
        }
        String name = line.substring(0, i).trim();
        if (name.equals("")) {
            Main.error("path has no name: " + line);
        }
        // The body keeps its ";", which partition drops.
        return new ArrowPath(name, line.substring(i + 1).trim());
    }

    /**
     * steps of a named path; an empty step is an error
     */
    public static String[] parseBody(String body) {
        String[] steps = partition(body);
        for (String s : steps) {
            if (s.equals("")) Main.error("empty step in path " + body);
        }
        return steps;
    }

    /**
     * steps of a line split on "." after dropping blanks and a final ";"; empty steps are kept
     */
    public static String[] partition(String line) {
        // Every blank is removed, not just those at the ends: "a . b ;" becomes "a.b".
        String s = line.replace(" ", "").trim();
        if (s.endsWith(";")) s = s.substring(0, s.length() - 1);
        // Limit -1 keeps trailing empty strings, so "a..b" gives [a, "", b] and "a." gives [a,
        // ""], both rejected by parseBody.
        return s.split("\\.", -1);
    }
}
