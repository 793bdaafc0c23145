/*
 * Holds string constants under the app's package prefix, named for intent use. Any code that reads
 * a value by the old string would stop matching if one of them changed.
 */
package com.brivolix.mito.util;

public class IntentConfig {
	public static final String INTENT_NEW = "com.brivolix.mito.new";
    public static final String INTENT_PATH = "com.brivolix.mito.path";
    public static final String INTENT_URL = "com.brivolix.mito.url";
    public static final String INTENT_SELECT_PATH = "com.brivolix.mito.select";
    public static final String INTENT_POSITION = "com.brivolix.mito.position";
    public static final String INTENT_PUBLISH = "com.brivolix.mito.article.publish";
    public static final String INTENT_EDIT_TEXT = "com.brivolix.mito.edit.text";
    public static final String INTENT_EDIT_DETAIL = "com.brivolix.mito.edit.detail";
}
