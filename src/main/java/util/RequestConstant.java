/*
 * Holds the status code that marks a request as successful.
 */
package util;

public class RequestConstant {

	public static final int REQUEST_SUCCESS = 1;
}
