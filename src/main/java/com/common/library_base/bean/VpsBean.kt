/*
 * Holds a server list payload: a certificate URL and version, plus two nullable lists of server
 * entries, one of regular servers and one of pro servers. Each entry gets its fields from
 * BaseServer, and the toString overrides only turn these values into multi-line text.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class VpsBean(
    val cert_url: String = "",
    val cert_ver: Int = 0,
    val pro_servers: MutableList<ProServer>?,
    val servers: MutableList<Server>?
) : BaseBean() {

    /**
     * If either list is null, it prints as the text null.
     */
    override fun toString(): String {
        return "cert_url: ${cert_url}\n" +
                "cert_ver: ${cert_ver}\n" +
                "servers: ${servers.toString()}" +
                "pro_servers: ${pro_servers.toString()} \n"
    }

    @Keep
    class Server : BaseServer() {
        override fun toString(): String {
            return "country: ${country}\n" +
                    "country_name: ${country_name}\n" +
                    "group_name: ${group_name}\n" +
                    "alisa_name: $alisa_name \n" +
                    "host: $host\n" +
                    "load: $load\n" +
                    "oports: $oports\n" +
                    "tports: $tports" +
                    "osType: $osType"
        }
    }

    /**
     * ProServer uses the same text format as Server, so the only difference between the two is the
     * class, which keeps pro entries apart from regular ones.
     */
    @Keep
    class ProServer : BaseServer() {
        override fun toString(): String {
            return "country: ${country}\n" +
                    "country_name: ${country_name}\n" +
                    "group_name: ${group_name}\n" +
                    "alisa_name: $alisa_name \n" +
                    "host: $host\n" +
                    "load: $load\n" +
                    "oports: $oports\n" +
                    "tports: $tports" +
                    "osType: $osType"
        }
    }
}
