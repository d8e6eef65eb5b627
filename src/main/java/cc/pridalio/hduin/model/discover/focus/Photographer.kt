package cc.pridalio.hduin.model.discover.focus

/** One photographer in the list: name, avatar and the first three photos ("http://" where there is none). */
data class Photographer(val id: Int, val name: String, val avatar: String, val photo0: String, val photo1: String,
                        val photo2: String)
