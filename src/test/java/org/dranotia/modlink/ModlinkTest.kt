/*
 * Tests feed hand-built byte messages to a `Modlink` and check which `Ping` packets end up in
 * `pings`, plus assembler expiry.
 */
package org.dranotia.modlink

import kotlin.test.Test
import kotlin.test.assertEquals

data class Ping(val n: Int) : ModLinkPacket
class Pong : ModLinkPacket

class ModlinkTest {
    val pings = ArrayList<Ping>()
    val link = Modlink().apply {
        PacketCodecRegistry.decoders[1] = { Ping(it.readInt()) }
        onReceive<Pong> { error("") }
        onReceive<Ping> { pings += it }
    }

    /**
     * Packs each int as four big-endian bytes, hands the array over, then returns the shared
     * `pings` list.
     */
    fun send(vararg ints: Int) =
        pings.also { link.handleMessageReceived(java.nio.ByteBuffer.allocate(4 * ints.size).apply { ints.forEach { putInt(it) } }.array()) }

    @Test
    fun wholePacketReachesOnlyItsType() = assertEquals(listOf(Ping(7)), send(1, 0, 1, 1, 7))

    @Test
    fun splitPacketIsDeliveredOnceWhole() {
        assertEquals(listOf(), send(2, 1, 2, 9))
        // Part 0 carries type id 1 and completes packet 2, giving `Ping(9)`. The repeat on the
        // next line opens a new pending packet instead.
        send(2, 0, 2, 1)
        assertEquals(listOf(Ping(9)), send(2, 0, 2, 1))
    }

    @Test
    fun unknownTypeIsOnlyPrinted() = assertEquals(listOf(), send(3, 0, 1, 99))

    @Test
    fun cleanupDropsExpiredParts() = with(PacketAssembler(0)) {
        assertEquals(1, Thread.getAllStackTraces().keys.count { !it.isDaemon })
        add(4, 0, 2, byteArrayOf())
        cleanup()
        // Expiry 0 lets `cleanup()` drop part 0, so part 1 starts a fresh, incomplete array.
        assertEquals(null, add(4, 1, 2, byteArrayOf()))
    }
}
