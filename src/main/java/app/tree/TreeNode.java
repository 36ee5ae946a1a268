package app.tree;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import db.ChildList;
import db.ParentElement;
import db.TreeElement;
import app.recycler.AbstractLayoutItem;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public abstract class TreeNode extends AbstractLayoutItem implements TreeElement {
	/**
	 * This is the live list that getChildren returns, not a copy.
	 */
	public final ChildList children;
	/**
	 * Null until setParent is called.
	 */
	public ParentElement parent;
	/**
	 * Always true, since it is only assigned in the constructor.
	 */
	public final boolean selectable;
	/**
	 * Starts collapsed, because a boolean field defaults to false.
	 */
	public boolean expanded;

	public TreeNode() {
		children = new ChildList(this, null, 2, null);
		selectable = true;
	}

	@Override
	@NonNull
	public List getChildren() {
		return this.children;
	}

	@Nullable
	@Override
	public ParentElement getParent() {
		return this.parent;
	}

	@Override
	public void setParent(@Nullable ParentElement element) {
		this.parent = element;
	}

	@Override
	public boolean isExpanded() {
		return this.expanded;
	}

	@Override
	public boolean isSelectable() {
		return this.selectable;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
