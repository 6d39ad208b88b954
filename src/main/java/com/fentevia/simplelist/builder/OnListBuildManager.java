/*
 * Supplies a Configuration looked up by a string tag.
 */
package com.fentevia.simplelist.builder;

public interface OnListBuildManager {
    Configuration getConfiguration(String tag);
}
