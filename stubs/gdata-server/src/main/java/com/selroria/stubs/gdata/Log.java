/*
 * Stand-in for Google's Contacts (GData) server and its ClientLogin sign-in, written for this
 * project so the Gmail source (007_gmail) can be run and tested without Google.
 */
package com.selroria.stubs.gdata;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/** One-line log messages on standard error; {@code quiet} keeps only warnings. */
final class Log {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private final boolean quiet;

    Log(boolean quiet) {
        this.quiet = quiet;
    }

    void info(String message) {
        if (!quiet) {
            print("INFO", message);
        }
    }

    void warn(String message) {
        print("WARN", message);
    }

    private static synchronized void print(String level, String message) {
        System.err.println(LocalTime.now().format(TIME) + " [gdata-server] " + level + " " + message);
    }
}
