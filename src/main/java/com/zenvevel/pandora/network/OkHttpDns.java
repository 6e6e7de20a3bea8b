package com.zenvevel.pandora.network;

import com.zenvevel.config.manager.ConfigManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * okhttp3.Dns used by OfoHttpClient. Whether HTTP-DNS is switched on comes from the remote config
 * (ConfigManager.isHttpDnsEnabled); names are resolved by the system resolver.
 */
public class OkHttpDns implements Dns {

    private OkHttpDns() {
    }

    public static OkHttpDns getInstance() {
        return Holder.instance;
    }

    /**
     * Whether the remote config switched HTTP-DNS on (reported by the request timing report).
     */
    public boolean isHttpDns() {
        try {
            return ConfigManager.isHttpDnsEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }

    private static class Holder {
        static final OkHttpDns instance = new OkHttpDns();
    }
}
