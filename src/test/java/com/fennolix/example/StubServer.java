package com.fennolix.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server (stubs/server/FeedServer.java) once per test JVM on a free port and
 * points the SDK's settings at it; waits for work that crosses threads; reads the events it got.
 */
public final class StubServer {

    private StubServer() {
    }

    public static synchronized String start() throws Exception {
        // Robolectric loads this class again in each sandbox: the JVM's properties know the server.
        String base = System.getProperty("vp.stub.base");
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
        System.setProperty("vp.stub.base", base);
        System.setProperty("vp.api.url", base + "/v1/");
        System.setProperty("vp.events.url", base + "/2/events");
        return base;
    }

    /**
     * Runs the main looper (its clock 50 ms a step) until the condition holds; fails after 15 s.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The events the server has received, as its JSON array. */
    public static String events() throws Exception {
        return request("GET");
    }

    /** The events of that name the server has received, in order. */
    public static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = new JSONArray(events());
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (name.equals(item.getJSONObject("entry").getString("event"))) {
                found.add(item);
            }
        }
        return found;
    }

    public static void clearEvents() throws Exception {
        request("DELETE");
    }

    private static String request(String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + "/2/events").openConnection();
        connection.setRequestMethod(method);
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
