package model;

/**
 * A recommended brand on the home screen. Same JSON as BrandDetailInfo.
 */
public class RecBrandInfo extends BrandDetailInfo {
}
