package com.fennolix.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the stand-in server (stubs/server/FeedServer.java) once per test JVM on a free port and
 * points the SDK's settings at it.
 */
public final class StubServer {

    private static String base;

    private StubServer() {
    }

    public static synchronized String start() throws Exception {
        if (base != null) {
            return base;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process process = new ProcessBuilder(java, "stubs/server/FeedServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null && !line.contains("listening")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("FeedServer did not start");
        }
        base = "http://127.0.0.1:" + port;
        System.setProperty("vp.api.url", base + "/v1/");
        System.setProperty("vp.events.url", base + "/2/events");
        return base;
    }
}
