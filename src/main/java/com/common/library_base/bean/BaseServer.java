/*
 * Immutable description of one server: country, group, alias, host, a float load, two port strings
 * and an int OS type. The full constructor requires every string to be non-null. The mask-taking
 * constructor swaps chosen arguments for "" or zero before delegating to it. The no-argument
 * constructor uses that path to build an all-empty instance.
 */
package com.common.library_base.bean;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public class BaseServer {
    private final String country;
    private final String country_name;
    private final String group_name;
    private final String alisa_name;
    private final String host;
    private final float load;
    private final String oports;
    private final String tports;
    private final int osType;

    /**
     * Each string argument is checked by the Kotlin runtime and throws on null. The load and
     * osType arguments are primitives and need no check.
     */
    public BaseServer(String country, String country_name, String group_name, String alisa_name, String host, float load, String oports, String tports, int osType) {
        Intrinsics.checkNotNullParameter(country, "country");
        Intrinsics.checkNotNullParameter(country_name, "country_name");
        Intrinsics.checkNotNullParameter(group_name, "group_name");
        Intrinsics.checkNotNullParameter(alisa_name, "alisa_name");
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(oports, "oports");
        Intrinsics.checkNotNullParameter(tports, "tports");
        this.country = country;
        this.country_name = country_name;
        this.group_name = group_name;
        this.alisa_name = alisa_name;
        this.host = host;
        this.load = load;
        this.oports = oports;
        this.tports = tports;
        this.osType = osType;
    }

    public final String getAlisa_name() {
        return this.alisa_name;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getCountry_name() {
        return this.country_name;
    }

    public final String getGroup_name() {
        return this.group_name;
    }

    public final String getHost() {
        return this.host;
    }

    public final float getLoad() {
        return this.load;
    }

    public final String getOports() {
        return this.oports;
    }

    public final int getOsType() {
        return this.osType;
    }

    public final String getTports() {
        return this.tports;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public BaseServer(String country, String countryName, String groupName, String alisaName, String host, float load, String oports, String tports, int osType, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits run 1, 2, 4 … 256 in argument order. For example, mask 48 (16 + 32) replaces host
        // with "" and load with 0.0f and keeps the rest. The tports test is written with == 0, but
        // it still means bit 128 set gives "".
        this((defaultsMask & 1) != 0 ? "" : country, (defaultsMask & 2) != 0 ? "" : countryName, (defaultsMask & 4) != 0 ? "" : groupName, (defaultsMask & 8) != 0 ? "" : alisaName, (defaultsMask & 16) != 0 ? "" : host, (defaultsMask & 32) != 0 ? 0.0f : load, (defaultsMask & 64) != 0 ? "" : oports, (defaultsMask & 128) == 0 ? tports : "", (defaultsMask & 256) != 0 ? 0 : osType);
    }

    public BaseServer() {
        // 511 sets all nine bits, so every null passed here becomes "" and every number becomes
        // zero before the null checks run.
        this(null, null, null, null, null, 0.0f, null, null, 0, 511, null);
    }
}
