package cc.pridalio.hduin.model.group

/** A forum tag: its colour ("#rrggbb") and name. */
data class Tag(val color: String, val name: String)
