package org.dranotia.modlink.binary

/** Reads big-endian values. */
class BinaryReader(bytes: ByteArray) : java.io.DataInputStream(bytes.inputStream())
