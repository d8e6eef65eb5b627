package cc.pridalio.hduin.model.discover.radio

/** A radio programme album; id 0 is a placeholder cell. */
data class RadioAlbum(val id: Int, val name: String, val coverUrl: String)
