/*
 * Declares an empty class with no fields or methods.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

public class Divider {
}
