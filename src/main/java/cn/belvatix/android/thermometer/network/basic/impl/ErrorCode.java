/*
 * Turns an HTTP status code or a numeric service error code into a localized message taken from
 * string resources. The singleton is created lazily with double-checked locking. The first
 * caller's context is reduced to the application context and kept in a static field for every
 * later lookup. getMessage is a single switch over HTTP 500, 403, 400 and 415 and service codes
 * 10001 to 10024 plus 10027; any other value gets the status_code_null string.
 */
package cn.belvatix.android.thermometer.network.basic.impl;

import android.content.Context;

import cn.belvatix.android.thermometer.network.R;
import cn.belvatix.android.thermometer.network.basic.IErrorCode;

public class ErrorCode implements IErrorCode {

    /**
     * Public so callers can compare a response code against these specific values instead of using
     * bare numbers.
     */
    public final static int CODE_PERMISSION_DENIED = 403;

    public final static int CODE_BAD_REQUEST = 400;

    public final static int PASSWORD_ERROR = 10008;

    public final static int TIME_TOO_SKEWED = 10018;

    private static ErrorCode ourInstance;

    /**
     * Holding the application context rather than the caller's context keeps an activity from
     * being retained by this static field.
     */
    private static Context sContext;

    public static ErrorCode getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (ErrorCode.class) {
                if (ourInstance == null) {
                    ourInstance = new ErrorCode();
                    // Set only when the instance is created; contexts passed in later calls are
                    // not used.
                    sContext = context.getApplicationContext();
                }
            }
        }
        return ourInstance;
    }

    private ErrorCode() {
    }

    /**
     * Example: 10018 (TIME_TOO_SKEWED) returns the code_request_time_too_skewed string, and 12345
     * falls to the default case.
     */
    @Override
    public String getMessage(int statusCode) {
        String message;
        switch (statusCode) {
            case 500:
                message = sContext.getString(R.string.server_internal_error);
                break;
            case CODE_PERMISSION_DENIED:
                message = sContext.getString(R.string.permission_denied);
                break;
            // 415 has no statements of its own and falls through, so it gets the same bad_request
            // message as 400.
            case 415:
            case CODE_BAD_REQUEST:
                message = sContext.getString(R.string.bad_request);
                break;
            case 10001:
                message = sContext.getString(R.string.code_internal_server_error);
                break;
            case 10002:
                message = sContext.getString(R.string.code_database_error);
                break;
            case 10003:
                message = sContext.getString(R.string.code_user_not_exist);
                break;
            case 10004:
                message = sContext.getString(R.string.code_family_member_not_exist);
                break;
            case 10005:
                message = sContext.getString(R.string.code_request_timeout);
                break;
            case 10006:
                message = sContext.getString(R.string.code_invalid_request);
                break;
            case 10007:
                message = sContext.getString(R.string.code_permission_denied);
                break;
            // Code 10008 maps to the signature-mismatch string; the code_password_error string
            // belongs to 10015 below.
            case PASSWORD_ERROR:
                message = sContext.getString(R.string.code_signature_not_match);
                break;
            case 10009:
                message = sContext.getString(R.string.code_user_exist);
                break;
            case 10010:
                message = sContext.getString(R.string.code_verify_oauth_access_token_failed);
                break;
            case 10011:
                message = sContext.getString(R.string.code_invalid_oauth_parameters);
                break;
            case 10012:
                message = sContext.getString(R.string.code_firmware_info_not_found);
                break;
            case 10013:
                message = sContext.getString(R.string.code_app_package_info_not_found);
                break;
            case 10014:
                message = sContext.getString(R.string.code_invalid_temperature_type);
                break;
            case 10015:
                message = sContext.getString(R.string.code_password_error);
                break;
            case 10016:
                message = sContext.getString(R.string.code_invalid_request_uri);
                break;
            case 10017:
                message = sContext.getString(R.string.code_invalid_request_header);
                break;
            case TIME_TOO_SKEWED:
                message = sContext.getString(R.string.code_request_time_too_skewed);
                break;
            case 10019:
                message = sContext.getString(R.string.code_invalid_email_address);
                break;
            case 10020:
                message = sContext.getString(R.string.code_invalid_verify_code);
                break;
            case 10021:
                message = sContext.getString(R.string.code_email_address_not_verified);
                break;
            case 10022:
                message = sContext.getString(R.string.code_avatar_not_found);
                break;
            case 10023:
                message = sContext.getString(R.string.code_verify_code_expired);
                break;
            case 10024:
                message = sContext.getString(R.string.code_daily_limit);
                break;
            // There are no cases for 10025 and 10026, so those codes reach the default message.
            case 10027:
                message = sContext.getString(R.string.code_sms_too_fregquent);
                break;
            // Every unlisted code, including negative values and zero, ends up here.
            default:
                message = sContext.getString(R.string.status_code_null);
        }
        return message;
    }
}
