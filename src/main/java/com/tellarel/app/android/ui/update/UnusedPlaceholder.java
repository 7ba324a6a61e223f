/*
 * Declares an empty public class with no members.
 */
package com.tellarel.app.android.ui.update;

public class UnusedPlaceholder {
}
