/*
 * Drives one BLE session through the shared BleManager singleton: scanning, connecting, reading,
 * subscribing to notifications and writing commands, with each library callback forwarded to an
 * optional view. The device from the last successful connect is kept in mBleDevice, and read,
 * bleNotify, write and the disconnect methods all act on it, so a connect must succeed before
 * them. Within this class a successful read is what starts the notification subscription. Delayed
 * work (deferred connect, the chained second write, process exit) runs on RxJava timers whose
 * disposables go into compositeDisposable, so detaching the view cancels any still pending.
 * Disconnects are published on EventBus instead of going to the view, and checkDataCS validates
 * received frames by their checksum byte.
 */
package com.lordelix.refrigerator.module.ble.mvp

import android.bluetooth.BluetoothGatt

import com.lordelix.base.kotlin.base.AbsPresenter
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.event.BleDisconnectEvent
import com.lordelix.refrigerator.utils.BleUtils
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import com.lordelix.refrigerator.utils.StringUtils
import com.arch.bluetooth.BleManager
import com.arch.bluetooth.callback.BleGattCallback
import com.arch.bluetooth.callback.BleNotifyCallback
import com.arch.bluetooth.callback.BleReadCallback
import com.arch.bluetooth.callback.BleScanCallback
import com.arch.bluetooth.callback.BleWriteCallback
import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.data.BleScanState
import com.arch.bluetooth.exception.BleException

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 *  蓝牙连接
 */
class BlePresenter : AbsPresenter<BleContract.Model, BleContract.View>(), BleContract.Presenter {

    /**
     * Assigned within this class only in onConnectSuccess and not reset by either disconnect
     * method here, so after a disconnect it still names the old device and the guarded methods
     * still run against it.
     */
    var mBleDevice: BleDevice? = null

    init {
        // Created up front so timers started before onDestory can be registered; every add below
        // is null-guarded, so work started after onDestory runs untracked.
        compositeDisposable = CompositeDisposable()
    }

    override fun setModel(model: BleContract.Model) {
        mModel = model
    }

    /**
     * Until a view is set, or after onDetachView, every callback below is only logged, because
     * each view call is behind a null check.
     */
    override fun setView(view: BleContract.View) {
        mView = view
    }

    override fun start() {
    }

    /**
     * clear() disposes every tracked timer and subscription but leaves the container reusable, so
     * a later setView can start new timed work that is still tracked.
     */
    fun onDetachView() {
        mView = null
        if (compositeDisposable != null) {
            compositeDisposable!!.clear()
        }
    }

    /**
     * After the container is nulled, onDetachView's clear is skipped on later calls and new
     * disposables are no longer collected.
     */
    override fun onDestory() {
        onDetachView()
        compositeDisposable = null
    }

    /**
     * 停止扫描
     */
    fun bleStopScan() {
        // Cancels only when BLE is supported, Bluetooth is on and a scan is actually running; in
        // any other state the call does nothing.
        if (BleManager.getInstance().isSupportBle && BleManager.getInstance()
                .isBlueEnable && BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING
        ) {
            BleManager.getInstance().cancelScan()
            CarLog.e("bleStopScan 取消扫描")
        }
    }

    override fun bleScan() {
        // onScanning reports each device as it is found and onScanFinished delivers the whole
        // result list; unlike the other operations, no Bluetooth-enabled check is made first.
        BleManager.getInstance().scan(object : BleScanCallback() {

            override fun onScanStarted(success: Boolean) {
                if (mView != null) {
                    mView!!.onScanStarted(success)
                }
            }

            override fun onScanning(bleDevice: BleDevice?) {
                if (mView != null) {
                    mView!!.onScanning(bleDevice)
                }
                CarLog.e("onScanning " + bleDevice?.name)
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                if (mView != null) {
                    mView!!.onScanFinished(scanResultList)
                }

            }
        })
    }

