/*
 * Standalone program that the template arrow launches in its own process. It reads a Prolog fact
 * file line by line into a Velocity context, then merges the named template into the output file.
 * Each fact adds one tuple of argument strings to the list stored under its predicate name, so a
 * template loops with #foreach over $adult and reads fields with get(0) and get(1). Templates are
 * loaded from the template file's own folder.
 */
package ElsaZa.vm2t;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;

/**
 * model to text: merges a Velocity template over the facts of a Prolog database.
 * Each predicate name holds the list of its tuples, each tuple the list of its argument texts.
 */
public class Main {

    public static void main(String[] args) throws IOException {
        // Exits with status 1 when it is not given exactly three arguments.
        if (args.length != 3) {
            System.err.println("usage: ElsaZa.vm2t.Main <input database> <template> <output>");
            System.exit(1);
        }
        VelocityContext context = new VelocityContext();
        try (BufferedReader br = new BufferedReader(new FileReader(args[0]))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("") || line.startsWith("%") || line.startsWith(":-")) continue;
                int open = line.indexOf('(');
                // A fact without arguments such as done. becomes predicate done with an empty
                // tuple. For person('bob smith', 12). the text between the first ( and the last )
                // is split into [bob smith, 12].
                String pred = open == -1 ? line.replace(".", "") : line.substring(0, open);
                List<String> tuple = open == -1 ? new ArrayList<String>()
                        : arguments(line.substring(open + 1, line.lastIndexOf(')')));
                @SuppressWarnings("unchecked")
                List<List<String>> tuples = (List<List<String>>) context.get(pred);
                if (tuples == null) {
                    tuples = new ArrayList<>();
                    context.put(pred, tuples);
                }
                tuples.add(tuple);
            }
        }
        File template = new File(args[1]);
        VelocityEngine ve = new VelocityEngine();
        // The file loader is rooted at the template's folder and the template is fetched by its
        // bare file name, so relative and absolute template paths both resolve.
        ve.setProperty(RuntimeConstants.FILE_RESOURCE_LOADER_PATH, template.getAbsoluteFile().getParent());
        ve.init();
        Template t = ve.getTemplate(template.getName());
        try (Writer w = new FileWriter(args[2])) {
            t.merge(context, w);
        }
    }

    /**
     * argument texts of a fact, split on commas outside quotes, quotes removed
     */
    static List<String> arguments(String text) {
        List<String> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Inside quotes a doubled quote stands for one quote character, so 'it''s' gives it's;
            // any other quote opens or closes a quoted span and is dropped.
            if (c == '\'') {
                if (quoted && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                    sb.append(c);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == ',' && !quoted) {
                // Each argument is trimmed, so "ann, 30" gives ann and 30. An empty text still
                // gives one empty argument because the final add after the loop always runs.
                args.add(sb.toString().trim());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        args.add(sb.toString().trim());
        return args;
    }

    /**
     * delete a file, or a folder with all it holds
     */
    public static void recursiveDelete(File f) throws IOException {
        // listFiles gives null for a plain file, so the loop runs only for folders and children
        // are removed before their folder; the first failed delete stops with an IOException.
        File[] inside = f.listFiles();
        if (inside != null) {
            for (File g : inside) recursiveDelete(g);
        }
        if (!f.delete()) throw new IOException("cannot delete " + f);
    }
}
