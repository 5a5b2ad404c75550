package model;

/**
 * A brand sold by a shop. Same JSON as BrandDetailInfo.
 */
public class RelatedBrandInfo extends BrandDetailInfo {
}
