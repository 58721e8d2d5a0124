/*
 * Decodes health-thermometer packets. Byte 0 is a flag byte, and mask 2 marks a date at bytes 5 to
 * 11. Bytes 1 to 3 hold a little-endian 24-bit mantissa, and byte 4 holds a signed power-of-ten
 * exponent. decodeTemperature and getSmartThermoValue share the two private helpers that widen
 * bytes and restore negative mantissas, and every temperature comes back as hundredths of a degree
 * in an int. Byte 12 carries a check code and a user number.
 */
package cn.belvatix.android.thermometer.ble.utils;

import com.basic.util.ByteUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

public class HealthThermometerServiceUtil {


    // Unit
    private static final int FIRST_BIT_MASK = 1;

    // Time stamp
    private static final int SECOND_BIT_MASK = 2;

    // Temperature type
    private static final int THIRD_BIT_MASK = 4;

    private static final int SHIFT_LEFT_8BITS = 8;

    private static final int SHIFT_LEFT_16BITS = 16;

    private static final int GET_BIT24 = 0x00400000;

    private static final int HIDE_MSB_8BITS_OUT_OF_32BITS = 0x00FFFFFF;

    /**
     * 检查是否测量完成
     */
    public static boolean checkOver(byte[] values) {
        return checkSpecialValue(values, (byte) 0XFF);
    }

    /**
     * 检查是否测量中
     */
    public static boolean checkMeasuring(byte[] values) {
        return checkSpecialValue(values, (byte) 0XEE);
    }

    /**
     * The packet needs more than four bytes. The result is true only when bytes 1, 2 and 3 all
     * equal spValue, so a null or short packet never counts as a marker.
     */
    private static boolean checkSpecialValue(byte[] values, byte spValue) {
        boolean isSpecialValue = true;
        if (values != null && values.length > 4) {
            for (int i = 1; i <= 3; i++) {
                if (values[i] != spValue) {
                    isSpecialValue = false;
                }
            }
        } else {
            isSpecialValue = false;
        }
        return isSpecialValue;
    }

    /**
     * 获得时间戳
     */
    public static int getTimestamp(byte[] temperatureCharac) {
        int timestamp = 0;
        if (temperatureCharac.length > 0) {
            final byte flag = temperatureCharac[0];
            boolean timestampFlag =
                    ((flag & SECOND_BIT_MASK) != 0);

            // With mask 2 clear in the flag, or with an empty array, the result stays 0.
            if (timestampFlag) {
                int dateOffset = 5;

                int year = ByteUtil.getShort(new byte[]{temperatureCharac[dateOffset],
                        temperatureCharac[dateOffset + 1]});
                int month = temperatureCharac[dateOffset + 2];
                int day = temperatureCharac[dateOffset + 3];
                int hour = temperatureCharac[dateOffset + 4];
                int min = temperatureCharac[dateOffset + 5];
                int sec = temperatureCharac[dateOffset + 6];

                Calendar calendar = Calendar.getInstance();
                // The packet month starts at 1 while Calendar months start at 0. set keeps the
                // milliseconds of the current time, and the default time zone applies.
                calendar.set(year, month - 1, day, hour, min, sec);


                timestamp = TimeUtil.getTimestamp( calendar.getTimeInMillis());
            }
        }
        return timestamp;
    }

    /**
     * Thin alias of decodeTemperature.
     */
    public static int getValue(byte[] value) {
        return decodeTemperature(value);
    }



