/*
 * Stand-in for the StartApp ad SDK's ad (see StartAppSDK).
 */
package com.startapp.android.publish;

public class Ad {
}
