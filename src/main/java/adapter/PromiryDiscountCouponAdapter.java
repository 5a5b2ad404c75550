package adapter;

import android.content.Context;

import java.util.List;

/**
 * 商家主要优惠Adapter: one line of text per primary promotion, in the same cell as the category grid.
 */
public class PromiryDiscountCouponAdapter extends CategoryGridAdapter {

    public PromiryDiscountCouponAdapter(Context context, List<String> promotions) {
        super(context, promotions);
    }
}
