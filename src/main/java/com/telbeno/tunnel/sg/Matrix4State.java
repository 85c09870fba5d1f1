/*
 * Keeps a stack of model matrices whose top is the current one; pushMatrix copies the current
 * matrix into a recycled or new instance, and popMatrix moves the top into a pool for reuse.
 */
package com.telbeno.tunnel.sg;

import com.badlogic.gdx.math.Matrix4;

import java.util.Stack;

public class Matrix4State {
    private final Stack<Matrix4> stack = new Stack<Matrix4>();
    private final Stack<Matrix4> cache = new Stack<Matrix4>();
    private Matrix4 matrix = new Matrix4();

    public Matrix4State() {
        stack.push(matrix);
    }

    public void pushMatrix() {
        if (cache.isEmpty()) {
            matrix = new Matrix4(matrix);
        } else {
            matrix = cache.pop().set(matrix);
        }
        stack.push(matrix);
    }

    /**
     * Needs a matching earlier push; popping the base matrix empties the stack and peek then
     * throws.
     */
    public void popMatrix() {
        cache.push(stack.pop());
        matrix = stack.peek();
    }

    public Matrix4 getMatrix() {
        return matrix;
    }

}
