/*
 * Base of the scene graph: each node holds an array of child nodes and shares the render data and
 * its matrix stack, and subclasses override the empty preRender, render, postRender and dispose
 * hooks to change the current matrix, draw or free resources.
 */
package com.telbeno.tunnel.sg;

import com.badlogic.gdx.graphics.GL20;
import com.telbeno.tunnel.RenderData;

public abstract class Node {

    private Node[] children;
    private boolean pre = false;
    protected final RenderData renderData;
    protected final Matrix4State m4s;
    
    public Node(RenderData renderData) {
        this.renderData = renderData;
        this.m4s = renderData.getMatrixState();
    }

    /**
     * Both casts assume the first child has that type; otherwise a ClassCastException, and with no
     * children a NullPointerException.
     */
    public Rot getRot() {
        return (Rot) children[0];
    }

    public Trans getTrans() {
        return (Trans) children[0];
    }

    public void preRender(GL20 gl) {
        // set Matrix4
    }

    public void render(GL20 gl) {
        // render 3D object
    }

    public void postRender(GL20 gl) {
        // restore Matrix4
    }

    public Node[] getChildren() {
        return children;
    }

    public void setChildren(Node... children) {
        this.children = children;
    }
    
    public void addNode(Node node) {
        if (null == children) {
            setChildren(node);
        } else {
            // Grows the array by one on every add, copying the existing children.
            Node[] tmp = new Node[children.length + 1];
            System.arraycopy(children, 0, tmp, 0, children.length);
            children = tmp;
            children[children.length - 1] = node;
        }
    }
    
    public Node removeNode(int i) {
        Node node = children[i];
        Node[] tmp = new Node[children.length - 1];
        if (0 == i) {
            System.arraycopy(children, 1, tmp, 0, tmp.length);
        } else if (children.length - 1 == i) {
            System.arraycopy(children, 0, tmp, 0, tmp.length);
        } else {
            // Middle index example: children [a, b, c] with i = 1 copies a, then c into slot 1,
            // giving [a, c].
            System.arraycopy(children, 0, tmp, 0, i);
            System.arraycopy(children, i + 1, tmp, i, tmp.length - i);
        }
        children = tmp;
        return node;
    }

    public boolean hasChildren() {
        return null != children && children.length > 0;
    }

    public void dispose() {
        // free resources
    }

    public boolean isPre() {
        return pre;
    }

    public void setPre(boolean pre) {
        this.pre = pre;
    }
}
