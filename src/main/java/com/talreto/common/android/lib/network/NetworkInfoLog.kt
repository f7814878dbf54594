package com.talreto.common.android.lib.network

/** One network in UtilNetwork.getNetworkCapabilities: its transport and downstream bandwidth (kbps). */
data class NetworkInfoLog(val name: String, val downstreamKbps: String)
