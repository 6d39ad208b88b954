/*
 * Contract for list models: getId identifies an item across updates, and toString stands for its
 * content in comparisons.
 */
package com.fentevia.simplelist.ui.adapter.render;

public interface BaseIM {

    String getId();

    String toString();
}
