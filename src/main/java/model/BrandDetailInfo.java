/*
 * Holds one brand's detail data, mostly as plain fields, but several getters return transformed
 * values rather than what the setters stored. Categories come back as the text
 * String_utils.get_category_list builds from the list, country passes through
 * String_utils.get_country_from_code, the watch count is formatted by
 * String_utils.get_2digits_number, and the detail gets a trailing line break. The get_detail field
 * is reached through two accessor pairs, getGet_detail/setGet_detail and getDetail/setDetail,
 * which differ only in that getDetail returns the stored text unchanged.
 */
package model;

import java.util.List;

import util.String_utils;

public class BrandDetailInfo {
    private String country;
    private List<String> get_category;
    private String get_detail;
    private String get_name;
    private int id;
    private String image;
    private List<String> image_list;
    private int is_watched;
    private int number_of_watch;
    private String official_site;
    private String online_store;
    private String originator;
    private boolean recommend;
    private List<Integer> shops;
    private String time;
    private List<Integer> watches;


    /**
     * Returns a String while the setter takes a List, so the value read here cannot be fed back
     * into setGet_category.
     */
    public String getGet_category() {
        return String_utils.get_category_list(get_category);
    }

    public void setGet_category(List<String> get_category) {
        this.get_category = get_category;
    }

    // Detail text always ends with a line break
    public String getGet_detail() {
        // For example "abc" reads back as "abc\n", while "abc\n" is returned as is, so the break
        // is never doubled; a null detail makes endsWith throw NullPointerException.
        return get_detail.endsWith("\n") ? get_detail : get_detail + "\n";
    }

    public void setGet_detail(String get_detail) {
        this.get_detail = get_detail;
    }

    public String getGet_name() {
        return get_name;
    }

    public void setGet_name(String get_name) {
        this.get_name = get_name;
    }

    /**
     * Prints the raw stored values, not the converted getter results, and leaves out is_watched
     * and originator.
     */
    @Override
    public String toString() {
        return "BrandDetailInfo [id=" + id + ", categories=" + get_category
                + ", image_list=" + image_list + ", name=" + get_name + ", country=" + country + ", time=" + time + ", detail=" + get_detail + ", recommend=" + recommend
                + ", image=" + image + ", number_of_watch=" + number_of_watch + ", official_site=" + official_site + ", online_store=" + online_store
                + ", watches=" + watches + ", shops=" + shops + "]";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    /**
     * The setter stores the raw code and this getter maps it, so copying getCountry into
     * setCountry would store the mapped text in place of the code.
     */
    public String getCountry() {
        return String_utils.get_country_from_code(country);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Reads the same field as getGet_detail but returns it unchanged, so a null detail comes back
     * as null instead of throwing.
     */
    public String getDetail() {
        return get_detail;
    }

    public void setDetail(String detail) {
        this.get_detail = detail;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNumber_of_watch() {
        return String_utils.get_2digits_number(number_of_watch);
    }

    public void setNumber_of_watch(int number_of_watch) {
        this.number_of_watch = number_of_watch;
    }

    public String getOfficial_site() {
        return official_site;
    }

    public void setOfficial_site(String official_site) {
        this.official_site = official_site;
    }

    public String getOnline_store() {
        return online_store;
    }

    public void setOnline_store(String online_store) {
        this.online_store = online_store;
    }

    public List<Integer> getWatches() {
        return watches;
    }

    public void setWatches(List<Integer> watches) {
        this.watches = watches;
    }

    public List<Integer> getShops() {
        return shops;
    }

    public void setShops(List<Integer> shops) {
        this.shops = shops;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public int getIs_watched() {
        return is_watched;
    }

    public void setIs_watched(int is_watched) {
        this.is_watched = is_watched;
    }

}
