/*
 * Last inbound handler of the client pipeline: it logs lifecycle events and forwards received
 * bytes to the callback given at construction. Bytes arrive already turned into a ByteArray by the
 * decoder placed ahead of it in the pipeline, so reads are handled in channelRead rather than in
 * the typed channelRead0. When the channel goes inactive, control passes to the singleton client,
 * which shuts down its event loop group.
 */
package com.lordelix.refrigerator.netty

import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import java.net.DatagramPacket

class NettyClientHandler : SimpleChannelInboundHandler<DatagramPacket>{

    private val MAIN_TAG = "NettyClient"

    var nettyCallback : NettyCallback? = null

    constructor(callback: NettyCallback?) : super(){
        this.nettyCallback = callback
    }

    @Throws(Exception::class)
    override fun channelActive(ctx: ChannelHandlerContext?) {
        CarLog.e(MAIN_TAG, "channelActive")
    }

    @Throws(Exception::class)
    override fun channelInactive(ctx: ChannelHandlerContext?) {
        // Clears the shared client's connected flag and releases its event loop group, so a later
        // connect builds a fresh one.
        NettyTcpClient.instance.disConnectSocket()
        CarLog.e(MAIN_TAG, "channelInactive")
    }

    @Throws(Exception::class)
    override fun channelReadComplete(ctx: ChannelHandlerContext?) {
        super.channelReadComplete(ctx)
        CarLog.e(MAIN_TAG, "TCP--channelReadComplete")
    }

    @Throws(Exception::class)
    override fun exceptionCaught(ctx: ChannelHandlerContext?, t: Throwable) {
        t.printStackTrace()
        CarLog.e(MAIN_TAG, "exceptionCaught")
    }

    @Throws(Exception::class)
    override fun handlerAdded(ctx: ChannelHandlerContext?) {
        CarLog.e(MAIN_TAG, "handlerAdded")
    }

    override fun channelRead0(ctx: ChannelHandlerContext?, datagramPacket: DatagramPacket?) {

    }

    @Throws(Exception::class)
    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        // The message is the byte array produced upstream; an empty or null array is not logged
        // but is still passed to the callback.
        val bs = msg as ByteArray?
        if (bs != null && bs.isNotEmpty()) {
            val s = HexUtil.byteArrayToHex(bs)
            CarLog.e("$MAIN_TAG channelRead", s)
        }
        if (nettyCallback != null) {
            nettyCallback?.onChannelRead(bs)
        }
        // The superclass passes a message that is not of the handler's declared type on down the
        // pipeline.
        super.channelRead(ctx, msg)
    }
}
