/*
 * Stand-in for Google's Contacts (GData) server and its ClientLogin sign-in, written for this
 * project so the Gmail source (007_gmail) can be run and tested without Google.
 */
package com.selroria.stubs.gdata;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

/**
 * A small local server that speaks what the gdata client library ({@code com.google.gdata:core})
 * sends and reads for Google Contacts: ClientLogin sign-in at {@code /accounts/ClientLogin} and
 * the contacts feed at {@code /m8/feeds/...}.
 *
 * <p>Settings, as {@code --name=value} arguments or {@code -Dname=value} system properties
 * (arguments win):
 * <ul>
 * <li>{@code port} - TCP port, default 8765 (0 picks a free one; the chosen one is printed)</li>
 * <li>{@code bind} - address to listen on, default 127.0.0.1</li>
 * <li>{@code data} - the XML file that keeps the contacts, default gdata-contacts.xml; the
 * value {@code none} keeps them in memory only</li>
 * <li>{@code accounts} - accepted accounts, {@code email:password[,email:password...]}</li>
 * <li>{@code quiet} - true to log only warnings</li>
 * </ul>
 * On start it prints {@code gdata-server listening on http://HOST:PORT/} to standard output.
 */
public final class ContactsServer {

    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final ExecutorService executor;

    private ContactsServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts a server.
     *
     * @param bind address to listen on
     * @param port port, 0 for any free one
     * @param dataFile where contacts are kept, or null for memory only
     * @param accounts accepted email to password
     * @param quiet log only warnings
     */
    public static ContactsServer start(String bind, int port, Path dataFile,
            Map<String, String> accounts, boolean quiet) throws IOException {
        Log log = new Log(quiet);
        ContactStore store = new ContactStore(dataFile, log);
        ClientLoginHandler login = new ClientLoginHandler(accounts, log);
        HttpServer server = HttpServer.create(new InetSocketAddress(bind, port), 50);
        server.createContext("/accounts/ClientLogin", login);
        server.createContext("/m8/feeds/", new FeedHandler(store, login, log));
        server.createContext("/", ex -> {
            try {
                byte[] body;
                int status;
                if ("/".equals(ex.getRequestURI().getPath())) {
                    status = 200;
                    body = "gdata-server: local stand-in for Google Contacts and ClientLogin\n"
                            .getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    body = ("Not found: " + ex.getRequestURI().getPath() + "\n")
                            .getBytes(StandardCharsets.UTF_8);
                }
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                ex.sendResponseHeaders(status, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            } finally {
                ex.close();
            }
        });
        ExecutorService executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "gdata-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        if (accounts.isEmpty()) {
            log.warn("no accounts configured (-Daccounts=email:password): every sign-in is refused");
        }
        log.info("accounts: " + String.join(", ", accounts.keySet()));
        log.info("data file: " + (dataFile == null ? "(memory only)" : dataFile.toAbsolutePath()));
        return new ContactsServer(server, executor);
    }

    /** The port actually listened on. */
    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Parses {@code email:password[,email:password...]}; the password may contain ':'. */
    static Map<String, String> parseAccounts(String spec) {
        Map<String, String> accounts = new LinkedHashMap<>();
        if (spec == null) {
            return accounts;
        }
        for (String item : spec.split(",")) {
            String s = item.trim();
            if (s.isEmpty()) {
                continue;
            }
            int colon = s.indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("account must be email:password, got " + s);
            }
            accounts.put(s.substring(0, colon).trim(), s.substring(colon + 1));
        }
        return accounts;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        Map<String, String> settings = new LinkedHashMap<>();
        for (String name : new String[] {"port", "bind", "data", "accounts", "quiet"}) {
            String v = System.getProperty(name);
            if (v != null) {
                settings.put(name, v);
            }
        }
        for (String arg : args) {
            if (arg.equals("-h") || arg.equals("--help")) {
                System.out.println("usage: java -jar gdata-server.jar [--port=8765] [--bind=127.0.0.1]"
                        + " [--data=gdata-contacts.xml|none] [--accounts=email:password,...]"
                        + " [--quiet=true]\n(the same settings work as -Dport=... etc.)");
                return;
            }
            if (!arg.startsWith("--") || arg.indexOf('=') < 0) {
                System.err.println("unknown argument " + arg + " (try --help)");
                System.exit(2);
            }
            settings.put(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        int port = Integer.parseInt(settings.getOrDefault("port", String.valueOf(DEFAULT_PORT)));
        String bind = settings.getOrDefault("bind", "127.0.0.1");
        String data = settings.getOrDefault("data", "gdata-contacts.xml");
        Path dataFile = "none".equals(data) ? null : Paths.get(data);
        Map<String, String> accounts = parseAccounts(settings.get("accounts"));
        boolean quiet = Boolean.parseBoolean(settings.getOrDefault("quiet", "false"));

        ContactsServer s = start(bind, port, dataFile, accounts, quiet);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop, "gdata-server-stop"));
        System.out.println("gdata-server listening on http://" + bind + ":" + s.port() + "/");
        System.out.flush();
        Thread.currentThread().join();
    }
}
