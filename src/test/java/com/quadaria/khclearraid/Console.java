/*
 * Test wrapper around the console server: each call runs server steps or script lines and returns
 * everything printed to standard output meanwhile, and config edits the plug-in's config.yml on
 * disk.
 */
package com.quadaria.khclearraid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import consoleserver.ConsoleServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

/** The plug-in in the console server of stubs/, loaded as a server loads it; each call returns what was printed. */
final class Console {

    /**
     * Like Runnable but allowed to throw, so server methods can be passed as method references.
     */
    interface Step {
        void run() throws Exception;
    }

    final ConsoleServer server;
    private final Path config;

    Console(File folder) {
        server = new ConsoleServer(folder);
        config = folder.toPath().resolve("plugins/KHClearRaid/config.yml");
    }

    String start() throws Exception {
        return capture(server::start);
    }

    String stop() throws Exception {
        return capture(server::stop);
    }

    String run(String... lines) throws Exception {
        return capture(() -> {
            for (String line : lines) server.line(line);
        });
    }

    /** Edits config.yml in the data folder, or writes it from the jar's one before the start. */
    void config(String from, String to) throws Exception {
        String text;
        if (Files.exists(config)) {
            text = Files.readString(config);
        } else {
            // Before the first start the file does not exist yet, so the jar's default is copied
            // and edited; PluginLoadTest checks that the plug-in keeps an existing file.
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Files.createDirectories(config.getParent());
        }
        // Fails the test if the text to replace is missing, so a mistyped edit cannot pass
        // unnoticed.
        assertTrue(text.contains(from), from);
        Files.writeString(config, text.replace(from, to));
    }

    static int times(String out, String text) {
        // Example: splitting "aXa" on "a" with limit -1 keeps the empty ends, giving three parts
        // and so two matches; quote makes brackets in the text literal.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    private static String capture(Step step) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            // Restored in finally so that a failing step does not leave later output captured.
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
