/*
 * Starts StandInServer on PORT, serving files from stubs/server/data, and tolerates a second start
 * in the same JVM.
 */
package com.android.launcher3;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

import standin.StandInServer;

/**
 * Starts the stand-in server on the port that the build's settings point the app at, once per JVM.
 */
public class StandIn {
    /**
     * Read from the standin.port system property, or 8089 when that is unset.
     */
    public static final int PORT = Integer.getInteger("standin.port", 8089);

    public static void start() throws IOException {
        try {
            StandInServer.start(PORT, new File("stubs/server/data"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }
}
