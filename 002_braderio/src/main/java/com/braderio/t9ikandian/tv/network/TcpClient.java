package com.braderio.t9ikandian.tv.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * 向本机其他服务发送一条 TCP 消息，读取回复并交给 MessageListener
 */
public class TcpClient {
    private static final int TIMEOUT = 5000;
    private MessageListener messageListener;

    public interface MessageListener {
        void onMessage(String ip, int port, byte[] data);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void send(byte[] data, String ip, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            int n = in.read(buffer);
            if (n > 0 && messageListener != null) {
                messageListener.onMessage(ip, port, Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
