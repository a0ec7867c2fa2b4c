/*
 * Groups a list of VpsProxyBean entries under one group name and country. It also carries its own
 * ping and its free, selected and folded flags. Country, group name and the list all start
 * non-null, and their setters reject null. toString prints the group's fields and then the whole
 * list.
 */
package com.common.library_base.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class VpsProxyFakeBean {
    private String country = "";
    private String groupName = "";
    /**
     * A new group starts folded. Free starts true and selected starts false, matching
     * VpsProxyBean's defaults.
     */
    private boolean isFoldUp = true;
    private boolean isFree = true;
    private boolean isSelect;
    private float ping = 1000.0f;
    /**
     * Starts as an empty ArrayList, and the setter rejects null, so the list is never null.
     */
    private List<VpsProxyBean> serverList = new ArrayList<>();

    public final String getCountry() {
        return this.country;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    public final float getPing() {
        return this.ping;
    }

    /**
     * Returns the stored list, not a copy. Adding or removing through it changes this group's
     * members.
     */
    public final List<VpsProxyBean> getServerList() {
        return this.serverList;
    }

    public final boolean isFoldUp() {
        return this.isFoldUp;
    }

    public final boolean isFree() {
        return this.isFree;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setCountry(String country) {
        Intrinsics.checkNotNullParameter(country, "<set-?>");
        this.country = country;
    }

    public final void setFoldUp(boolean isFoldUp) {
        this.isFoldUp = isFoldUp;
    }

    public final void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public final void setGroupName(String groupName) {
        Intrinsics.checkNotNullParameter(groupName, "<set-?>");
        this.groupName = groupName;
    }

    public final void setPing(float ping) {
        this.ping = ping;
    }

    public final void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public final void setServerList(List<VpsProxyBean> serverList) {
        Intrinsics.checkNotNullParameter(serverList, "<set-?>");
        this.serverList = serverList;
    }

    /**
     * The first separator is " \n " with a trailing space; the later ones are " \n". The
     * serverList line uses the list's own toString, which calls each VpsProxyBean.toString. Each
     * member therefore spans several lines inside the brackets. For example, an empty group with
     * defaults ends in "isSelect: false \nserverList: []".
     */
    public String toString() {
        StringBuilder groupBuilder = new StringBuilder("groupName: ");
        String group = this.groupName;
        StringBuilder countryBuilder = new StringBuilder("country: ");
        String countryValue = this.country;
        StringBuilder freeBuilder = new StringBuilder("isFree: ");
        boolean free = this.isFree;
        StringBuilder pingBuilder = new StringBuilder("ping: ");
        float pingValue = this.ping;
        StringBuilder selectBuilder = new StringBuilder("isSelect: ");
        boolean selected = this.isSelect;
        StringBuilder serverListBuilder = new StringBuilder("serverList: ");
        return groupBuilder.append(group).append(" \n ").append(countryBuilder.append(countryValue).append(" \n").append(freeBuilder.append(free).append(" \n").append(pingBuilder.append(pingValue).append(" \n").append(selectBuilder.append(selected).append(" \n").append(serverListBuilder.append(this.serverList).toString()).toString()).toString()).toString()).toString()).toString();
    }
}
