/*
 * Lighter counterpart of CommercialDetailInfo carrying only distance, name, image, brand and
 * category counts and user, with the same conversions: distance through
 * String_utils.get_round2_double and both counts through String_utils.get_2digits_number. Unlike
 * that class it does not implement Serializable.
 */
package model;

import util.String_utils;

public class RecCommercialInfo {
    private double distance;
    private String get_name;
    private String image;
    private int number_of_brand;
    private int number_of_category;
    private int user;

    /**
     * Returns rounded text while setDistance takes a double, so values do not round-trip through
     * the pair.
     */
    public String getDistance() {
        return String_utils.get_round2_double(distance);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getNumber_of_brand() {
        return String_utils.get_2digits_number(number_of_brand);
    }

    public void setNumber_of_brand(int number_of_brand) {
        this.number_of_brand = number_of_brand;
    }

    public String getNumber_of_category() {
        return String_utils.get_2digits_number(number_of_category);
    }

    public void setNumber_of_category(int number_of_category) {
        this.number_of_category = number_of_category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGet_name() {
        return get_name;
    }

    public void setGet_name(String get_name) {
        this.get_name = get_name;
    }

    @Override
    public String toString() {
        // Omits distance and prints the counts as raw ints rather than the formatted text the
        // getters return.
        return "RecCommercialInfo [user=" + user + ", number_of_brand=" + number_of_brand + ", number_of_category=" + number_of_category + ", image=" + image + ", get_name=" + get_name + "]";
    }
}
