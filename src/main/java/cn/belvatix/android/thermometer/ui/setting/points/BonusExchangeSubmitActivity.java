/*
 * Collects a recipient name, phone number and address for redeeming one points-mall item, and
 * submits them as an order. On creation it reads the goods id from the launching intent and
 * disables the submit button. It then asks PointManager for the user's address list so the default
 * address can prefill the three fields. Each text change, and the address callback, runs
 * checkButtonStatus, which enables submit only when all three fields have text. A successful
 * submit opens the success screen, posts a BONUS_POINTS refresh event and closes this screen; a
 * failure re-checks the button and shows a toast.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.wallet.points.control.PointManager;
import cn.belvatix.be.model.mall.ExpressAddress;
import cn.belvatix.be.model.mall.OrderGoodsInfo;
import cn.belvatix.be.model.mall.OrderInfo;
import cn.belvatix.be.model.mall.OrderRequest;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 积分商城--兑奖页面
 */
public class BonusExchangeSubmitActivity extends BaseActivity implements
    View.OnClickListener, TextWatcher {
  /**
   * Intent extra key for the goods id, read with getIntExtra; ProductsAdapter's exchange button
   * puts the id under this key.
   */
  public static final String GOODS_ID = "GOODS_ID";

  private EditText nameField;
  private EditText numberField;
  private EditText addressField;
  private Button submitButton;

  /**
   * Goods id from the launching intent; it stays 0 when the extra is absent and is sent unchanged
   * in the order.
   */
  private int goodsInfoId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bonus_exchange_submit);

    addDefaultActionBar();
    setDefaultActionBarTitle(
        getString(R.string.bonus_exchange_submit_activity_name));
    init();
  }

  private void init() {
    try {
      goodsInfoId = getIntent().getIntExtra(GOODS_ID, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    nameField = (EditText) findViewById(R.id.bonusExchangeNameField);
    numberField = (EditText) findViewById(R.id.bonusExchangeNumberField);
    addressField = (EditText) findViewById(R.id.bonusExchangeAddressField);
    submitButton = (Button) findViewById(R.id.bonusExchangeSubmitButton);
    submitButton.setOnClickListener(this);

    // Starts disabled so nothing is submitted before the fields are filled; the watchers added
    // next enable it once all three fields have text.
    submitButton.setEnabled(false);
    nameField.addTextChangedListener(this);
    numberField.addTextChangedListener(this);
    addressField.addTextChangedListener(this);

    // The prefill arrives in a callback, so text the user has already typed can be replaced when a
    // default address comes back.
    PointManager.getInstance()
        .getAddressList(this, UserBusinessManager.getInstance().getUserId(),
            new Callback() {
              @Override public void doCallback(Boolean result, Object obj) {
                if (result) {
                  List<ExpressAddress> addressList = (List) obj;
                  initAddress(addressList);
                }
                // Runs even when the address request fails, so the button matches whatever the
                // fields hold at that moment.
                checkButtonStatus();
              }
            });
  }

  /**
   * Copies each address flagged as default into the fields. If several are flagged, the last one
   * wins because each overwrites the one before. A null or empty list leaves the fields untouched.
   */
  private void initAddress(List<ExpressAddress> addressList) {
    if (addressList == null || addressList.size() == 0) return;
    for (ExpressAddress expressAddress : addressList) {
      if (expressAddress.isDefaultAddress()) {
        // The Chinese locale uses the single name value. Other locales join first and last name
        // with the space resource, so "Ann" and "Lee" give "Ann Lee".
        if (CommonUtil.isChinese(this)) {
          if (!TextUtils.isEmpty(expressAddress.getName())) {
            nameField.setText(expressAddress.getName());
          }
        } else {
          String name =
              expressAddress.getFirstName() + getString(R.string.space)
                  + expressAddress.getLastName();
          nameField.setText(name);
        }

        // A phone number of 0 counts as absent and leaves the number field as it is.
        if (expressAddress.getPhoneNo() != 0) {
          StringBuffer stringBuffer = new StringBuffer();
          stringBuffer.append(expressAddress.getPhoneNo());
          numberField.setText(stringBuffer.toString());
        }

        // The address field is written only when the big or the small part is present; city, state
        // and country on their own never fill it.
        if (!TextUtils.isEmpty(expressAddress.getBigAddress()) || !TextUtils.isEmpty(
            expressAddress.getSmallAddress())) {
          // In Chinese the big part comes first, then a space, then the small part. Other locales
          // go from small to large: small part, big part, city, state, country, with the comma
          // resource after every part except country.
          if (CommonUtil.isChinese(this)) {
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(expressAddress.getBigAddress())) {
              stringBuffer.append(expressAddress.getBigAddress())
                  .append(getString(R.string.space));
            }
            if (!TextUtils.isEmpty(expressAddress.getSmallAddress())) {
              stringBuffer.append(expressAddress.getSmallAddress());
            }
            addressField.setText(stringBuffer.toString());
          } else {
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(expressAddress.getSmallAddress())) {
              stringBuffer.append(expressAddress.getSmallAddress())
                  .append(getString(R.string.comma));
            }
            if (!TextUtils.isEmpty(expressAddress.getBigAddress())) {
              stringBuffer.append(expressAddress.getBigAddress())
                  .append(getString(R.string.comma));
            }
            if (!TextUtils.isEmpty(expressAddress.getCity())) {
              stringBuffer.append(expressAddress.getCity())
                  .append(getString(R.string.comma));
            }
            if (!TextUtils.isEmpty(expressAddress.getState())) {
              stringBuffer.append(expressAddress.getState())
                  .append(getString(R.string.comma));
            }
            if (!TextUtils.isEmpty(expressAddress.getCountry())) {
              stringBuffer.append(expressAddress.getCountry());
            }
            addressField.setText(stringBuffer.toString());
          }
        }
      }
    }
  }

  /**
   * Enables submit only when name, number and address all have text. Whitespace-only text counts
   * as filled, because TextUtils.isEmpty checks length only.
   */
  private void checkButtonStatus() {
    if (!TextUtils.isEmpty(nameField.getText().toString())
        && !TextUtils.isEmpty(numberField.getText().toString())
        && !TextUtils.isEmpty(addressField.getText().toString())) {
      submitButton.setEnabled(true);
    } else {
      submitButton.setEnabled(false);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bonusExchangeSubmitButton: {
        // Disabled at once so a second tap cannot send a duplicate order while this one is
        // pending.
        submitButton.setEnabled(false);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setUserId(UserBusinessManager.getInstance().getUserId());
        orderInfo.setNeedInvoice(false);
        // Redeem method 1 and no invoice are fixed for every order sent from this screen.
        orderInfo.setRedeemMethod(1);
        orderInfo.setLanguage(CommonUtil.getLanguage(this));
        ExpressAddress expressAddress = new ExpressAddress();
        expressAddress.setName(nameField.getText().toString());
        expressAddress.setLanguage(CommonUtil.getLanguage(this));
        // If the number does not parse as a long, for example with spaces or a plus sign, the
        // exception is only printed and setPhoneNo is skipped.
        try {
          expressAddress.setPhoneNo(
              Long.parseLong(numberField.getText().toString()));
        } catch (Exception e) {
          e.printStackTrace();
        }
        // All of the address text goes into the big-address part; the small part, city, state and
        // country are not set here.
        expressAddress.setBigAddress(addressField.getText().toString());
        // The address is embedded in the order info as a JSON string, not as a nested object.
        orderInfo.setExpressAddress(
            GsonUtil.getGson().toJson(expressAddress));

        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setOrderInfo(orderInfo);
        OrderGoodsInfo orderGoodsInfo = new OrderGoodsInfo();
        orderGoodsInfo.setGoodsInfoId(goodsInfoId);
        // Each order carries exactly one goods entry, with amount 1.
        orderGoodsInfo.setAmount(1);
        List<OrderGoodsInfo> goodsInfos = new LinkedList<>();
        goodsInfos.add(orderGoodsInfo);
        orderRequest.setOrderGoodsInfos(goodsInfos);
        PointManager.getInstance()
            .submitOrderRequest(this, orderRequest, new Callback() {
              @Override public void doCallback(Boolean result, Object obj) {
                if (result) {
                  Intent intent = new Intent(
                      BonusExchangeSubmitActivity.this,
                      BonusExchangeSubmitSuccessActivity.class);
                  startActivity(intent);
                  // Lets listeners such as PointsExchangeFragment reload points and products after
                  // the redemption.
                  LollypopEventBus.post(
                      new LollypopEvent<>(RefreshCode.BONUS_POINTS));
                  finish();
                } else {
                  // Enables submit again if the fields still hold text, so the user can retry.
                  checkButtonStatus();
                  Toast.makeText(BonusExchangeSubmitActivity.this,
                      getString(R.string.bonus_exchange_submit_error),
                      Toast.LENGTH_SHORT).show();
                }
              }
            });
        break;
      }
      default:
        break;
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * All three fields share this watcher, so any edit in any of them re-checks the button.
   */
  @Override public void afterTextChanged(Editable s) {
    checkButtonStatus();
  }
}
