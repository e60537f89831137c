package com.obvivan.salehelper.referee;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator run its own code under Robolectric (set in robolectric.properties). Robolectric's
 * ShadowViewAnimator keeps the shown child in a field of its own, while ViewSwitcher.getNextView reads
 * the real one: every TextSwitcher.setText then wrote the same hidden child (the home notice ticker).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
