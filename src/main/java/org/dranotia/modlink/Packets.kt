package org.dranotia.modlink

import org.dranotia.modlink.binary.BinaryReader

interface ModLinkPacket

object PacketCodecRegistry {

    val decoders = HashMap<Int, (BinaryReader) -> ModLinkPacket>()

    /** Throws for an unknown type id. */
    fun decode(typeId: Int, reader: BinaryReader) = decoders.getValue(typeId)(reader)
}

open class PacketHandler {

    /** [handle] each whole packet's type id and body. */
    fun receivePacket(bytes: ByteArray, assembler: PacketAssembler, handle: (Int, BinaryReader) -> Unit) {
        val whole = with(BinaryReader(bytes)) { assembler.add(readInt(), readInt(), readInt(), readAllBytes()) }
        BinaryReader(whole ?: return).run { handle(readInt(), this) }
    }
}

class PacketAssembler(private val expiryMillis: Long = 30_000) {

    private val pending = java.util.concurrent.ConcurrentHashMap<Int, Pair<Long, Array<ByteArray?>>>()

    /** Returns the packet once all parts are in. */
    fun add(packetId: Int, index: Int, count: Int, part: ByteArray): ByteArray? {
        val parts = pending.computeIfAbsent(packetId) { System.currentTimeMillis() to arrayOfNulls(count) }.second
        parts[index] = part
        if (null in parts) return null
        pending.remove(packetId)
        return parts.reduce { joined, next -> joined!! + next!! }
    }

    /** Drops packets pending for [expiryMillis]. */
    fun cleanup() = pending.values.removeIf { System.currentTimeMillis() - it.first >= expiryMillis }
}
