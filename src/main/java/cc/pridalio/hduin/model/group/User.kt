package cc.pridalio.hduin.model.group

/** A forum user: name and avatar URL. */
data class User(val name: String, val avatarUrl: String)
