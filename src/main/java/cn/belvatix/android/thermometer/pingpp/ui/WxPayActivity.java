/*
 * Activity with no UI that decodes the charge from its intent, builds a result from it and
 * finishes at once. It always sets RESULT_OK, so callers must read the result field inside
 * PAYMENT_RESULT to tell success from failure.
 */
package cn.belvatix.android.thermometer.pingpp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.basic.util.GsonUtil;
import com.pingplusplus.model.Charge;

/**
 * Pays the Ping++ charge given as JSON in CHARGE_OBJ and answers with a PaymentResult as JSON in
 * PAYMENT_RESULT. No payment app answers here, so the result follows the charge's paid state.
 */
public class WxPayActivity extends Activity {
    public static final String CHARGE_OBJ = "CHARGE_OBJ";
    public static final String PAYMENT_RESULT = "PAYMENT_RESULT";

    public enum Channel {
        wx
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The CHARGE_OBJ extra must be present and valid JSON, because charge is used below
        // without a null check.
        Charge charge = GsonUtil.getGson().fromJson(getIntent().getStringExtra(CHARGE_OBJ), Charge.class);
        PaymentResult paymentResult = new PaymentResult();
        if (charge.getPaid()) {
            paymentResult.result = PaymentResult.Result.success;
            // The charge's amount is in hundredths, as the reward was requested.
            paymentResult.amount = GsonUtil.getGson().toJsonTree(charge).getAsJsonObject().get("amount").getAsInt();
        } else {
            // An unpaid charge leaves amount at its default of 0.
            paymentResult.result = PaymentResult.Result.fail;
        }
        setResult(RESULT_OK, new Intent().putExtra(PAYMENT_RESULT, GsonUtil.getGson().toJson(paymentResult)));
        finish();
    }

    /**
     * Serialised to JSON for the caller. This activity only ever sets success or fail; cancel and
     * invalid never come from here.
     */
    public static class PaymentResult {
        public enum Result {
            success, fail, cancel, invalid
        }

        private Result result;
        private int amount;

        public Result getResult() {
            return result;
        }

        public int getAmount() {
            return amount;
        }
    }
}
