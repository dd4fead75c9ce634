/*
 * Search conditions are held as an immutable binary tree: leaves carry one SearchCondition, and
 * inner nodes join two subtrees with AND or OR. and() and or() build a new root over existing
 * trees rather than changing them, so every node keeps its state from construction. getLeafSet
 * walks the tree depth-first from left to right. Parceling writes the tree in preorder, and
 * CREATOR reads it back in that same order.
 */
package com.melletix.k9.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.melletix.k9.search.SearchSpecification.SearchCondition;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node of a condition tree: a single condition (a leaf), or AND / OR of two subtrees.
 */
public class ConditionsTreeNode implements Parcelable {

    public enum Operator {
        AND, OR, CONDITION
    }

    /**
     * Says what kind of node this is. A CONDITION node has a non-null mCondition and null
     * children, and an AND or OR node has two children and a null mCondition. collectLeaves and
     * writeToParcel rely on this.
     */
    public final Operator mValue;
    public final SearchCondition mCondition;
    public final ConditionsTreeNode mLeft;
    public final ConditionsTreeNode mRight;

    public ConditionsTreeNode(SearchCondition condition) {
        this(Operator.CONDITION, condition, null, null);
    }

    private ConditionsTreeNode(Operator value, SearchCondition condition, ConditionsTreeNode left,
            ConditionsTreeNode right) {
        mValue = value;
        mCondition = condition;
        mLeft = left;
        mRight = right;
    }

    /** This tree AND the other. */
    public ConditionsTreeNode and(ConditionsTreeNode other) {
        // Neither tree is changed. This tree becomes the left child, so repeated calls nest to the
        // left: a.and(b).and(c) is (a AND b) AND c.
        return new ConditionsTreeNode(Operator.AND, null, this, other);
    }

    /** This tree OR the other. */
    public ConditionsTreeNode or(ConditionsTreeNode other) {
        return new ConditionsTreeNode(Operator.OR, null, this, other);
    }

    /** The leaves, from left to right. */
    public Set<ConditionsTreeNode> getLeafSet() {
        // The LinkedHashSet keeps the order of the walk. Nodes use identity equality, so a leaf
        // object reached twice is listed once.
        Set<ConditionsTreeNode> leaves = new LinkedHashSet<ConditionsTreeNode>();
        collectLeaves(leaves);
        return leaves;
    }

    private void collectLeaves(Set<ConditionsTreeNode> leaves) {
        if (mValue == Operator.CONDITION) {
            leaves.add(this);
        } else {
            mLeft.collectLeaves(leaves);
            mRight.collectLeaves(leaves);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The operator name comes first, then either the condition or the left and right subtrees
        // in preorder.
        dest.writeString(mValue.name());
        if (mValue == Operator.CONDITION) {
            mCondition.writeToParcel(dest, flags);
        } else {
            mLeft.writeToParcel(dest, flags);
            mRight.writeToParcel(dest, flags);
        }
    }

    public static final Creator<ConditionsTreeNode> CREATOR = new Creator<ConditionsTreeNode>() {
        @Override
        public ConditionsTreeNode createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException if the name read is not an Operator
            // constant.
            Operator value = Operator.valueOf(source.readString());
            if (value == Operator.CONDITION) {
                return new ConditionsTreeNode(SearchCondition.CREATOR.createFromParcel(source));
            }
            // Reads the left subtree before the right one, matching the order in which
            // writeToParcel wrote them.
            ConditionsTreeNode left = createFromParcel(source);
            ConditionsTreeNode right = createFromParcel(source);
            return new ConditionsTreeNode(value, null, left, right);
        }

        @Override
        public ConditionsTreeNode[] newArray(int size) {
            return new ConditionsTreeNode[size];
        }
    };
}
