package org.jsoup.select;

import org.jsoup.nodes.Node;

/**
 * 节点遍历器
 * 
 */
public class NodeTraversor {
    private NodeVisitor visitor; // 节点访问器

    /**
     * Create a new traversor.
     * 
     * @param visitor
     *            a class implementing the {@link NodeVisitor} interface, to be called when visiting each node.
     */
    public NodeTraversor(NodeVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * Start a depth-first traverse of the root and all of its descendants.
     * 
     * @param root
     *            the root node point to traverse.
     */
    public void traverse(Node root) {
        Node node = root;
        int depth = 0;

        while (node != null) {
            // Each node gets head on the way down and tail on the way back up, so the visitor sees
            // a node before and after all of its descendants.
            visitor.head(node, depth);
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                depth++;
            } else {
                // Climbing stops at depth 0, so the walk never rises above root, even when root
                // has a parent.
                while (node.nextSibling() == null && depth > 0) {
                    visitor.tail(node, depth);
                    node = node.parentNode();
                    depth--;
                }
                visitor.tail(node, depth);
                // Stopping at root keeps root's own siblings out of the walk.
                if (node == root)
                    break;
                node = node.nextSibling();
            }
        }
    }
}
