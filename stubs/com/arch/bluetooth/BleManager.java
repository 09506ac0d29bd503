package com.arch.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.arch.bluetooth.callback.BleGattCallback;
import com.arch.bluetooth.callback.BleNotifyCallback;
import com.arch.bluetooth.callback.BleReadCallback;
import com.arch.bluetooth.callback.BleScanCallback;
import com.arch.bluetooth.callback.BleWriteCallback;
import com.arch.bluetooth.data.BleDevice;
import com.arch.bluetooth.data.BleScanState;
import com.arch.bluetooth.exception.BleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the com.arch.bluetooth BLE library, which no registry serves; only the members the
 * app calls. It does their work over Android's own API: a BluetoothLeScanner scan, connectGatt then
 * service discovery, and reads, writes and notifications of characteristics. Every result reaches
 * the app on the main thread; connects, reads and writes fail when no answer comes in time.
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();
    private static final long SCAN_TIME = 10000;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context context;
    private Handler handler;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback bleScanCallback;
    private ScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;

    private final Map<String, Connection> connections = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
        handler = new Handler(Looper.getMainLooper());
        scanState = BleScanState.STATE_IDLE;
        connections.clear();
    }

    /** The stand-in writes no log of its own. */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isSupportBle() {
        return getAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /** Scans for SCAN_TIME, reporting each result as it comes and the distinct devices at the end. */
    public void scan(final BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? getAdapter().getBluetoothLeScanner() : null;
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        bleScanCallback = callback;
        scanResults.clear();
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
                if (!scanResults.contains(device)) {
                    scanResults.add(device);
                }
                callback.onScanning(device);
            }

            @Override
            public void onScanFailed(int errorCode) {
                cancelScan();
            }
        };
        callback.onScanStarted(true);
        scanner.startScan(scanCallback);
        handler.postDelayed(scanTimeout, SCAN_TIME);
    }

    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = isBlueEnable() ? getAdapter().getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanState = BleScanState.STATE_IDLE;
        bleScanCallback.onScanFinished(new ArrayList<>(scanResults));
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        handler.postDelayed(connection.connectTimeout, connectOverTime);
        connection.gatt = bleDevice.getDevice()
                .connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
    }

    /** An active disconnect: the callback's onDisConnected says so when the link is down. */
    public void disconnect(BleDevice bleDevice) {
        Connection connection = find(bleDevice);
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public int getConnectState(BleDevice bleDevice) {
        Connection connection = find(bleDevice);
        return connection != null && connection.connected
                ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public void read(BleDevice bleDevice, String serviceUuid, String readUuid, final BleReadCallback callback) {
        Connection connection = find(bleDevice);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, readUuid);
        if (characteristic == null) {
            callback.onReadFailure(new BleException("characteristic " + readUuid + " not found"));
            return;
        }
        connection.readCallback = callback;
        handler.postDelayed(connection.readTimeout, operateTimeout);
        if (!connection.gatt.readCharacteristic(characteristic)) {
            connection.endRead(null, BluetoothGatt.GATT_FAILURE);
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = find(bleDevice);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, writeUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException("characteristic " + writeUuid + " not found"));
            return;
        }
        connection.writeCallback = callback;
        connection.written = data;
        handler.postDelayed(connection.writeTimeout, operateTimeout);
        characteristic.setValue(data);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.endWrite(BluetoothGatt.GATT_FAILURE);
        }
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = find(bleDevice);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, notifyUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException("notification of " + notifyUuid + " refused"));
            return;
        }
        connection.notifyCallback = callback;
        connection.notifyUuid = characteristic.getUuid();
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            callback.onNotifyFailure(new BleException("notification of " + notifyUuid + " refused"));
        }
    }

    private Connection find(BleDevice bleDevice) {
        return bleDevice == null ? null : connections.get(bleDevice.getMac());
    }

    private static BluetoothGattCharacteristic characteristic(Connection connection, String serviceUuid, String uuid) {
        if (connection == null || !connection.connected) {
            return null;
        }
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
    }

    /** One GATT connection. The radio calls it on its own thread; it answers on the main thread. */
    private class Connection extends BluetoothGattCallback {

        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        BleReadCallback readCallback;
        BleWriteCallback writeCallback;
        byte[] written;
        BleNotifyCallback notifyCallback;
        UUID notifyUuid;

        final Runnable connectTimeout = () -> fail("connect timeout");
        final Runnable readTimeout = () -> endRead(null, BluetoothGatt.GATT_FAILURE);
        final Runnable writeTimeout = () -> endWrite(BluetoothGatt.GATT_FAILURE);

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        fail("service discovery refused");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        connected = false;
                        connections.remove(device.getMac());
                        g.close();
                        callback.onDisConnected(activeDisconnect, device, g, status);
                    } else {
                        fail("connect failed, status " + status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail("service discovery failed, status " + status);
                } else if (!connected && connections.get(device.getMac()) == this) {
                    handler.removeCallbacks(connectTimeout);
                    connected = true;
                    callback.onConnectSuccess(device, g, status);
                }
            });
        }

        private void fail(String reason) {
            handler.removeCallbacks(connectTimeout);
            if (connections.get(device.getMac()) != this || connected) {
                return;
            }
            connections.remove(device.getMac());
            if (gatt != null) {
                gatt.close();
            }
            callback.onConnectFail(device, new BleException(reason));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            handler.post(() -> endRead(value, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onCharacteristicRead(g, c, c.getValue(), status);
        }

        void endRead(byte[] value, int status) {
            handler.removeCallbacks(readTimeout);
            BleReadCallback pending = readCallback;
            readCallback = null;
            if (pending == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                pending.onReadSuccess(value);
            } else {
                pending.onReadFailure(new BleException("read failed, status " + status));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> endWrite(status));
        }

        void endWrite(int status) {
            handler.removeCallbacks(writeTimeout);
            BleWriteCallback pending = writeCallback;
            writeCallback = null;
            if (pending == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                pending.onWriteSuccess(1, 1, written);
            } else {
                pending.onWriteFailure(new BleException("write failed, status " + status));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (notifyCallback == null || !descriptor.getCharacteristic().getUuid().equals(notifyUuid)) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notifyCallback.onNotifySuccess();
                } else {
                    notifyCallback.onNotifyFailure(new BleException("notification refused, status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            handler.post(() -> {
                if (notifyCallback != null && c.getUuid().equals(notifyUuid)) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }
    }
}
