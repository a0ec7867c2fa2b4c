package app.config

/** Log tag of the server list's network steps. */
const val WA_NET_TAG = "WA_NET"
