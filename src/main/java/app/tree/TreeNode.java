/*
 * Base for expandable tree rows in a FastAdapter list: each node owns a child list tied to itself,
 * keeps a reference to its own parent and an expanded flag, and leaves expansion to outside code
 * since it never auto-expands.
 */
package app.tree;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IParentItem;
import com.mikepenz.fastadapter.ISubItem;
import com.mikepenz.fastadapter.MutableSubItemList;
import app.recycler.AbstractLayoutItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public abstract class TreeNode extends AbstractLayoutItem implements IExpandable<RecyclerView.ViewHolder> {
	public final MutableSubItemList children;
	/**
	 * Null until setParent is called.
	 */
	public IParentItem parent;
	public final boolean selectable;
	/**
	 * Starts false; only setExpanded changes it.
	 */
	public boolean expanded;

	public TreeNode() {
		// Passing this ties the child list to this node; selectable is fixed at true for every
		// node.
		children = new MutableSubItemList(this, new ArrayList<>());
		selectable = true;
	}

	@Override
	@NonNull
	public List<ISubItem<?>> getSubItems() {
		return this.children;
	}

	@Override
	public void setSubItems(@NonNull List<ISubItem<?>> list) {
		this.children.setNewList(list);
	}

	/**
	 * False: the tree's view model decides when a node opens, so a tap doesn't toggle it as well.
	 */
	@Override
	public boolean isAutoExpanding() {
		return false;
	}

	@Nullable
	@Override
	public IParentItem getParent() {
		return this.parent;
	}

	@Override
	public void setParent(@Nullable IParentItem element) {
		this.parent = element;
	}

	@Override
	public boolean isExpanded() {
		return this.expanded;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
