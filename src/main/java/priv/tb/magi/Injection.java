/*
 * Marker type: Magi scans annotations only on classes assignable to it.
 */
package priv.tb.magi;

public interface Injection {
	
}
