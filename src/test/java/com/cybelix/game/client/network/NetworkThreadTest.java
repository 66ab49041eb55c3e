package com.cybelix.game.client.network;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Job 4: the native network loop, both copies, on the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkThreadTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() {
        System.loadLibrary("game");
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private String waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 500 && !out.toString().contains(line); i++) {
            Thread.sleep(10);
        }
        return out.toString();
    }

    private void runsTheLoopOnce(Runnable startThree, Runnable startFive) throws InterruptedException {
        out.reset();
        startThree.run();
        startFive.run(); // while one runs: starts nothing
        String log = waitFor("nativeOnFinish(3)");
        assertTrue(log, log.matches("(?s)native: nativeOnInit\\(3\\) = 0\\.01\\s+"
                + "native: nativeOnLoop\\(3, [0-9.]+\\) = true\\s+"
                + "native: nativeOnLoop\\(3, [0-9.]+\\) = true\\s+"
                + "native: nativeOnLoop\\(3, [0-9.]+\\) = false\\s+"
                + "native: nativeOnFinish\\(3\\)\\s*"));
    }

    @Test
    public void bothCopiesRunInitLoopAndFinishOnce() throws InterruptedException {
        runsTheLoopOnce(() -> NetworkThread.startNetworkThread(3),
                () -> NetworkThread.startNetworkThread(5));
        runsTheLoopOnce(() -> com.cybelix.game.slot.NetworkThread.startNetworkThread(3),
                () -> com.cybelix.game.slot.NetworkThread.startNetworkThread(5));
    }

    @Test
    public void aZeroHandleCallsNoNative() throws InterruptedException {
        out.reset();
        NetworkThread.startNetworkThread(0);
        com.cybelix.game.slot.NetworkThread.startNetworkThread(0);
        // a later start runs once the zero-handle threads have ended
        for (int i = 0; i < 500 && !out.toString().contains("nativeOnInit(1)"); i++) {
            NetworkThread.startNetworkThread(1);
            com.cybelix.game.slot.NetworkThread.startNetworkThread(1);
            Thread.sleep(10);
        }
        String log = waitFor("nativeOnFinish(1)");
        assertFalse(log, log.contains("(0"));
    }
}
