// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an item with sub-items that can be expanded
// into the list.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Nesting depth of this item, 0 for a top-level group.
     */
    int getLevel();
}
