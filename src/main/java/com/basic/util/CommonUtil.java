/*
 * Stateless helpers used across the app: click debouncing, resource and unit conversion, language
 * checks against LanguageManager, regex input validation, money and number formatting, stream and
 * list utilities, share and store intents, and cursor styling. The only shared state is the last
 * accepted click time behind isFastDoubleClick.
 */
package com.basic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvatix.be.model.Language;

import com.basic.controller.LanguageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CommonUtil {
    private static final long DOUBLE_CLICK_MILLS = 500;
    /**
     * Shared by every caller, so a click on one button also blocks a tap on a second button within
     * the window.
     */
    private static long lastClickTime;

    public enum AccountType {
        USER_NAME, ALIPAY_ACCOUNT
    }

    /**
     * 防止重复点击: true when called again within DOUBLE_CLICK_MILLS of the last accepted click.
     */
    public static boolean isFastDoubleClick() {
        // elapsedRealtime does not jump when the wall clock changes. Rejected clicks leave
        // lastClickTime alone: clicks at 0, 300 and 600 ms accept the first and the third.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < DOUBLE_CLICK_MILLS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics rather than a context; at density 1.5, 3 dp is 4.5 and
        // rounds to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // 当前语言为LanguageManager选定的语言
    public static boolean isChinese(Context context) {
        return isLanguage(context, "zh");
    }

    public static boolean isEnglish(Context context) {
        return isLanguage(context, "en");
    }

    public static boolean isTr(Context context) {
        return isLanguage(context, "tr");
    }

    private static boolean isLanguage(Context context, String language) {
        // Compares only the language code, so zh-CN and zh-TW both count as Chinese.
        return LanguageManager.getInstance().getLocale(context).getLanguage().equals(language);
    }

    /**
     * Server language code; languages without their own content get English.
     */
    public static int getLanguage(Context context) {
        // Chinese is tested first, then Turkish; every other language, English included, maps to
        // Language.ENGLISH.
        if (isChinese(context)) {
            return Language.CHINESE.getValue();
        }
        return isTr(context) ? Language.TURKISH.getValue() : Language.ENGLISH.getValue();
    }

    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static boolean isEmail(String s) {
        return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    // 11位手机号
    public static boolean isMobilePhoneNum(String s) {
        // Only checks for a leading 1 and eleven digits in total, with no spaces or country code
        // allowed.
        return s.matches("1\\d{10}");
    }

    public static boolean isNumber(String s) {
        return s.matches("\\d+");
    }

    // 6-16位，字母和数字都要有
    public static boolean isPassword(String s) {
        // The lookaheads demand at least one letter and one digit; the characters may be any
        // printable ASCII except space, so abc12! passes and abcdef fails.
        return s.matches("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{6,16}");
    }

    /**
     * A default nickname is empty or a masked phone number, as maskAccountDisplay shows it.
     */
    public static boolean isDefaultName(String nickname) {
        return TextUtils.isEmpty(nickname) || nickname.matches("\\d{3}\\*{4}\\d{4}");
    }

    // 服务器金额单位为分
    public static int convertToRealBalance(int serverAmount) {
        // Integer division drops the remainder: 199 becomes 1.
        return serverAmount / 100;
    }

    public static int convertToServerBalance(double amount) {
        // Rounding instead of casting keeps a product that lands a hair below a whole number on
        // that number; 12.5 gives 1250.
        return (int) Math.round(amount * 100);
    }

    /**
     * Phone numbers keep the first 3 and last 4 digits; e-mail accounts keep up to 3 characters
     * and the domain. Shorter accounts are shown as they are.
     */
    public static String maskAccountDisplay(String account, AccountType type) {
        int at = account.indexOf('@');
        if (type == AccountType.ALIPAY_ACCOUNT && at > 0) {
            return account.substring(0, Math.min(3, at)) + "****" + account.substring(at);
        }
        // Anything else shorter than eight characters is returned unmasked; 13812345678 becomes
        // 138****5678.
        if (account.length() < 8) {
            return account;
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    // 温度显示两位小数
    public static String convertTemperature(float value) {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale; 36.456
        // gives 36.46.
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public static String convertRate(float value) {
        return String.valueOf(Math.round(value));
    }

    public static String scaleValue(double value, int scale) {
        // Going through String.valueOf uses the shortest decimal text, so 2.675 at scale 2 rounds
        // to 2.68, not to the 2.67 that the exact binary value would give.
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * The value in hundredths, so float noise below that reads as 0.
     */
    public static int convertFloat(float value) {
        return floatToInt(value, 2);
    }

    public static int floatToInt(float value, int digits) {
        return Math.round(value * (float) Math.pow(10, digits));
    }

    // 进度: 0.456 with scale 100 gives 45
    public static int convertFloatToInt(float fraction, int scale) {
        // The cast truncates, so 0.999 with scale 100 gives 99, not 100.
        return (int) (fraction * scale);
    }

    public static float convertDoubleToFloat(double value) {
        return (float) value;
    }

    // 45, 3 -> 45.3
    public static double getDoubleFromDecimal(int integerPart, int decimalPart) {
        // The decimal part is read as the digits after the point, so 45 and 12 give 45.12, and a
        // decimal part of 50 gives 45.5.
        return Double.parseDouble(integerPart + "." + decimalPart);
    }

    public static int getIntegerFromDouble(double value) {
        // Rounds to one decimal place first, so the fraction can carry: 36.96 becomes 370 tenths
        // and gives 37.
        return (int) (Math.round(value * 10) / 10);
    }

    public static int getDecimalFromDouble(double value) {
        // Takes the tenths digit of the same rounded value: 36.96 gives 0 and 36.54 gives 5.
        return (int) (Math.round(value * 10) % 10);
    }

    public static short[] convertByteArray2ShortArray(byte[] bytes) {
        return ByteUtil.toShorts(bytes);
    }

    public static byte[] convertInputStreamToByteArray(InputStream in) throws IOException {
        // Reads in 4 KB chunks until read returns -1; the stream is left open for the caller to
        // close.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static <T> List<T> reverseList(List<T> list) {
        // Reverses a copy, so the argument list keeps its order.
        List<T> reversed = new ArrayList<>(list);
        Collections.reverse(reversed);
        return reversed;
    }

    public static int randomInt(int n) {
        return new Random().nextInt(n);
    }

    public static void shareMsg(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareImg(Activity activity, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, UriUtil.getUri(activity, new File(imagePath)));
        // The read grant lets the app picked in the chooser open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * 去应用市场评分; throws ActivityNotFoundException when no store is installed.
     */
    public static void gotoScore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK is needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 0 draws the cursor in the text color.
     */
    public static void setTextCursorDrawable(EditText editText, int drawableResId) {
        // From API 29 TextView has a public setter. Older versions write the private cursor field
        // by reflection and only log a failure.
        if (Build.VERSION.SDK_INT >= 29) {
            editText.setTextCursorDrawable(drawableResId);
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.setInt(editText, drawableResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
