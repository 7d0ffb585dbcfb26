package org.melneren.hmall.beans;

/**
 * Event marker with no data, posted when the upload window has finished its last picture or file.
 */
public class HelpRefreshEvent {
}
