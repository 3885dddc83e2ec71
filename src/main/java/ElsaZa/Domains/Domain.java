package ElsaZa.Domains;

import ElsaZa.CTO;
import ElsaZa.Main;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * a domain: a kind of file, named <name>.<dom>.<ext>
 */
public class Domain {

    /**
     * LinkedHashMap keeps definition order, which all() and the debugger's domain table rely on.
     */
    private static LinkedHashMap<String, Domain> domains = new LinkedHashMap<>();

    String name;
    String extName;

    public Domain(String name, String extName) {
        // Main.error throws, so a duplicate leaves the first definition in place.
        if (domains.containsKey(name)) {
            Main.error("duplicate domain " + name);
        }
        this.name = name;
        this.extName = extName;
        domains.put(name, this);
    }

    public String dom() { return name; }

    public String ext() { return extName; }

    public static Domain get(String name) { return domains.get(name); }

    /** the domains in the order they were defined */
    public static Collection<Domain> all() { return domains.values(); }

    /**
     * The map is replaced so that rereading cat.lite does not report every domain as a duplicate.
     */
    public static void init() { domains = new LinkedHashMap<>(); }

    /**
     * @return the part of name before the first "_": people_2 gives people
     */
    public static String getBaseName(String name) {
        int i = name.indexOf("_");
        return i == -1 ? name : name.substring(0, i);
    }

    /**
     * define domain name, a replica of its base domain, with the base's extension
     */
    public static Domain makeReplica(String name) {
        // The base must already be defined, or get returns null and ext() throws. "people_2" takes
        // the extension of "people".
        return new Domain(name, get(getBaseName(name)).ext());
    }

    /**
     * @return a CTO with cto's name in this domain
     */
    public CTO computeNewCTOGivenCTO(CTO cto) {
        // Keeps the name and swaps domain and extension: family.people.pl becomes family.adults.pl
        // for domain adults.
        return new CTO(cto.name(), dom(), ext());
    }
}
