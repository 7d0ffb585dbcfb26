package org.melneren.hmall.beans.event;

/**
 * Event marker with no data; its type alone tells the help list to reload.
 */
public class RefreshEvent {
}
