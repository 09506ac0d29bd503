/*
 * Smoke-runs the real app start under Robolectric. It fakes a phone with Bluetooth LE, Bluetooth
 * on, fine location granted and one advertised device, then resolves and builds the manifest's
 * launcher activity and waits for scan results to reach the main thread. It prints every visible
 * non-empty text in the view tree and renders the decor view into a PNG under target.
 */
package com.lordelix.refrigerator

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.io.File

/**
 * Starts the app as Android would, on a phone with Bluetooth and location on and one refrigerator
 * in reach: launches the manifest's launcher activity, prints the texts on screen and saves
 * target/app-start.png. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The name is one the scan screen's prefix filter is expected to accept. The ScanResult
        // below has no scan record, RSSI -60 and timestamp 0, and the shadow scanner reports it
        // once a scan starts.
        val device = adapter.getRemoteDevice("A4:C1:38:00:00:01")
        shadowOf(device).setName("SZ_SNM_01")
        val scanner: ShadowBluetoothLeScanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(ScanResult(device, null, -60, 0))

        // The launcher is found from the manifest rather than named, so the test follows whatever
        // activity the app declares as its start.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        Thread.sleep(300) // the scan screen checks each found device off the main thread
        // After the sleep, idling runs whatever the worker threads posted to the main looper, such
        // as adding the device to the list.
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("Screen: " + launcher.simpleName)
        printTexts(root)
        // The bitmap takes the decor view's size after setup() has made the activity visible.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/app-start.png")
    }

    private fun printTexts(view: View) {
        // Hidden or gone views are skipped together with their whole subtree, so a visible child
        // under a hidden parent is not printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
