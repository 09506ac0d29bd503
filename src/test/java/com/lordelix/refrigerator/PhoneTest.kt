package com.lordelix.refrigerator

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelix.refrigerator.component.BleOperateManager
import com.lordelix.refrigerator.module.ble.BleMainActivity
import com.lordelix.refrigerator.utils.BleUtils
import com.lordelix.refrigerator.utils.HexUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.UUID

/**
 * Base of the tests: a phone with Bluetooth LE, Bluetooth and location on, and [fridge], a
 * refrigerator in reach. Screens are started as Android starts them and destroyed after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PhoneTest {

    val app get() = RuntimeEnvironment.getApplication()
    lateinit var fridge: Fridge
    /** The scan screen that [connect] started from. */
    lateinit var scan: Activity
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun phoneOn() {
        // Trampoline runs io and computation work at once on the calling thread, so tests never
        // wait on worker threads.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // The manager instance outlives each test, so onDestroy is called on it before every test.
        BleOperateManager.instance.onDestroy()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = app.getSystemService(LocationManager::class.java)
        shadowOf(location).setLocationEnabled(true)
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // A new refrigerator is made per test, after the adapter is on, because it asks the
        // default adapter for its device.
        fridge = Fridge()
    }

    @After
    fun phoneOff() {
        // Screens are destroyed newest first. runCatching keeps one failing destroy from skipping
        // the rest and the Rx reset.
        screens.reversed().forEach { runCatching { it.destroy() } }
        RxJavaPlugins.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main thread run until [done], for work that other threads hand to it. */
    fun waitFor(done: () -> Boolean) {
        // Ten-second cap. Each 20 ms sleep gives other threads time to post work, which idle()
        // then runs.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun <T : Activity> start(screen: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(screen, intent).setup()
        screens += controller
        idle()
        return controller.get()
    }

    /** The screen that stands where [screen] was started: itself, or what it was re-created as. */
    fun now(screen: Activity): Activity = screens.single { it.intent === screen.intent }.get()

    /** [screen] goes to the background and comes back, as when a screen opened from it closes. */
    fun comeBack(screen: Activity) {
        // Pause then resume runs onResume, as when a screen opened above it closes.
        screens.single { it.get() === screen }.pause().resume()
        idle()
    }

    /** The launcher of the manifest, started as Android starts an app. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Starts the screen that [from] asked for, which must be [screen]. */
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        // nextStartedActivity takes the intent off the queue, so each started screen can be taken
        // once. A missing one fails the assert.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return start(screen, intent)
    }

    /** From the app's start: finds the refrigerator, taps it, and it answers the connect and read with [frame]. */
    fun connect(frame: ByteArray): BleMainActivity {
        fridge.advertise()
        scan = launch()
        // Runs ten seconds of main-thread work, delayed callbacks included, before the list is
        // tapped.
        idleFor(10)
        tapDevice(scan, 0)
        // This must follow the tap: gatt is the last connection the app opened, and before it
        // there is none.
        fridge.accept(frame)
        idle()
        return next(scan, BleMainActivity::class.java)
    }

    /** From the app's start, the control screen that BleMainActivity opens for [frame]. */
    fun <T : Activity> open(frame: ByteArray, screen: Class<T>): T = next(connect(frame), screen)

    fun tapDevice(scan: Activity, position: Int) {
        val list = scan.findViewById<RecyclerView>(R.id.rv_device)
        // The row must be laid out; !! fails when the position is not on screen.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_name).performClick()
        idle()
    }

    /**
     * The text is read from the toast's tv_toast view, so a toast without that view gives null.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A finger on [view]: down at [x], then up there. */
    fun drag(view: View, x: Float) {
        // Down and up land at the same x. MySeekBar reports progress on both and stops tracking on
        // the up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1f, 0))
        idle()
    }

    /** A status frame: 68, length, type 01, the payload, the version byte (none on V1), checksum, 16. */
    fun statusFrame(version: Int?, vararg payload: Int): ByteArray {
        // Length counts type, payload and version. Example: statusFrame(null, 3, 5) gives 68 03 01
        // 03 05 74 16, because 0x68+3+1+3+5 = 0x74.
        val body = listOf(0x01) + payload.toList() + listOfNotNull(version)
        val bytes = listOf(0x68, body.size) + body
        return (bytes + (bytes.sum() and 0xff) + 0x16).map { it.toByte() }.toByteArray()
    }

    /** The frame the app sends for [cmd]: BleUtils' framing of the command with the refrigerator's MAC. */
    fun sent(cmd: String) = BleUtils.getBLeCmd(fridge.mac, cmd)

    /**
     * A refrigerator: it advertises its name, accepts a GATT connection that holds the app's service,
     * keeps a status frame for the app to read, and notifies new ones.
     */
    class Fridge(val name: String = "SZ_SNM_01", val mac: String = "A4:C1:38:00:00:01") {
        val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        // The service and characteristic UUIDs are BleUtils' own, so the app finds them after
        // discovery.
        private val service = BluetoothGattService(UUID.fromString(BleUtils.BLE_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val status = characteristic(BleUtils.BLE_READ_UUID, BluetoothGattCharacteristic.PROPERTY_READ)
        val notify = characteristic(BleUtils.BLE_NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY)

        init {
            shadowOf(device).setName(name)
            // The write characteristic is kept only in the service. The app's writes are read back
            // through latestWrittenBytes.
            characteristic(BleUtils.BLE_WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE)
        }

        private fun characteristic(uuid: String, property: Int) =
            BluetoothGattCharacteristic(UUID.fromString(uuid), property, 0).also { service.addCharacteristic(it) }

        fun advertise(rssi: Int = -60) =
            shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(ScanResult(device, null, rssi, 0))

        // last() is the newest connection, because each connect opens another GATT.
        val gatt: BluetoothGatt get() = shadowOf(device).bluetoothGatts.last()

        /** Accepts the app's connection and keeps [frame] in the status characteristic. */
        fun accept(frame: ByteArray) {
            status.value = frame
            // The service and notification are set before the link comes up, so they are in place
            // when the app reacts to it.
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).allowCharacteristicNotification(notify)
            linkChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }

        fun linkChange(status: Int, state: Int) = shadowOf(device).simulateGattConnectionChange(status, state)

        fun report(frame: ByteArray) = shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify, frame)

        /** What the app wrote last, as hex. */
        val written: String? get() = shadowOf(gatt).latestWrittenBytes?.let { HexUtil.byteArrayToHex(it) }
    }
}
