/*
 * Gives big-endian primitive reads over an in-memory byte array.
 */
package org.dranotia.modlink.binary

class BinaryReader(bytes: ByteArray) : java.io.DataInputStream(bytes.inputStream())