    /**
     * 解析温度包
     */
    public static int decodeTemperature(final byte[] characteristic) {
        int offset = 0;
        final byte flag = characteristic[offset];
        offset += 1;

        int temperatureValue = 0;
        double tempInCelsius;
        double tempInFahrenheit;
        // exponential
        byte exponential = characteristic[offset + 3];
        // characteristic [offset] & 0x000000FF;
        short firstOctet = convertNegativeByteToPositiveShort(characteristic[offset]);
        // characteristic [offset + 1] & 0x000000FF;
        short secondOctet = convertNegativeByteToPositiveShort(characteristic[offset + 1]);
        // characteristic [offset + 2] & 0x000000FF;
        short thirdOctet = convertNegativeByteToPositiveShort(characteristic[offset + 2]);
        // Example: bytes 1 to 4 of 0x72, 0x0E, 0x00, 0xFE give mantissa 0x000E72 = 3698 and
        // exponent -2. That is 36.98 degrees, so the method returns 3698.
        temperatureValue = ((((thirdOctet << SHIFT_LEFT_16BITS)
                | (secondOctet << SHIFT_LEFT_8BITS)
                | (firstOctet))) & HIDE_MSB_8BITS_OUT_OF_32BITS);

        // Negative mantissa is stored in two's complement.
        int tempVal = getTwosComplimentOfNegativeMantissa(temperatureValue);
        tempInCelsius = tempVal * Math.pow(10, exponential);
        // Bit 0 of the flag marks a Fahrenheit value, which is turned into Celsius; both branches
        // return hundredths, rounded.
        if ((flag & FIRST_BIT_MASK) != 0) {
            tempInFahrenheit = (tempInCelsius - 32) * (5.0 / 9);

            return (int) Math.round(tempInFahrenheit * 100);

        } else {
            return (int) Math.round(tempInCelsius * 100);
        }
    }

    /**
     * Maps -128..-1 to 128..255, so (byte) 0xFE, which is -2, becomes 254. This keeps sign bits
     * out of the shifted octets.
     */
    private static short convertNegativeByteToPositiveShort(final byte octet) {
        if (octet < 0) {
            return (short) (octet & 0xff);
        } else {
            return octet;
        }
    }

    /**
     * When bit 0x00400000 is set, the mantissa is taken as negative: it is inverted within 24
     * bits, incremented and negated. For example, 0xFFFF9C inverts to 0x63, plus 1 gives 100, and
     * the method returns -100.
     */
    private static int getTwosComplimentOfNegativeMantissa(final int mantissa) {

        if ((mantissa & GET_BIT24) != 0) {
            return ((((mantissa ^ HIDE_MSB_8BITS_OUT_OF_32BITS) + 1)) * -1);
        }
        return mantissa;
    }

    /**
     * 获取智能体温计体温计算校验码
     */
    public static int getCalculateFlag(byte[] packageData){
        int calculateCode =0;
        // The packet needs at least 13 bytes. When the top bit of byte 12 is set, its low seven
        // bits are the code, so 0x85 gives 5; otherwise the result is 0.
        if (packageData!=null&&packageData.length>12){
            byte flag=packageData[12];
            if ((flag&0x80)!=0){
                calculateCode=flag&0x7F;
                Logger.i("ble calculate flag : "+calculateCode);
            }
        }
        return calculateCode;
    }

    /**
     * Uses the same layout as decodeTemperature but skips the flag test, so no unit conversion is
     * applied. The array must hold at least five bytes.
     */
    public static int getSmartThermoValue(byte[] value){
        // exponential
        byte exponential = value[4];
        // characteristic [offset] & 0x000000FF;
        short firstOctet = convertNegativeByteToPositiveShort(value[1]);
        // characteristic [offset + 1] & 0x000000FF;
        short secondOctet = convertNegativeByteToPositiveShort(value[2]);
        // characteristic [offset + 2] & 0x000000FF;
        short thirdOctet = convertNegativeByteToPositiveShort(value[3]);
        int mantissa = ((((thirdOctet << SHIFT_LEFT_16BITS)
                | (secondOctet << SHIFT_LEFT_8BITS)
                | (firstOctet))) & HIDE_MSB_8BITS_OUT_OF_32BITS);

        int tempVal = getTwosComplimentOfNegativeMantissa(mantissa);
        double  valueInCelsius = tempVal * Math.pow(10, exponential);
        return (int) Math.round(valueInCelsius * 100);

    }

    public static int getSmartThermoUserId(byte[] value){
        int userNum=0;
        if (value!=null&&value.length>12){
            // Reads the same byte 12 as getCalculateFlag, but whole and signed, so a byte with its
            // top bit set comes back negative. The result is 0 for packets shorter than 13 bytes.
            userNum=value[12];
        }
        return userNum;
    }
}
