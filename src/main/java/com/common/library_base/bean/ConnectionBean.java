/*
 * Mutable holder for one connection: host, country, alias, load, ping and three lists of port
 * strings. The string fields start as "" and their setters reject null, so those stay non-null.
 * The port lists have no initial value and accept null.
 */
package com.common.library_base.bean;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class ConnectionBean {
    /**
     * The ikev, tcp and udp lists start null until their setters run. Readers must handle null as
     * well as empty lists.
     */
    private List<String> ikevPorts;
    private float load;
    private List<String> tcpPorts;
    private List<String> udpPorts;
    private String country = "";
    private String host = "";
    private String alias = "";
    /**
     * Ping starts at 1000.0f rather than 0, the same starting value used by VpsProxyBean and
     * VpsProxyFakeBean.
     */
    private float ping = 1000.0f;

    public final String getAlias() {
        return this.alias;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getHost() {
        return this.host;
    }

    /**
     * Each list getter returns the stored list itself. Changes made through the returned list show
     * up in this bean.
     */
    public final List<String> getIkevPorts() {
        return this.ikevPorts;
    }

    public final float getLoad() {
        return this.load;
    }

    public final float getPing() {
        return this.ping;
    }

    public final List<String> getTcpPorts() {
        return this.tcpPorts;
    }

    public final List<String> getUdpPorts() {
        return this.udpPorts;
    }

    public final void setAlias(String alias) {
        Intrinsics.checkNotNullParameter(alias, "<set-?>");
        this.alias = alias;
    }

    public final void setCountry(String country) {
        Intrinsics.checkNotNullParameter(country, "<set-?>");
        this.country = country;
    }

    public final void setHost(String host) {
        Intrinsics.checkNotNullParameter(host, "<set-?>");
        this.host = host;
    }

    public final void setIkevPorts(List<String> ikevPorts) {
        this.ikevPorts = ikevPorts;
    }

    public final void setLoad(float load) {
        this.load = load;
    }

    public final void setPing(float ping) {
        this.ping = ping;
    }

    public final void setTcpPorts(List<String> tcpPorts) {
        this.tcpPorts = tcpPorts;
    }

    public final void setUdpPorts(List<String> udpPorts) {
        this.udpPorts = udpPorts;
    }
}
