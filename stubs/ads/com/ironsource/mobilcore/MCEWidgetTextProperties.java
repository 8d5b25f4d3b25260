/*
 * Stand-in for the MobileCore ad SDK's slider widget texts (see MobileCore).
 */
package com.ironsource.mobilcore;

public enum MCEWidgetTextProperties { MAIN_TEXT }
