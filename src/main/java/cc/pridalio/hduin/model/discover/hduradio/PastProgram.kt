package cc.pridalio.hduin.model.discover.hduradio

/** The player's name for the radio programme. */
typealias PastProgram = cc.pridalio.hduin.model.card.bean.PastProgram
