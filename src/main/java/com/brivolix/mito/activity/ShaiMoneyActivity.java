/*
 * Subclass of BaseActivity that adds no fields, methods or layout of its own.
 */
package com.brivolix.mito.activity;

public class ShaiMoneyActivity extends BaseActivity {
}
