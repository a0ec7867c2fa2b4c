/*
 * Wraps an optional BaseServer with a measured ping and free and selected flags. toString renders
 * the server's fields alongside the ping, one per line.
 */
package com.common.library_base.bean;

import androidx.annotation.Keep;

@Keep
public final class VpsProxyBean {
    /**
     * A new entry counts as free until setFree(false) is called. Selection starts false.
     */
    private boolean isFree = true;
    private boolean isSelect;
    private float ping = 1000.0f;
    /**
     * Stays null until setServer is called. toString and callers have to cope with that.
     */
    private BaseServer server;

    public final float getPing() {
        return this.ping;
    }

    public final BaseServer getServer() {
        return this.server;
    }

    public final boolean isFree() {
        return this.isFree;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public final void setPing(float ping) {
        this.ping = ping;
    }

    public final void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public final void setServer(BaseServer server) {
        this.server = server;
    }

    /**
     * Each server field is read through a null guard. When server is null, every server line
     * prints "null" while the ping line still shows the number. For example, no server and the
     * default ping give "host: null", "group_name: null", "alisa_name: null", "country_name:
     * null", "country: null", "ping: 1000.0", "osType: null". The lines are joined by '\n' with no
     * trailing newline.
     */
    public String toString() {
        StringBuilder hostBuilder = new StringBuilder("host: ");
        BaseServer hostServer = this.server;
        StringBuilder groupBuilder = new StringBuilder("group_name: ");
        BaseServer groupServer = this.server;
        StringBuilder aliasBuilder = new StringBuilder("alisa_name: ");
        BaseServer aliasServer = this.server;
        StringBuilder countryNameBuilder = new StringBuilder("country_name: ");
        BaseServer countryNameServer = this.server;
        StringBuilder countryBuilder = new StringBuilder("country: ");
        BaseServer countryServer = this.server;
        StringBuilder pingBuilder = new StringBuilder("ping: ");
        float pingValue = this.ping;
        StringBuilder osTypeBuilder = new StringBuilder("osType: ");
        BaseServer osTypeServer = this.server;
        // osType is boxed to Integer so the no-server branch can append null instead of a number.
        return hostBuilder.append(hostServer != null ? hostServer.getHost() : null).append('\n').append(groupBuilder.append(groupServer != null ? groupServer.getGroup_name() : null).append('\n').append(aliasBuilder.append(aliasServer != null ? aliasServer.getAlisa_name() : null).append('\n').append(countryNameBuilder.append(countryNameServer != null ? countryNameServer.getCountry_name() : null).append('\n').append(countryBuilder.append(countryServer != null ? countryServer.getCountry() : null).append('\n').append(pingBuilder.append(pingValue).append('\n').append(osTypeBuilder.append(osTypeServer != null ? Integer.valueOf(osTypeServer.getOsType()) : null).toString()).toString()).toString()).toString()).toString()).toString()).toString();
    }
}
