package model;

/**
 * A promotion of a shop. Primary ones are shown as text lines, the others as coupons.
 */
public class CommercialPromotionInfo {
    private String image;
    private boolean is_primary;
    private String promotion;

    public String getPromotion() {
        return promotion;
    }

    public String getImage() {
        return image;
    }

    public boolean is_primary() {
        return is_primary;
    }
}
