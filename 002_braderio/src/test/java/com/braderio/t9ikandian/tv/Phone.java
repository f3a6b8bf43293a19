package com.braderio.t9ikandian.tv;

import android.os.Looper;

import org.json.JSONObject;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone connected to the TV server: sends packets and takes the TV's packets in the order they come,
 * running the TV's main looper while it waits (broadcasts and tips are handled there).
 */
final class Phone implements AutoCloseable {
    Socket socket;
    /** every packet of the TV, in order */
    final List<JSONObject> received = new ArrayList<>();
    private final LinkedBlockingQueue<JSONObject> queue = new LinkedBlockingQueue<>();

    Phone(TvServer server) throws Exception {
        // An earlier test's server may still hold the port the new one wants, until the new one has moved on
        // to the next port: connect again until this test's server answers the connect packet.
        for (int attempt = 0; ; attempt++) {
            socket = server.connect();
            socket.setSoTimeout(2000);
            socket.getOutputStream().write(TvServer.packet(100, "{\"deviceId\":\"phone-1\",\"deviceName\":\"test\"}"));
            try {
                // up to the connect answer (100); a packet before it (the HTTP server's notice) is kept too
                do received.add(TvServer.read(socket)); while (received.get(received.size() - 1).getInt("_type") != 100);
                break;
            } catch (java.io.IOException e) {
                socket.close();
                if (attempt > 5) throw e;
            }
        }
        socket.setSoTimeout(0);
        Thread reader = new Thread(() -> {
            try {
                while (true) queue.add(TvServer.read(socket));
            } catch (Exception e) {
                // the socket closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    void send(int controlType, String json) throws Exception {
        socket.getOutputStream().write(TvServer.packet(controlType, json));
    }

    /** The TV's next packet of this control type (others are kept in received), within 15 s. */
    JSONObject next(int controlType) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject packet = queue.poll(20, TimeUnit.MILLISECONDS);
            if (packet != null) {
                received.add(packet);
                if (packet.getInt("_type") == controlType) return packet;
            }
        }
        throw new AssertionError("no packet " + controlType + ", got " + received);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
