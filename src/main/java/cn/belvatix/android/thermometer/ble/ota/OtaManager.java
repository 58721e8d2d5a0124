/*
 * Uploads a firmware patch over a dedicated GATT service as a chain of write and read callbacks.
 * initCharacteristic must first capture the OTA characteristics, and start then loads the patch
 * and writes the start address. Each write acknowledgement passed to ackWrite leads either to the
 * next data chunk or to a read of the status characteristic. Each accepted status read passed to
 * ackRead acts on step: 0 after the start address, 1 while blocks are sent, and 2 after the end
 * address, when the reset is written. Every block is preceded by a write of its length, and
 * progress, end and failure go to BleCallback.
 */
package cn.belvatix.android.thermometer.ble.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import cn.belvatix.android.thermometer.ble.BleCallback;

import com.basic.util.HexUtil;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * OTA管理器
 */
public class OtaManager {
    /**
     * Fixed UUIDs of the OTA service and its characteristics, matched in initCharacteristic and in
     * both ack handlers.
     */
    private static final UUID UUID_OTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_OTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    private static final UUID UUID_OTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    private static final UUID UUID_OTA_MEM_INFO_UUID = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    private static final UUID UUID_OTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    private static final UUID UUID_OTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    private static final UUID UUID_OTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    /**
     * The block being sent. Its chunk position decides, after each data write, whether another
     * chunk follows or the status is read.
     */
    private PatchData.Block block;
    private PatchData patchData;
    private BluetoothGattCharacteristic otaMemDevCharacteristic;
    private BluetoothGattCharacteristic otaGpioMapCharacteristic;
    private BluetoothGattCharacteristic otaMemInfoCharacteristic;
    private BluetoothGattCharacteristic otaPatchLenCharacteristic;
    private BluetoothGattCharacteristic otaPatchDataCharacteristic;
    private BluetoothGattCharacteristic otaServStatusCharacteristic;
    private BluetoothGatt bluetoothGatt;
    private BleCallback bleCallback;
    /**
     * Transfer phase, advanced only in ackRead and sendBlock. start and writeReset set it to 0.
     */
    private int step;
    /**
     * False while the current block's length write is pending, and true once its data chunks may
     * be sent. sendBlock picks between the two by this flag.
     */
    private boolean isSendData;

    /**
     * True only in steps 1 and 2, so it is still false while the start address is being confirmed.
     */
    public boolean isTransferring(){
        return step > 0;
    }

    /**
     * Services other than the OTA one are ignored, and unknown characteristics inside it are
     * skipped. A characteristic that is absent leaves its field as it was.
     */
    public void initCharacteristic(BluetoothGattService bluetoothGattService) {
        if (UUID_OTA_SERVICE.equals(bluetoothGattService.getUuid())) {
            for (BluetoothGattCharacteristic otaCharacteristic : bluetoothGattService.getCharacteristics()) {
                if (UUID_OTA_GPIO_MAP_UUID.equals(otaCharacteristic.getUuid())) {
                    otaGpioMapCharacteristic = otaCharacteristic;
                } else if (UUID_OTA_MEM_DEV_UUID.equals(otaCharacteristic.getUuid())) {
                    otaMemDevCharacteristic = otaCharacteristic;
                } else if (UUID_OTA_MEM_INFO_UUID.equals(otaCharacteristic.getUuid())) {
                    otaMemInfoCharacteristic = otaCharacteristic;
                } else if (UUID_OTA_PATCH_DATA_UUID.equals(otaCharacteristic.getUuid())) {
                    otaPatchDataCharacteristic = otaCharacteristic;
                } else if (UUID_OTA_PATCH_LEN_UUID.equals(otaCharacteristic.getUuid())) {
                    otaPatchLenCharacteristic = otaCharacteristic;
                } else if (UUID_OTA_SERV_STATUS_UUID.equals(otaCharacteristic.getUuid())) {
                    otaServStatusCharacteristic = otaCharacteristic;
                }
            }
        }
    }

