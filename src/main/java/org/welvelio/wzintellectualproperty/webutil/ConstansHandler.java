/*
 * Holds one static Handler that other code can assign and share.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.os.Handler;

public class ConstansHandler {
    public static Handler mContansHandler;
}
