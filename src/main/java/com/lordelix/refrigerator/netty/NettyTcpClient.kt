/*
 * Manages one shared TCP connection: connect builds a fresh Netty bootstrap and group, then runs
 * the blocking connect on a background thread, write sends hex strings as raw bytes, and
 * disConnectSocket tears the group down. The client implements NettyCallback itself and hands
 * itself to the pipeline handler. Connection, write and read events therefore all pass through its
 * overrides before reaching the callback set by init or changeCallback. The isConnSucc flag is set
 * once a channel is open and cleared on disconnect, and connect does nothing while it is set.
 * Events that arrive while no callback is set are dropped.
 */
package com.lordelix.refrigerator.netty

import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.bytes.ByteArrayDecoder
import io.netty.handler.timeout.IdleStateHandler

class NettyTcpClient : NettyCallback {
    var bs: Bootstrap? = null // 辅助工具类，用于客户端通道的一系列配置
    var bossGroup: EventLoopGroup? = null // 客户端事件循环组
    var channel: Channel? = null // 当前连接通道

    /**
     * Read by connect to skip reconnecting; it is set only once the channel is open and cleared by
     * disConnectSocket, including when the handler sees the channel go inactive.
     */
    var isConnSucc = false // 是否连接成功
    var nettyCallback: NettyCallback? = null

    /**
     * Read when connectAction runs, so changing ip or port before the next connect targets a
     * different host.
     */
    var ip = CommonContants.IP
    var port = CommonContants.PORT

    companion object {
        /**
         * Every caller gets the same instance, created the first time Build is touched, which the
         * JVM does once and thread-safely.
         */
        val instance: NettyTcpClient
            get() = Build.mInstance
    }

    private object Build {
        var mInstance = NettyTcpClient()
    }

    fun init(callback: NettyCallback?) {
        this.nettyCallback = callback
    }

    /**
     * 初始化连接配置
     */
    private fun initConnect() {
        // A new group and bootstrap are made on every connect, so each attempt owns its own
        // threads and a shutdown affects only that attempt.
        bossGroup = NioEventLoopGroup()
        bs = Bootstrap()
        bs?.apply {
            group(bossGroup)
            channel(NioSocketChannel::class.java)
            option(ChannelOption.SO_KEEPALIVE, true)
            option(ChannelOption.TCP_NODELAY, true)//关闭延迟发送
            option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000)//超时时间
            handler(object : ChannelInitializer<SocketChannel>() {
                @Throws(Exception::class)
                override fun initChannel(socketChannel: SocketChannel) {
                    val pipeline = socketChannel.pipeline()
                    // 设置心跳
                    pipeline.addLast(IdleStateHandler(6, 10, 0)) //6秒内没有读、10秒内没有写时触发空闲事件
                    // 向pipeline加入解码器
                    pipeline.addLast(ByteArrayDecoder())
                    // 向pipeline加入自定义的handler  需要继承SimpleChannelInboundHandler
                    pipeline.addLast("handler", NettyClientHandler(this@NettyTcpClient))
                }
            })
        }
    }

    fun connect() {
        if (isConnSucc) {
            return
        }
        initConnect()
        // connectAction blocks until the channel closes, so it runs on its own thread instead of
        // the caller's.
        object : Thread("client-Netty") {
            override fun run() {
                super.run()
                connectAction()
            }
        }.start()
    }

    fun connectAction(){
        // Locking on the class serialises attempts; because the lock is held while waiting on
        // closeFuture, a second attempt waits until the first channel closes.
        synchronized(NettyTcpClient::class.java) {
            onStartLoading()
            // 如果open，就关闭它
            if (channel != null && channel!!.isOpen) {
                channel!!.close()
                channel = null
            }
            try {
                // 发起连接
                channel = bs?.connect(ip, port)?.
                addListener(object : ChannelFutureListener {
                    override fun operationComplete(cf: ChannelFuture?) {
                        // 连接建立时调用是否成功
                        if (cf != null && cf.isSuccess) {
                            onConnectSuccess()
                        } else {
                            onConnectFailed()
                        }
                    }
                   })?.sync()?.channel()
                if (channel?.isOpen == true) {
                    isConnSucc = true
                }
                // Holds this thread and the lock until the connection closes.
                channel?.closeFuture()?.sync()
            }catch (ex:Exception){
                ex.printStackTrace()
                // The group made for this attempt is released; the next connect makes a new one.
                bossGroup?.shutdownGracefully()
                onConnectFailed()
                CarLog.e("NettyClient", "connect failed" + ex.message)
            }
        }
    }

    fun write(send:String?){
        try {
            // Null or empty input sends nothing and fires no event.
            if (send.isNullOrEmpty()) {
                return
            }
            onStartLoading()
            // The string is converted by HexUtil.hexToByteArray and copied into an unpooled
            // buffer, which Netty releases once the write is done.
            val buf: ByteBuf = Unpooled.copiedBuffer(HexUtil.hexToByteArray(send))
            // Blocks until the write finishes, so onWriteSuccess fires only after a completed
            // write; with no channel it reports a failure.
            channel!!.writeAndFlush(buf).sync()
            onWriteSuccess()
            CarLog.e("NettyClient", "sendData success" + send)
        }catch (ex:Exception){
            ex.printStackTrace()
            onWriteFailed()
            CarLog.e("NettyClient", "sendData failed" + ex.message)
        }
    }

    /**
     * 断开连接
     */
    fun disConnectSocket() {
        try {
            // The flag is cleared first, so a following connect is not skipped even if the
            // shutdown below throws.
            isConnSucc = false
            // Shutting down the group closes its channels, which lets a connectAction blocked on
            // closeFuture finish and release the lock.
            bossGroup?.shutdownGracefully()
            onDisConnected()
            CarLog.e("NettyClient", "close success")
        }catch (ex:Exception){
            ex.printStackTrace()
            CarLog.e("NettyClient", "close failed")
        }
    }

    /**
     * Replaces the single listener; events go only to the most recently set one.
     */
    fun changeCallback(callback: NettyCallback?){
        this.nettyCallback = callback
    }

    /**
     * Each override forwards the event to the current callback; the super calls run the
     * interface's empty defaults.
     */
    override fun onStartLoading() {
        super.onStartLoading()
        nettyCallback?.onStartLoading()
    }

    override fun onConnectSuccess() {
        nettyCallback?.onConnectSuccess()
    }

    override fun onConnectFailed() {
        nettyCallback?.onConnectFailed()
    }

    override fun onDisConnected() {
        nettyCallback?.onDisConnected()
    }

    override fun onWriteSuccess() {
        super.onWriteSuccess()
        nettyCallback?.onWriteSuccess()
    }

    override fun onWriteFailed() {
        super.onWriteFailed()
        nettyCallback?.onWriteFailed()
    }

    /**
     * NettyClientHandler calls this for every message it reads, so received bytes reach the
     * application through this client.
     */
    override fun onChannelRead(bytes: ByteArray?) {
        nettyCallback?.onChannelRead(bytes)
    }
}
