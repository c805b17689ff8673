package com.bradaza.sdk.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide owner of the SDK's UDP links. Each link is a datagram socket with its own receive
 * thread that hands every datagram to the link's listener.
 */
public class NetMgr {
    private static final String TAG = "bradaza";
    public static final int EVENT_CONNECTED = 1;
    public static final int EVENT_CLOSED = 2;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NetMgr instance = null;

    private final ConcurrentHashMap<Integer, Link> links = new ConcurrentHashMap<Integer, Link>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private volatile boolean available = true;
    private volatile boolean connected = true;

    private static class Link {
        final int id;
        final UdpLinkListener listener;
        DatagramSocket socket;
        Thread receiver;

        Link(int id, UdpLinkListener listener) {
            this.id = id;
            this.listener = listener;
        }
    }

    private NetMgr() {
    }

    public static void init() {
        getInstance();
    }

    public static NetMgr getInstance() {
        if (instance == null) {
            synchronized (NetMgr.class) {
                if (instance == null) {
                    instance = new NetMgr();
                }
            }
        }
        return instance;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Whether the device has a network; kept up to date by the network monitor.
     */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * True when any interface other than loopback is up.
     */
    public static boolean hasNetworkInterface() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback() && ni.getInetAddresses().hasMoreElements()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "NetMgr interface check failed: " + e);
        }
        return false;
    }

    /**
     * Creates an unconnected link and returns its id, or -1. Only UDP links are made here.
     */
    public int createLink(boolean tcp, UdpLinkListener listener) {
        // TCP is never served here. -1 is never a valid id, since ids start at 1.
        if (tcp || listener == null) {
            return -1;
        }
        try {
            // Ids come from a counter and are never reused within the process.
            Link link = new Link(nextId.getAndIncrement(), listener);
            link.socket = new DatagramSocket();
            links.put(link.id, link);
            return link.id;
        } catch (SocketException e) {
            Log.i(TAG, "NetMgr createLink failed: " + e);
            return -1;
        }
    }

    /**
     * Connects the link to host:port and starts receiving. Failures are reported through onFail.
     */
    public void connectDirect(int linkId, String host, short port) {
        final Link link = links.get(linkId);
        if (link == null) {
            return;
        }
        try {
            // port is a signed short. The mask turns negative values back into 0 to 65535, e.g.
            // (short) -1 becomes 65535. getByName may block on a name lookup.
            link.socket.connect(new InetSocketAddress(InetAddress.getByName(host), port & 0xffff));
        } catch (Exception e) {
            Log.i(TAG, "NetMgr connect failed, host=" + host + " " + e);
            link.listener.onFail();
            return;
        }
        // The receive thread starts only after connect succeeds. A failed connect leaves the link
        // in the map without one.
        link.receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop(link);
            }
        }, "bradaza-udp-" + linkId);
        link.receiver.setDaemon(true);
        link.receiver.start();
        // The receiver is already running, so onReceive may be called before this event is
        // delivered.
        link.listener.onEvent(EVENT_CONNECTED);
    }

    private void receiveLoop(Link link) {
        // 64 KiB holds any UDP datagram. The buffer is reused for every receive.
        byte[] buffer = new byte[64 * 1024];
        DatagramSocket socket = link.socket;
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                // closeLink closes the socket, which ends receive with an exception. That is the
                // normal exit and does not report onFail.
                if (!socket.isClosed()) {
                    link.listener.onFail();
                }
                return;
            }
            // Copied because the next receive overwrites the shared buffer.
            byte[] data = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), packet.getOffset(), data, 0, packet.getLength());
            link.listener.onReceive(ByteBuffer.wrap(data));
        }
    }

    /**
     * Sends one datagram; a send error is reported through onFail.
     */
    public void sendData(int linkId, byte[] data) {
        Link link = links.get(linkId);
        if (link == null) {
            return;
        }
        try {
            // The packet has no address and goes to the peer given in connectDirect.
            link.socket.send(new DatagramPacket(data, data.length));
        } catch (IOException e) {
            Log.i(TAG, "NetMgr send failed: " + e);
            link.listener.onFail();
        }
    }

    public void closeLink(int linkId) {
        // Removed first so later sendData and connectDirect calls no longer find the link. Closing
        // also ends its receive thread.
        Link link = links.remove(linkId);
        if (link != null) {
            link.socket.close();
            link.listener.onEvent(EVENT_CLOSED);
        }
    }
}
