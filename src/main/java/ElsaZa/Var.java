/*
 * Keeps one global binding from each domain name to the CTO file that currently holds that
 * domain's value; putting a file replaces any earlier binding for its domain. Arrows read their
 * inputs with the checked get, which turns a missing binding into an error naming the arrow.
 * getContents and putContents convert the table to and from plain domain-to-file-name strings.
 */
package ElsaZa;

import ElsaZa.Arrows.AorP;

import java.util.HashMap;
import java.util.Map;

/**
 * the file (CTO) bound to each domain
 */
public class Var {

    private static HashMap<String, CTO> values = new HashMap<>();

    public static CTO get(String domain) {
        return values.get(domain);
    }

    /**
     * the file bound to domain; an error names the arrow that needs it
     */
    public static CTO get(String domain, AorP arrow) {
        CTO c = values.get(domain);
        if (c == null) {
            // The message names both the arrow and the domain; unboundInputNamesArrowAndDomain
            // checks for both.
            Main.error("arrow " + arrow.name() + " needs a value for domain " + domain + ", which has none");
        }
        return c;
    }

    public static void put(CTO cto) {
        put(cto.dom(), cto);
    }

    public static void put(String domain, CTO cto) {
        values.put(domain, cto);
    }

    public static void clear() {
        values.clear();
    }

    /**
     * @return domain -> full file name
     */
    public static HashMap<String, String> getContents() {
        HashMap<String, String> x = new HashMap<>();
        for (Map.Entry<String, CTO> e : values.entrySet()) {
            x.put(e.getKey(), e.getValue().fullName());
        }
        return x;
    }

    public static void putContents(HashMap<String, String> x) {
        // The current bindings are dropped first, so the table ends up holding exactly the given
        // map.
        values.clear();
        for (Map.Entry<String, String> e : x.entrySet()) {
            values.put(e.getKey(), CTO.make(e.getValue()));
        }
    }
}