    /**
     * An empty patch reports OPERATE_FAIL without writing anything. Any exception while loading or
     * issuing the first write, including one from a characteristic field never set by
     * initCharacteristic, is caught and reported as OPERATE_FAIL.
     */
    public void start(InputStream inputStream, BluetoothGatt bluetoothGatt, BleCallback bleCallback) {
        this.bluetoothGatt = bluetoothGatt;
        this.bleCallback = bleCallback;
        try {
            patchData = new PatchData(inputStream);
            this.step = 0;
            if (patchData.getTotal() > 0) {
                this.setStartAddress();
            } else {
                otaError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshView(BleCallback.BleStatus.OPERATE_FAIL, null);
        }
    }

    /**
     * The result tells whether the write belonged to the OTA flow: it is false for any
     * characteristic outside this set.
     */
    public boolean ackWrite(final BluetoothGattCharacteristic characteristic, int status) {
        boolean result = true;
        if (UUID_OTA_MEM_DEV_UUID.equals(characteristic.getUuid())) {
            // The reset write is not followed by a status read, since the transfer already ended
            // in writeReset.
            if (!Arrays.equals(GattAttributes.ADDRESS_RESET, characteristic.getValue())) {
                readServStatus();
            }
        } else if (UUID_OTA_GPIO_MAP_UUID.equals(characteristic.getUuid())) {
            readServStatus();
        } else if (UUID_OTA_MEM_INFO_UUID.equals(characteristic.getUuid())) {
            readServStatus();
        } else if (UUID_OTA_PATCH_LEN_UUID.equals(characteristic.getUuid())) {
            readServStatus();
        } else if (UUID_OTA_PATCH_DATA_UUID.equals(characteristic.getUuid())) {
            // Chunks of a block are written back to back, and only after the block's last chunk is
            // the status read to confirm it.
            if (block.isEnd()) {
                readServStatus();
            } else {
                sendData(block);
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean ackRead(final BluetoothGattCharacteristic characteristic, int status) {
        boolean result = true;
        if (UUID_OTA_SERV_STATUS_UUID.equals(characteristic.getUuid())) {
            byte[] value = characteristic.getValue();
            // Any of these four single-byte statuses counts as success. Any other value, including
            // null or empty, fails the transfer.
            if (Arrays.equals(value, new byte[]{0x10})
                    || Arrays.equals(value, new byte[]{0x01})
                    || Arrays.equals(value, new byte[]{0x02})
                    || Arrays.equals(value, new byte[]{0x03})) {
                switch (step) {
                    case 0:
                        Logger.i("OTA set start address");
                        // Start address confirmed: move to step 1 and send the first block's
                        // length.
                        step++;
                        sendNextBlock();
                        break;
                    case 1:
                        // In step 1 a status follows either a length write or a finished block.
                        // After a length write the flag flips and sendBlock starts the chunks.
                        // After a finished block the flag is already set and sendBlock moves on.
                        if (!isSendData) {
                            isSendData = true;
                        }
                        sendBlock();
                        break;
                    case 2:
                        Logger.i("OTA set end address\uff0c next to reboot");
                        // End address confirmed, so the reset write ends the transfer.
                        writeReset();
                        break;
                    default:
                        break;
                }
            } else {
                String error = "OTA error!";
                // The status bytes are added to the log only when there are any.
                if (value != null && value.length > 0) {
                    error += (" return error value :" + HexUtil.Bytes2HexString(value));
                }
                Logger.i(error);
                otaError();
            }
        } else {
            result = false;
        }
        return result;
    }

    private void setStartAddress() {
        if (bluetoothGatt == null) {
            otaError();
        } else {
            otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_START);
            bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
        }
    }

    private void setEndAddress() {
        if (bluetoothGatt == null) {
            otaError();
        } else {
            otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_END);
            bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
        }
    }

    private void writeReset() {
        if (bluetoothGatt == null) {
            otaError();
        } else {
            otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_RESET);
            bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
            // step returns to 0 and END_OTA is reported as soon as the write is issued, without
            // waiting for its acknowledgement. ackWrite recognises the reset value and reads no
            // status for it.
            this.step = 0;
            refreshView(BleCallback.BleStatus.END_OTA, null);
        }
    }

    private void setGPIO() {
        if (bluetoothGatt == null) {
            otaError();
        } else {
            otaGpioMapCharacteristic.setValue(GattAttributes.GPIO);
            bluetoothGatt.writeCharacteristic(otaGpioMapCharacteristic);
        }
    }

    /**
     * Clearing the flag makes sendBlock write the new block's length first. Progress is taken
     * after getNext has moved the offset, so for a 1000-byte patch the first report is based on
     * 240/1000.
     */
    private void sendNextBlock() {
        this.isSendData = false;
        block = patchData.getNext();
        sendBlock();
        refreshView(BleCallback.BleStatus.PROGRESS_OTA, CommonUtil.convertFloatToInt(patchData.getProgress(), 100));
    }

    private void sendBlock() {
        if (!this.isSendData) {
            setFileLength(block.getLen());
        } else {
            // When the whole patch is sent, step becomes 2, so the next status read triggers the
            // reset.
            if (block.isEnd()) {
                if (patchData.isEnd()) {
                    step++;
                    Logger.i("OTA send data successfully\uff0cnext to set end address");
                    setEndAddress();
                } else {
                    sendNextBlock();
                }
            } else {
                sendData(block);
            }
        }
    }

    private void setFileLength(int length) {
        if (bluetoothGatt == null) {
            otaError();
        } else {
            // The length is written as an unsigned 16-bit value at offset 0. With 240-byte blocks
            // it never exceeds 240.
            otaPatchLenCharacteristic.setValue(length, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
            bluetoothGatt.writeCharacteristic(otaPatchLenCharacteristic);
        }
    }

    private void readServStatus() {
        if (bluetoothGatt == null) {
            otaError();
        } else {
            bluetoothGatt.readCharacteristic(otaServStatusCharacteristic);
        }
    }

    private void sendData(PatchData.Block block) {
        if (bluetoothGatt == null) {
            otaError();
        } else {
            // Each call advances the block by one chunk of at most 20 bytes.
            otaPatchDataCharacteristic.setValue(block.getNextBytes());
            bluetoothGatt.writeCharacteristic(otaPatchDataCharacteristic);
        }
    }

    private void refreshView(BleCallback.BleStatus bleState, Object object) {
        bleCallback.callback(bleState, object);
    }

    private void otaError() {
        refreshView(BleCallback.BleStatus.OPERATE_FAIL, null);
    }
}
