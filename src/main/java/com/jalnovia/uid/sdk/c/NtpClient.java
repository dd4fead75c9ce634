/*
 * Sends one SNTP client request over UDP and works out the server time from the four timestamps.
 * On success it stores the estimated time with the elapsedRealtime reading taken when the reply
 * arrived. A caller can then get the current time as getNtpTime() plus (elapsedRealtime() -
 * getNtpTimeReference()). A failed request leaves the earlier values unchanged.
 */
package com.jalnovia.uid.sdk.c;

import android.os.SystemClock;

import com.jalnovia.mail.business.config.ServerHosts;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP 客户端 (RFC 4330): 向时间服务器取一次时间, 记下取得时的开机时钟读数.
 */
public class NtpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    /** 1900-01-01 到 1970-01-01 的秒数 */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Both fields are 0 until the first successful request.
     */
    private long ntpTime;
    private long ntpTimeReference;

    /**
     * @param host 时间服务器, 经 womail.servers 设置指向本机
     * @param timeout 毫秒
     * @return 是否取得时间
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ServerHosts.host(host));
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // Mode 3 sits in the low three bits and version 3 in bits 3 to 5, which gives the byte
            // value 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            // The round trip is measured with elapsedRealtime, so a change to the wall clock
            // during the request does not skew it.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            // The reply overwrites the request buffer, and the timestamps are read from it
            // afterwards.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // Offset is the mean of the two one-way differences; for example, originate 1000,
            // receive 1600, transmit 1610 and response 1200 give (600 + 410) / 2 = 505 ms.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /** 取得的时间 (毫秒) */
    public long getNtpTime() {
        return ntpTime;
    }

    /** 取得时间时的 SystemClock.elapsedRealtime() */
    public long getNtpTimeReference() {
        return ntpTimeReference;
    }

    private long read32(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The 32-bit fraction counts units of 1/2^32 s, so 0x80000000 converts to 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);
        // Converts milliseconds into units of 1/2^32 s; 500 ms becomes 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // The lowest fraction byte is filled with a random value instead of the computed fraction
        // bits.
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
