package cc.pridalio.hduin.model.discover.radio

/** A radio host as the host list shows it. */
data class HostInfo(val id: Int, val name: String, val avatarUrl: String)
