/*
 * Marks a ListItem subtype without adding any methods.
 */
package com.alrelix.grouputil_framework.list;

public interface ListItemMarker extends ListItem {
}