    override fun cancelAndConnect(bleDevice: BleDevice) {
        // Any scanner state other than idle means a scan may be in progress, so it is stopped and
        // the connect is deferred by one second; from idle the connect starts at once.
        if (BleManager.getInstance().scanSate != BleScanState.STATE_IDLE) {
            bleStopScan()
            if (mView != null) {
                mView!!.onShowLoadingDialog()
            }
            // The timer result is moved to the main thread before connect runs; its disposable is
            // tracked, so detaching the view within that second means connect is never called.
            Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        if (compositeDisposable != null) {
                            compositeDisposable!!.add(d)
                        }
                    }

                    override fun onNext(aLong: Long) {
                        connect(bleDevice)
                    }

                    // The loading dialog shown before the timer is hidden here, since connect will
                    // not run.
                    override fun onError(e: Throwable) {
                        if (mView != null) {
                            mView!!.onHindLoadingDialog()
                        }
                    }

                    override fun onComplete() {

                    }
                })
        } else {
            connect(bleDevice)
        }
    }

    override fun read() {
        // Reads the characteristic BLE_READ_UUID of BLE_SERVICE_UUID from the stored device; with
        // Bluetooth off nothing happens and the view gets no callback.
        if (BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance()
                .read(
                    mBleDevice,
                    BleUtils.BLE_SERVICE_UUID,
                    BleUtils.BLE_READ_UUID,
                    object : BleReadCallback() {

                    override fun onReadSuccess(data: ByteArray?) {
                        // A null or zero-length payload counts as a failure with the generic
                        // failed text, so the view never receives an empty array through
                        // onReadSuccess.
                        if (data == null || data.isEmpty()) {
                            if (mView != null) {
                                mView!!.onReadFailure(StringUtils.getString(R.string.common_failed))
                            }
                            CarLog.e("read onReadFailure")
                        } else {
                            if (mView != null) {
                                mView!!.onReadSuccess(data)
                            }
                            // Subscribes to notifications only after a non-empty read, so a failed
                            // read leaves the notify channel unsubscribed.
                            bleNotify()
                            CarLog.e("read onReadSuccess data= " + HexUtil.byteArrayToHex(data))
                        }
                    }

                    override fun onReadFailure(exception: BleException?) {
                        if (mView != null) {
                            mView!!.onReadFailure(exception?.description)
                        }
                        CarLog.e("read onReadFailure")
                    }
                })
        }
    }

    override fun bleNotify() {
        // Needs both Bluetooth on and a stored device; otherwise no subscription is made and no
        // callback fires.
        if (BleManager.getInstance().isBlueEnable&&mBleDevice!=null) {
            BleManager.getInstance()
                .notify(
                    mBleDevice,
                    BleUtils.BLE_SERVICE_UUID,
                    BleUtils.BLE_NOTIFY_UUID,
                    object : BleNotifyCallback() {

                    override fun onCharacteristicChanged(data: ByteArray?) {
                        // Empty notifications are reported through onNotifyFailure, the same path
                        // as a failed subscription, so the view cannot tell them apart.
                        if (data == null || data.isEmpty()) {
                            if (mView != null) {
                                mView!!.onNotifyFailure(StringUtils.getString(R.string.common_failed))
                            }
                            CarLog.e("notify onNotifyFailure")

                        } else {
                            if (mView != null) {
                                mView!!.onCharacteristicChanged(data)
                            }

                            CarLog.e(
                                "notify onCharacteristicChanged data= "
                                        + HexUtil.byteArrayToHex(data)
                            )
                        }
                    }

                    override fun onNotifySuccess() {
                        if (mView != null) {
                            mView!!.onNotifySuccess()
                        }
                        CarLog.e("notify onNotifySuccess")

                    }

                    // The exception's description is not passed on; the view always gets the
                    // generic failed string, unlike the read and write failure paths.
                    override fun onNotifyFailure(exception: BleException?) {
                        if (mView != null) {
                            mView!!.onNotifyFailure(
                                StringUtils.getString(R.string.common_failed)
                            )
                        }
                        CarLog.e("notify onNotifyFailure")
                    }
                })
        }
    }

    override fun write(cmd: String) {
        if (BleManager.getInstance().isBlueEnable && mBleDevice != null) {
            // The device MAC and cmd go to BleUtils.getBLeCmd, and the string it returns is turned
            // into bytes by HexUtil.hexToByteArray before sending.
            val bLeCmd = BleUtils.getBLeCmd(mBleDevice!!.mac, cmd)
            val bytes = HexUtil.hexToByteArray(bLeCmd)
            CarLog.e("write cmd= $cmd")
            BleManager.getInstance().write(
                mBleDevice,
                BleUtils.BLE_SERVICE_UUID,
                BleUtils.BLE_WRITE_UUID,
                bytes,

                object : BleWriteCallback() {

                    // current and total are passed to the view unchanged, so the view sees every
                    // progress report the library makes for this write.
                    override fun onWriteSuccess(
                        current: Int,
                        total: Int,
                        justWrite: ByteArray?
                    ) {
                        if (mView != null) {
                            mView!!.onWriteSuccess(current, total, justWrite)
                        }
                        CarLog.e("write onWriteSuccess")

                    }

                    override fun onWriteFailure(exception: BleException?) {
                        if (mView != null) {
                            mView!!.onWriteFailure(exception?.description)
                        }
                        CarLog.e("write onWriteFailure")

                    }
                })
        }
    }

    /**
     * Sends oneCmd and, once it is fully written, sends otherCmd delayTime milliseconds later
     * through write; for example, writeOneDelayOther(a, b, 500) writes a, waits 500 ms after its
     * last packet, then writes b. The loading dialog shown here is hidden only on the failure
     * paths.
     */
    fun writeOneDelayOther(oneCmd: String, otherCmd: String, delayTime: Long) {
        if (BleManager.getInstance().isBlueEnable && mBleDevice != null) {
            val bLeCmd = BleUtils.getBLeCmd(mBleDevice!!.mac, oneCmd)
            val bytes = HexUtil.hexToByteArray(bLeCmd)
            if (mView != null) {
                mView!!.onShowLoadingDialog()
            }
            CarLog.e("write cmd= $oneCmd")
            BleManager.getInstance().write(
                mBleDevice,
                BleUtils.BLE_SERVICE_UUID,
                BleUtils.BLE_WRITE_UUID,
                bytes,

                object : BleWriteCallback() {

                    override fun onWriteSuccess(
                        current: Int,
                        total: Int,
                        justWrite: ByteArray?
                    ) {
                        // The second command is sent delayTime milliseconds after the first write
                        // succeeds, once its last packet is out; if the first write fails, the
                        // second is never sent.
                        if (current < total) return
                        // No observeOn is applied, so the timer fires on the RxJava computation
                        // scheduler that Observable.timer uses by default, and write(otherCmd) is
                        // called from that thread.
                        Observable.timer(delayTime, TimeUnit.MILLISECONDS)

                            .subscribe(object : Observer<Long> {
                                override fun onSubscribe(d: Disposable) {
                                    if (compositeDisposable != null) {
                                        compositeDisposable!!.add(d)
                                    }
                                }

                                // write rechecks Bluetooth state and the stored device when the
                                // timer fires; if either check fails then, otherCmd is dropped and
                                // the view is not told.
                                override fun onNext(aLong: Long) {
                                    write(otherCmd)

                                }

                                override fun onError(e: Throwable) {
                                    if (mView != null) {
                                        mView!!.onWriteFailure(e.message)
                                    }
                                    if (mView != null) {
                                        mView!!.onHindLoadingDialog()
                                    }

                                }

                                override fun onComplete() {

                                }
                            })

                    }

                    override fun onWriteFailure(exception: BleException?) {
                        if (mView != null) {
                            mView!!.onWriteFailure(exception?.description)
                        }
                        if (mView != null) {
                            mView!!.onHindLoadingDialog()
                        }
                        CarLog.e("write onWriteFailure")

                    }
                })
        }
    }

    /**
     * Runs list.contains(device) on the io scheduler and delivers the result on the main thread;
     * the view is told only when the device is absent, so a device that matches an entry by
     * BleDevice equality is never added twice.
     */
    override fun filterDeviceForAdd(list: List<BleDevice>, device: BleDevice) {
        var disposable: Disposable? = null
        val create = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            emitter.onNext(list.contains(device))
            CarLog.e("filterDeviceForAdd  start thread " + Thread.currentThread().name)
        })
        // Tracked so that detaching the view drops a result still on its way to the main thread.
        disposable = create.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aBoolean ->
                if (!aBoolean) {
                    if (mView != null) {
                        mView!!.onFilterDeviceForAdd(device)
                    }
                    CarLog.e("filterDeviceForAdd  end thread " + Thread.currentThread().name)
                }
            }
        if (compositeDisposable != null) {
            compositeDisposable!!.add(disposable)
        }
    }

    /**
     * 连接
     */
    fun connect(bleDevice: BleDevice) {
        CarLog.e("connect 连接设备 name = " + bleDevice.name + " mac = " + bleDevice.mac)
        // With Bluetooth off, no connect is attempted and onConnectFail is not called; the else
        // branch only hides the dialog.
        if (BleManager.getInstance().isBlueEnable) {
            if (mView != null) {
                mView!!.onShowLoadingDialog()
            }
            BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {

                override fun onStartConnect() {

                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    if (mView != null) {
                        mView!!.onConnectFail(
                            bleDevice, exception, StringUtils.getString(
                                R.string.bleconnect_connect_failed
                            )
                        )
                    }
                    if (mView != null) {
                        mView!!.onHindLoadingDialog()
                    }
                }

                override fun onConnectSuccess(
                    bleDevice: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    // The device is stored before the view is told, so the view's onConnectSuccess
                    // handler can call read, bleNotify or write immediately and find a device to
                    // use.
                    mBleDevice = bleDevice
                    if (mView != null) {
                        mView!!.onConnectSuccess(bleDevice, gatt, status)
                    }
                    if (mView != null) {
                        mView!!.onHindLoadingDialog()
                    }
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    // Disconnects go to the default EventBus instead of mView, so subscribers hear
                    // about them even when no view is attached; the view is neither notified nor
                    // has its dialog hidden here.
                    EventBus.getDefault().post(
                        BleDisconnectEvent(
                            isActiveDisConnected,
                            device,
                            gatt,
                            status
                        )
                    )
                }
            })
        } else {
            if (mView != null) {
                mView!!.onHindLoadingDialog()
            }
        }
    }

    /**
     * Disconnects the stored device without checking its current state; the reference is kept, so
     * a later call repeats the disconnect request.
     */
    fun bleDisconnect() {
        if (mBleDevice != null) {
            BleManager.getInstance().disconnect(mBleDevice)
            CarLog.e("bleDisconnect 断开连接")

        }
    }

    /**
     * true 已连接，false 未连接
     */
    private fun checkBLeConnectState(): Boolean {
        // Any state other than BluetoothGatt.STATE_CONNECTED, such as connecting or disconnecting,
        // counts as not connected.
        return if (mBleDevice != null) {
            val state = BleManager.getInstance().getConnectState(mBleDevice)
            return state == BluetoothGatt.STATE_CONNECTED
        } else {
            false
        }
    }

    /**
     * @param isNeedCallback true 断开后延时结束进程  false 仅断开蓝牙连接
     * @return true 未连接，false 已断开连接
     */
    fun bleDisConnect(isNeedCallback: Boolean): Boolean {
        // Returns false only when a connected device was found and disconnected, and true when
        // nothing was connected and nothing was done. Example: connected with isNeedCallback true
        // disconnects, schedules the process exit and returns false.
        var isConnect = true
        if (checkBLeConnectState()) {
            BleManager.getInstance().disconnect(mBleDevice)
            if (isNeedCallback) {
                finishDelayByDisConnect()
            }
            isConnect = false
        }
        return isConnect
    }

    /** user exit app by disconnect  */
    private fun finishDelayByDisConnect() {
        if (mView != null) {
            mView!!.onShowLoadingDialog()
        }
        // The 10 ms timer has no scheduler set, so it fires on the computation scheduler; its
        // disposable is tracked, so detaching the view before it fires cancels the exit.
        Observable.timer(10, TimeUnit.MILLISECONDS)
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    if (compositeDisposable != null) {
                        compositeDisposable!!.add(d)
                    }
                }

                override fun onNext(aLong: Long) {
                    try {
                        // Killing the app's own pid ends the process, and with it every Bluetooth
                        // connection and pending timer.
                        android.os.Process.killProcess(android.os.Process.myPid())
                    } catch (e: Exception) {
                        TODO("Not yet implemented")
                    }
                    if (mView != null) {
                        mView!!.onFinishDelayByDisConnectSuccess()
                    }
                }

                override fun onError(e: Throwable) {
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid())
                    } catch (e: Exception) {
                        TODO("Not yet implemented")
                    }
                    if (mView != null) {
                        mView!!.onFinishDelayByDisConnectFailed()
                    }
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 校验数据是否正确
     *
     * @return 返回true正确
     */
    fun checkDataCS(data: ByteArray?): Boolean {
        // Null or empty data always fails the check before the checksum byte is looked at.
        if (checkDataEmpty(data)) {
            return false
        } else {
            // The byte just before the last one holds the checksum; it is compared with the low 8
            // bits of the sum of every byte before it. Bytes are signed, so 0x80..0xFF add as
            // negatives, but masking with 0x00ff still yields the same low byte. Example: data
            // {0x01, 0x02, 0x03, 0x06, X} sums 1+2+3 = 6, matching the checksum 0x06. An array of
            // one byte has no checksum and is invalid.
            if (data!!.size < 2) return false
            val checkSum = data[data.size - 2]
            var sum = 0
            for (i in 0 until data.size - 2) {
                sum += data[i]
            }

            // sum is an Int, so at most 128 per byte in magnitude, it cannot overflow for arrays
            // below about 16.7 million bytes, and only its low byte matters.
            val checkResult = (sum and 0x00ff).toByte()
            return checkSum == checkResult
        }
    }

    /**
     * Shared by checkDataCS so that null and zero-length input are both treated as empty.
     */
    private fun checkDataEmpty(data: ByteArray?): Boolean {
        return if (data == null || data.isEmpty()) {
            true
        } else {
            false
        }
    }

}
