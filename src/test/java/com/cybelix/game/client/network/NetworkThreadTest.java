/*
 * Checks that startNetworkThread, in both the client.network and the slot NetworkThread classes,
 * runs one init, loop and finish cycle per handle and ignores starts while a thread is running.
 * What the loaded game library prints is read back from a captured System.out.
 */
package com.cybelix.game.client.network;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;

/** The native network loop, both copies, on the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkThreadTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @Before
    public void setUp() {
        System.loadLibrary("game");
        // Output of the native calls is read from out, which collects System.out for the test.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private String waitFor(String line) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, and returns the output whether or not the
        // line appeared.
        for (int i = 0; i < 500 && !out.toString().contains(line); i++) {
            Thread.sleep(10);
        }
        return out.toString();
    }

    @Test
    public void bothCopiesRunInitLoopAndFinishOnce() throws InterruptedException {
        // Init for handle 3 returns 0.01, the loop returns true twice and then false, and finish
        // comes once; any output for handle 5 breaks the match.
        String once = "(?s)native: nativeOnInit\\(3\\) = 0\\.01\\s+(native: nativeOnLoop\\(3, [0-9.]+\\) = true\\s+){2}"
                + "native: nativeOnLoop\\(3, [0-9.]+\\) = false\\s+native: nativeOnFinish\\(3\\)\\s*";
        NetworkThread.startNetworkThread(3);
        NetworkThread.startNetworkThread(5); // while one runs: starts nothing
        assertTrue(out.toString(), waitFor("nativeOnFinish(3)").matches(once));
        out.reset();
        com.cybelix.game.slot.NetworkThread.startNetworkThread(3);
        com.cybelix.game.slot.NetworkThread.startNetworkThread(5);
        assertTrue(out.toString(), waitFor("nativeOnFinish(3)").matches(once));
    }

    private void zeroHandle(java.util.function.LongConsumer start) throws InterruptedException {
        out.reset();
        // Handle 0 must reach no native call; the loop keeps starting handle 1 until its init
        // shows, since starts are ignored while the zero-handle thread lives.
        start.accept(0);
        // a later start runs once the zero-handle thread has ended
        for (int i = 0; i < 500 && !out.toString().contains("nativeOnInit(1)"); i++) {
            start.accept(1);
            Thread.sleep(10);
        }
        // Any "(0" in the output would be a native call made with handle 0.
        assertFalse(out.toString(), waitFor("nativeOnFinish(1)").contains("(0"));
    }

    @Test
    public void aZeroHandleCallsNoNative() throws InterruptedException {
        zeroHandle(NetworkThread::startNetworkThread);
        zeroHandle(com.cybelix.game.slot.NetworkThread::startNetworkThread);
    }
}
