/*
 * Resolves host names for OkHttp using the system resolver and returns every IPv4 address ahead of
 * any other address. OkHttp therefore tries IPv4 connections first.
 */
package org.melneren.hmall.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class ApiDns implements Dns {

    // IPv4 地址排在前面
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> result = new ArrayList<>();
            for (InetAddress inetAddress : InetAddress.getAllByName(hostname)) {
                if (inetAddress instanceof Inet4Address) {
                    // Adding at index 0 reverses the order of the IPv4 addresses. For example,
                    // resolver order A1, A2, B6 becomes A2, A1, B6.
                    result.add(0, inetAddress);
                } else {
                    result.add(inetAddress);
                }
            }
            return result;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
