/*
 * Empty model type with no fields, accessors or behavior of its own.
 */
package model;

public class ADPageInfo {
}
