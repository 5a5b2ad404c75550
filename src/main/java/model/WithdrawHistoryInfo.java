package model;

/**
 * Declares no fields or methods; only used as a field type.
 */
public class WithdrawHistoryInfo {
}
