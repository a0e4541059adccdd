/*
 * Stand-in for Google's Contacts (GData) server and its ClientLogin sign-in, written for this
 * project so the Gmail source (007_gmail) can be run and tested without Google.
 */
package com.selroria.stubs.gdata;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The contacts of every account, in memory and in one XML file that is rewritten
 * (atomically) after every change, so the data survives a restart.
 *
 * <p>An entry's payload is the client's own Atom {@code <entry>} minus the server-controlled
 * parts (id, updated, edited, published, self/edit links, etag); it is kept as XML text, so what
 * a client writes (gd:name, gd:email, gd:postalAddress, gd:structuredPostalAddress,
 * gContact:* ...) is what it reads back.
 */
final class ContactStore {

    static final String CONTACTS = "contacts";

    /** One stored entry; immutable, so it can be read outside the store's lock. */
    static final class StoredEntry {
        final String id;
        final String kind;
        final long version;
        final long published;
        final long edited;
        final boolean deleted;
        /** The kept part of the client's entry, as an Atom {@code <entry>} element. */
        final String payload;

        StoredEntry(String id, String kind, long version, long published, long edited,
                boolean deleted, String payload) {
            this.id = id;
            this.kind = kind;
            this.version = version;
            this.published = published;
            this.edited = edited;
            this.deleted = deleted;
            this.payload = payload;
        }
    }

    private final Path file;
    private final Log log;
    private final Random random = new Random();
    /** account (lower case) -> kind -> id -> entry, in insertion order. */
    private final Map<String, Map<String, LinkedHashMap<String, StoredEntry>>> data =
            new LinkedHashMap<>();
    private final Map<String, String> accountNames = new LinkedHashMap<>();
    private long lastStamp;

    ContactStore(Path file, Log log) throws IOException {
        this.file = file;
        this.log = log;
        if (file != null && Files.exists(file)) {
            load();
        }
    }

    /** All entries of an account's feed, deleted ones included, in insertion order. */
    synchronized List<StoredEntry> list(String account, String kind) {
        return new ArrayList<>(feed(account, kind).values());
    }

    /** Highest edit time in the feed (or 0): changes whenever the feed changes. */
    synchronized long feedStamp(String account, String kind) {
        long max = 0;
        for (StoredEntry e : feed(account, kind).values()) {
            max = Math.max(max, e.edited);
        }
        return max;
    }

    synchronized StoredEntry get(String account, String kind, String id) {
        return feed(account, kind).get(id);
    }

    synchronized StoredEntry insert(String account, String kind, String payload) throws IOException {
        LinkedHashMap<String, StoredEntry> feed = feed(account, kind);
        String id;
        do {
            id = Long.toHexString(random.nextLong() & 0x0fffffffffffffffL | 0x1000000000000000L);
        } while (feed.containsKey(id));
        long now = stamp();
        StoredEntry e = new StoredEntry(id, kind, 1, now, now, false, payload);
        feed.put(id, e);
        save();
        return e;
    }

    synchronized StoredEntry update(String account, String kind, StoredEntry old, String payload)
            throws IOException {
        long now = stamp();
        StoredEntry e = new StoredEntry(old.id, kind, old.version + 1, old.published, now, false,
                payload);
        feed(account, kind).put(old.id, e);
        save();
        return e;
    }

    /** Replaces the entry by a tombstone that keeps only its kind category and title. */
    synchronized StoredEntry delete(String account, String kind, StoredEntry old, String tombstone)
            throws IOException {
        long now = stamp();
        StoredEntry e = new StoredEntry(old.id, kind, old.version + 1, old.published, now, true,
                tombstone);
        feed(account, kind).put(old.id, e);
        save();
        return e;
    }

    private LinkedHashMap<String, StoredEntry> feed(String account, String kind) {
        String key = account.toLowerCase(Locale.ROOT);
        accountNames.putIfAbsent(key, account);
        return data.computeIfAbsent(key, k -> new LinkedHashMap<>())
                .computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** A strictly increasing time stamp, so every change gets its own edit time. */
    private long stamp() {
        long now = System.currentTimeMillis();
        lastStamp = Math.max(now, lastStamp + 1);
        return lastStamp;
    }

    private void load() throws IOException {
        Document doc;
        try {
            doc = Xml.parse(Files.readAllBytes(file));
        } catch (SAXException e) {
            throw new IOException("data file " + file + " is not valid XML: " + e.getMessage(), e);
        }
        int count = 0;
        NodeList accounts = doc.getDocumentElement().getElementsByTagName("account");
        for (int a = 0; a < accounts.getLength(); a++) {
            Element acc = (Element) accounts.item(a);
            String email = acc.getAttribute("email");
            for (Node n = acc.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element) || !"item".equals(((Element) n).getLocalName())) {
                    continue;
                }
                Element item = (Element) n;
                Element entry = null;
                for (Node c = item.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        entry = (Element) c;
                        break;
                    }
                }
                if (entry == null) {
                    continue;
                }
                String kind = item.getAttribute("kind");
                StoredEntry e = new StoredEntry(item.getAttribute("id"), kind,
                        Long.parseLong(item.getAttribute("version")),
                        Long.parseLong(item.getAttribute("published")),
                        Long.parseLong(item.getAttribute("edited")),
                        Boolean.parseBoolean(item.getAttribute("deleted")), Xml.toString(entry));
                feed(email, kind).put(e.id, e);
                lastStamp = Math.max(lastStamp, e.edited);
                count++;
            }
        }
        log.info("loaded " + count + " stored entries from " + file);
    }

    private void save() throws IOException {
        if (file == null) {
            return;
        }
        Path dir = file.toAbsolutePath().getParent();
        if (dir != null) {
            Files.createDirectories(dir);
        }
        Path tmp = Files.createTempFile(dir, file.getFileName().toString(), ".tmp");
        try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            w.write("<!-- Data of the local stand-in for Google Contacts (gdata-server). -->\n");
            w.write("<gdataStore format=\"1\">\n");
            for (Map.Entry<String, Map<String, LinkedHashMap<String, StoredEntry>>> acc
                    : data.entrySet()) {
                w.write(" <account email=\"" + Xml.escape(accountNames.get(acc.getKey())) + "\">\n");
                for (Map<String, StoredEntry> feed : acc.getValue().values()) {
                    for (StoredEntry e : feed.values()) {
                        w.write("  <item kind=\"" + Xml.escape(e.kind) + "\" id=\""
                                + Xml.escape(e.id) + "\" version=\"" + e.version
                                + "\" published=\"" + e.published + "\" edited=\"" + e.edited
                                + "\" deleted=\"" + e.deleted + "\">");
                        w.write(e.payload);
                        w.write("</item>\n");
                    }
                }
                w.write(" </account>\n");
            }
            w.write("</gdataStore>\n");
        }
        try {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
