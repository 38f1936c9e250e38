package com.elvonia.mobile.data;

/**
 * Marker for classes that Gson fills by field name: their fields must keep their names.
 */
public interface UnmixData {
}
