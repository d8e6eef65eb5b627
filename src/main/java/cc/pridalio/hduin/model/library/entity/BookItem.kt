package cc.pridalio.hduin.model.library.entity

/** The loan row of the library screens: the same class as the book detail rows. */
typealias BookItem = cc.pridalio.hduin.model.box.library.BookItem
