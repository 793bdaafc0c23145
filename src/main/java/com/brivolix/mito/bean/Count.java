package com.brivolix.mito.bean;

/**
 * Count answer of the attention and fans managers.
 */
public class Count {
}
