/*
 * Empty abstract base that adds nothing to BaseFragmentActivity.
 */
package com.solvino.component;

import com.galvovo.sdk.component.BaseFragmentActivity;

public abstract class KDLCFragmentActivity extends BaseFragmentActivity {
}
