package com.elvonia.mobile.data;

/**
 * Store opening hours; the app reads none of them, so no field is kept.
 */
public class WorkTime {
}
