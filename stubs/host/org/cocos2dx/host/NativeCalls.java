package org.cocos2dx.host;

import java.util.ArrayList;
import java.util.List;

/**
 * cocos2d-x engine stand-in (Robolectric host): the engine's native side. The shadows of the
 * project's native methods record each call here as one line ("callback 2 {...}", "network wifi",
 * "editbox <text>") and print it; the start program and tests read lines() and clear() it.
 */
public class NativeCalls {
    private static final List<String> LINES = new ArrayList<>();

    static synchronized void record(String line) {
        LINES.add(line);
        System.out.println("[native] " + line);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
