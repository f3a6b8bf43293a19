package com.braderio.t9ikandian;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordedFrame;
import jdk.jfr.consumer.RecordingStream;

/**
 * The box's traffic counters (TrafficStats), which Robolectric answers with 0 or -1: the totals are this machine's, the
 * sums of its network interfaces' counters (/proc/net/dev of the network namespace the run is in); the app's uid
 * (Process.myUid()) has what the app's process, this JVM, receives and sends through its sockets (JFR's socket
 * read and write events, counted from the start's count() on), apart from the content server stand-in's, which
 * stands for other hosts; other uids have no traffic.
 */
@Implements(TrafficStats.class)
public class BoxTraffic extends ShadowTrafficStats {
    private static final AtomicLong received = new AtomicLong();
    private static final AtomicLong sent = new AtomicLong();
    private static RecordingStream stream;

    /** Counts the bytes the process's sockets read and write from now on. */
    static synchronized void count() {
        if (stream != null) return;
        stream = new RecordingStream();
        stream.enable("jdk.SocketRead").withThreshold(Duration.ZERO).withStackTrace();
        stream.enable("jdk.SocketWrite").withThreshold(Duration.ZERO).withStackTrace();
        stream.onEvent("jdk.SocketRead", e -> {
            if (!contentServer(e)) received.addAndGet(Math.max(0, e.getLong("bytesRead")));
        });
        stream.onEvent("jdk.SocketWrite", e -> {
            if (!contentServer(e)) sent.addAndGet(e.getLong("bytesWritten"));
        });
        stream.startAsync();
    }

    /** A socket event of the content server stand-in (the JDK's HTTP server, which the app does not use). */
    private static boolean contentServer(RecordedEvent e) {
        if (e.getStackTrace() == null) return false;
        for (RecordedFrame frame : e.getStackTrace().getFrames()) {
            if (frame.getMethod().getType().getName().startsWith("sun.net.httpserver.")) return true;
        }
        return false;
    }

    @Implementation
    protected static long getTotalRxBytes() {
        return interfaces(0);
    }

    @Implementation
    protected static long getTotalTxBytes() {
        return interfaces(8);
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uid == android.os.Process.myUid() ? received.get() : 0;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return uid == android.os.Process.myUid() ? sent.get() : 0;
    }

    /** A column of /proc/net/dev (0 bytes received, 8 bytes sent) summed over the interfaces. */
    private static long interfaces(int column) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get("/proc/net/dev"), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            return TrafficStats.UNSUPPORTED;
        }
        long sum = 0;
        // two header lines, then "  name: rx bytes packets ... tx bytes packets ..."
        for (String line : lines.subList(2, lines.size())) {
            sum += Long.parseLong(line.substring(line.indexOf(':') + 1).trim().split("\\s+")[column]);
        }
        return sum;
    }
}
