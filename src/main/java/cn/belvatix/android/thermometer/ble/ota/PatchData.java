/*
 * Holds a firmware image in memory and hands it out as 240-byte blocks, each of which yields
 * 20-byte chunks. offset counts the bytes handed out in blocks and drives both isEnd and the
 * progress fraction. All cutting is bounded by total, not by the array length.
 */
package cn.belvatix.android.thermometer.ble.ota;

import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

class PatchData {
    private static final int BLOCK_LENGTH = 240;
    private static final int CHUNK_LENGTH = 20;
    private byte[] bytes;
    private int offset = 0;
    private int total;

    PatchData(InputStream inputStream) {
        try {
            // total is taken from available() before the stream is read. If an IOException is
            // thrown, it is printed and the fields keep whatever was assigned before it.
            this.total = inputStream.available();
            this.bytes = CommonUtil.convertInputStreamToByteArray(inputStream);
            Logger.i("firmware inputStream length\uff1a" + bytes.length + " " + total);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    Block getNext() {
        Block block;
        // Returns null for an empty patch or once offset reaches total. For total 500 the blocks
        // are 240, 240 and 20 bytes.
        if (total > 0 && offset != total) {
            int length = BLOCK_LENGTH;
            if (offset + BLOCK_LENGTH > total) {
                length = total - offset;
            }
            byte[] blockBytes = new byte[length];
            System.arraycopy(bytes, offset, blockBytes, 0, length);
            this.offset += length;
            block = new Block(blockBytes.length, blockBytes);
        } else {
            block = null;
        }
        return block;
    }

    boolean isEnd() {
        return offset == total;
    }


    int getTotal() {
        return total;
    }

    float getProgress() {
        // Fraction of bytes handed out in blocks. For example, 480 of 500 gives 0.96.
        return CommonUtil.convertDoubleToFloat(offset * 1.0 / total);
    }

    class Block {
        private int shift;
        private int len;
        private byte[] data;

        Block(int len, byte[] data) {
            this.len = len;
            this.data = data;
            this.shift = 0;
        }

        /**
         * A 240-byte block yields twelve 20-byte chunks. The final 20-byte block of a 500-byte
         * patch yields one.
         */
        byte[] getNextBytes() {
            int length = CHUNK_LENGTH;
            if (shift + CHUNK_LENGTH > len) {
                length = len - shift;
            }
            byte[] byteData = new byte[length];
            System.arraycopy(data, shift, byteData, 0, length);
            this.shift += length;
            return byteData;
        }

        boolean isEnd() {
            return shift == len;
        }

        int getLen() {
            return len;
        }

        byte[] getData() {
            return data;
        }
    }
}
