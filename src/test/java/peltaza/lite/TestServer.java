package peltaza.lite;

import java.io.File;
import java.io.IOException;

import mediaapi.MediaApiServer;

/**
 * Starts the media API stand-in once per test JVM, with its data in stubs/server/data, and points
 * the app at it through the "peltaza.base_url" setting (unless a run already set it).
 */
public final class TestServer {
    public static synchronized void start() throws IOException {
        if (System.getProperty("peltaza.base_url") == null) {
            MediaApiServer server = MediaApiServer.start(0, new File("stubs/server/data"));
            System.setProperty("peltaza.base_url", server.baseUrl());
        }
    }
}
