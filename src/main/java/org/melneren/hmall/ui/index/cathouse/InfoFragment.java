/*
 * Declares a Fragment subclass with no members of its own.
 */
package org.melneren.hmall.ui.index.cathouse;

import androidx.fragment.app.Fragment;

public class InfoFragment extends Fragment {
}
