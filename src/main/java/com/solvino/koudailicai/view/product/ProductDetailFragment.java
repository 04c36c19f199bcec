/*
 * Declares an empty fragment type that takes all its behaviour from BaseFragment.
 */
package com.solvino.koudailicai.view.product;

import com.solvino.koudailicai.view.fragment.BaseFragment;

public class ProductDetailFragment extends BaseFragment{
}
