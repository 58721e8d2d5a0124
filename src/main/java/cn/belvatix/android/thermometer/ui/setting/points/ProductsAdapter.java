/*
 * ArrayAdapter that renders each GoodsInfo as a product row with an image, a title, a points price
 * and two buttons. The exchange button opens BonusExchangeSubmitActivity with the goods id. It is
 * enabled only when the product's points do not exceed availablePoints. The buy button opens
 * MarketWebActivity with the current token and goods id. The owning fragment sets availablePoints
 * and token after construction, and rows bound afterwards use the new values.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.mall.GoodsInfo;

import com.basic.util.BelvatixImageUtils;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<GoodsInfo> {

  private int resourceId;
  private Context context;
  private String token;
  private int availablePoints;

  public ProductsAdapter(Context context, int textViewResourceId,
      List<GoodsInfo> objects, int availablePoints) {
    super(context, textViewResourceId, objects);
    resourceId = textViewResourceId;
    this.context = context;
    this.availablePoints = availablePoints;
  }

  @Override public View getView(int position, View convertView,
      ViewGroup parent) {
    final GoodsInfo goodsInfo = getItem(position);
    ViewHolder viewHolder;
    View view;
    // A recycled row keeps its ViewHolder in the view tag, so the view lookups run only when a new
    // row is inflated.
    if (convertView == null) {
      view = LayoutInflater.from(getContext()).inflate(resourceId, null);
      viewHolder = new ViewHolder();
      viewHolder.productImage = (ImageView) view.findViewById(
          R.id.productImage);
      viewHolder.description = (TextView) view.findViewById(
          R.id.productTitle);
      viewHolder.points = (TextView) view.findViewById(R.id.productPoints);
      viewHolder.btnExchange = (Button) view.findViewById(R.id.btn_exchange);
      viewHolder.btnBuy = (Button) view.findViewById(R.id.btn_buy);
      view.setTag(viewHolder);
    } else {
      view = convertView;
      viewHolder = (ViewHolder) view.getTag();
    }

    String[] imageUrls = goodsInfo.getImageUrls();
    // Only the first image URL is loaded, and only when it is non-empty.
    if (!TextUtils.isEmpty(imageUrls[0])) {
      BelvatixImageUtils.load(context, goodsInfo.getImageUrls()[0],
          viewHolder.productImage);
    }
    viewHolder.description.setText(goodsInfo.getTitle());

    String points = String.format(
        context.getString(
            R.string.feo_points_product_points), ""
            + goodsInfo.getPoints());
    viewHolder.points.setText(points);

    // Listeners are set again on every bind so that a recycled row opens the goods it now shows.
    viewHolder.btnExchange.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(context,
            BonusExchangeSubmitActivity.class);
        intent.putExtra(BonusExchangeSubmitActivity.GOODS_ID,
            goodsInfo.getId());
        context.startActivity(intent);
      }
    });

    viewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(context, MarketWebActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("good_id", goodsInfo.getId());
        context.startActivity(intent);
      }
    });
    // Recomputed on every bind. For example, a 300-point product is disabled with 250 points
    // available and enabled with 300.
    viewHolder.btnExchange.setEnabled(goodsInfo.getPoints() <= availablePoints);
    return view;
  }

  class ViewHolder {
    ImageView productImage;
    TextView description;
    TextView points;
    Button btnExchange;
    Button btnBuy;
  }

  public int getAvailablePoints() {
    return availablePoints;
  }

  public void setAvailablePoints(int availablePoints) {
    this.availablePoints = availablePoints;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
