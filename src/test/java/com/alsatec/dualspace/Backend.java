package com.alsatec.dualspace;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alsatec.com.mylibrary.collection.CollectionConfig;

/**
 * Runs the backend stand-in (stubs/server) on a free local port, with its own data folder, and
 * points the library's backend setting at it.
 */
public class Backend {

    private final Process process;
    private final File dataDir;

    public Backend() throws Exception {
        dataDir = Files.createTempDirectory("backend").toFile();
        File log = new File(dataDir, "server.log");
        String java = System.getProperty("java.home") + "/bin/java";
        // Port 0 lets the server pick a free port, which it then prints to its log.
        process = new ProcessBuilder(java, "stubs/server/BackendServer.java", "0", dataDir.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        // Waits up to 30 seconds for the port line.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            String out = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
            int at = out.indexOf("listening on ");
            // Only a finished line is used, so a port that is half written is never read.
            if (at >= 0 && out.indexOf('\n', at) > 0) {
                // 13 is the length of "listening on ".
                String port = out.substring(at + 13, out.indexOf('\n', at)).trim();
                CollectionConfig.setServerUrl("http://localhost:" + port);
                return;
            }
            // A server that exits early fails at once instead of waiting out the 30 seconds.
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("backend did not start: " + out);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Bodies of the reports received so far whose kind is "device" or "actions", oldest first.
     */
    public List<String> reports(String kind) throws Exception {
        File[] files = new File(dataDir, "reports").listFiles();
        List<String> bodies = new ArrayList<>();
        if (files != null) {
            // Sorting by file name gives the oldest-first order.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().startsWith(kind + "-")) {
                    bodies.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            }
        }
        return bodies;
    }

    public void publishRelease(String packageName, String json) throws Exception {
        // The releases folder must already exist, because Files.write does not create parent
        // folders.
        Files.write(new File(dataDir, "releases/" + packageName + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        process.destroy();
    }
}
