/*
 * Uses the inherited published-and-drafts screen unchanged, adding no members.
 */
package com.brivolix.mito.fragment;

public class HomeFragment extends BaseShaiFragment {

}
