/*
 * Merges library manifests into an app manifest by editing the app's DOM in place, then writes it
 * to the first argument. main first takes out app components marked for removal and remembers
 * their keys. Then, for each library, it adds missing uses-permission elements and merges
 * application children by a tag-plus-android:name key, using key, children, first and find as the
 * shared lookups. Placeholders are replaced and blank text and comments stripped only after all
 * merging, so nodes imported from libraries are covered too.
 */
import java.io.File;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * A small stand-in for Android's manifest merger (run with: java MergeManifests.java OUT APP LIB...).
 * Adds each library's uses-permission and application children (activities, services, receivers,
 * providers, meta-data) to the app manifest; same-named components are merged child by child
 * (e.g. Firebase's ComponentDiscoveryService meta-data); ${applicationId} becomes the app package;
 * an app element with tools:node="remove" keeps that component out.
 */
public class MergeManifests {
    static final String A = "http://schemas.android.com/apk/res/android", T = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so that getAttributeNS can resolve android:name and
        // tools:node; without it those lookups find nothing.
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(new File(args[1]));
        Element manifest = app.getDocumentElement();
        String pkg = manifest.getAttribute("package");
        Element application = first(manifest, "application");
        Set<String> removed = new HashSet<>();
        // children returns a snapshot list, so removing elements from application does not cut the
        // walk short.
        for (Element e : children(application))
            if ("remove".equals(e.getAttributeNS(T, "node"))) { removed.add(key(e)); application.removeChild(e); }
        for (int i = 2; i < args.length; i++) {
            Element lib = f.newDocumentBuilder().parse(new File(args[i])).getDocumentElement();
            for (Element e : children(lib))
                if (e.getTagName().equals("uses-permission") && find(manifest, key(e)) == null)
                    manifest.insertBefore(app.importNode(e, true), application);
            Element libApp = first(lib, "application");
            if (libApp == null) continue;
            for (Element e : children(libApp)) {
                if (removed.contains(key(e))) continue;
                // A component present in both keeps the app's attributes; only library children
                // whose key is absent are appended. Unnamed children such as intent-filter never
                // match, so they are always appended.
                Element have = find(application, key(e));
                if (have == null) application.appendChild(app.importNode(e, true));
                else for (Element c : children(e)) if (find(have, key(c)) == null) have.appendChild(app.importNode(c, true));
            }
        }
        replace(manifest, pkg);
        strip(manifest);
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(app), new StreamResult(new File(args[0])));
    }

    /**
     * For example, service with android:name="a.B" gives "service a.B"; an unnamed element gives
     * the tag followed by a trailing space.
     */
    static String key(Element e) { return e.getTagName() + " " + e.getAttributeNS(A, "name"); }

    static List<Element> children(Element p) {
        List<Element> l = new ArrayList<>();
        for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /**
     * Returns null when there is no such child, which the check after reading a library's
     * application relies on.
     */
    static Element first(Element p, String tag) {
        for (Element e : children(p)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    static Element find(Element p, String key) {
        for (Element e : children(p)) if (key(e).equals(key) && !e.getAttributeNS(A, "name").isEmpty()) return e;
        return null;
    }

    static void strip(Node n) {
        // next is read before any removal, because a removed node loses its sibling link.
        for (Node c = n.getFirstChild(), next; c != null; c = next) {
            next = c.getNextSibling();
            // && binds tighter than ||, so this removes whitespace-only text and every comment.
            // Dropping the old whitespace keeps INDENT from mixing its own indentation with the
            // file's.
            if (c instanceof Text && c.getTextContent().isBlank() || c instanceof Comment) n.removeChild(c);
            else strip(c);
        }
    }

    static void replace(Element e, String pkg) {
        NamedNodeMap as = e.getAttributes();
        for (int i = 0; i < as.getLength(); i++) {
            Attr a = (Attr) as.item(i);
            // Only attribute values change. For example, "${applicationId}.provider" in package
            // com.x becomes "com.x.provider".
            a.setValue(a.getValue().replace("${applicationId}", pkg));
        }
        for (Element c : children(e)) replace(c, pkg);
    }
}
