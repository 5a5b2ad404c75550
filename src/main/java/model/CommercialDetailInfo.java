/*
 * Serializable record for one commercial place's detail view, combining descriptive fields,
 * counters, totals and a nested Location. Several getters return display text instead of the
 * stored value: distance is rounded by String_utils.get_round2_double, the brand, category and
 * watch counts go through String_utils.get_2digits_number, total_rebate is formatted as GBP by
 * String_utils.get_localized_number, and the detail gains a trailing line break. The other
 * getters, including number_of_order and total_amount, return the stored value unchanged, and each
 * setter stores its argument as given.
 */
package model;

import java.io.Serializable;
import java.util.List;

import util.String_utils;

public class CommercialDetailInfo implements Serializable {
    private String address;
    private String country;
    private double distance;
    private String get_detail;
    private String get_name;
    private String image;
    private List<String> image_list;
    private int is_watched;
    /**
     * This field is not transient, so Java serialization of this object also serializes the
     * Location, which is why the nested class implements Serializable too.
     */
    private Location location;
    private int number_of_brand;
    private int number_of_category;
    private int number_of_order;
    private int number_of_watch;
    private String open_time;
    private String phone;
    private boolean recommend;
    private String state;
    private int total_amount;
    private float total_rebate;
    private float total_score;
    private int user;

    // Detail text always ends with a line break
    public String getGet_detail() {
        // A detail already ending in "\n" is returned unchanged, otherwise one "\n" is appended,
        // so "abc" reads back as "abc\n"; a null detail makes endsWith throw NullPointerException.
        return get_detail.endsWith("\n") ? get_detail : get_detail + "\n";
    }

    public void setGet_detail(String get_detail) {
        this.get_detail = get_detail;
    }

    public int getIs_watched() {
        return is_watched;
    }

    public void setIs_watched(int is_watched) {
        this.is_watched = is_watched;
    }

    public String getGet_name() {
        return get_name;
    }

    public void setGet_name(String get_name) {
        this.get_name = get_name;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    /**
     * Returns text built from the double, so the getter and setter types differ and the formatted
     * value cannot be passed back to setDistance.
     */
    public String getDistance() {
        return String_utils.get_round2_double(distance);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * The count is shown as text from String_utils.get_2digits_number; the category and watch
     * counts use the same conversion.
     */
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

    public String getNumber_of_watch() {
        return String_utils.get_2digits_number(number_of_watch);
    }

    public void setNumber_of_watch(int number_of_watch) {
        this.number_of_watch = number_of_watch;
    }

    /**
     * Unlike the brand, category and watch counts, the order count is returned as the raw int.
     */
    public int getNumber_of_order() {
        return number_of_order;
    }

    public void setNumber_of_order(int number_of_order) {
        this.number_of_order = number_of_order;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public float getTotal_score() {
        return total_score;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    /**
     * The unit is fixed to "GBP" here, regardless of country or any other field.
     */
    public String getTotal_rebate() {
        return String_utils.get_localized_number("GBP", total_rebate);
    }

    public void setTotal_rebate(float total_rebate) {
        this.total_rebate = total_rebate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Prints the raw stored values, not the formatted getter results, and omits is_watched.
     */
    @Override
    public String toString() {
        return "CommercialDeatilInfo [user=" + user + ", distance=" + distance + ", number_of_brand=" + number_of_brand + ", number_of_category=" + number_of_category
                + ", number_of_watch=" + number_of_watch + ", number_of_order=" + number_of_order + ", name=" + get_name + ", open_time=" + open_time + ", phone=" + phone
                + ", image=" + image + ", detail=" + get_detail + ", recommend=" + recommend + ", total_score=" + total_score + ", total_amount=" + total_amount
                + ", total_rebate=" + total_rebate + ", country=" + country + ", state=" + state + ", address=" + address + ", image_list=" + image_list + ", location=" + location + "]";
    }

    /**
     * Holds a list of float coordinates and a type string in public fields, with no accessors or
     * checks.
     */
    public static class Location implements Serializable {
        public List<Float> coordinates;
        public String type;
    }
}
