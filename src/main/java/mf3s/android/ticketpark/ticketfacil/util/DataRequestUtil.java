/*
 * Declares an empty class with no members.
 */
package mf3s.android.ticketpark.ticketfacil.util;

public class DataRequestUtil {
}
