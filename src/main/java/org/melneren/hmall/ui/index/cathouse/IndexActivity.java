/*
 * Declares an Activity subclass with no members of its own.
 */
package org.melneren.hmall.ui.index.cathouse;

import android.app.Activity;

public class IndexActivity extends Activity {
}
