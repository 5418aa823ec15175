/*
 * Keeps detached views per view type in last-in, first-out stacks so they can be reused.
 */
package app.attendee.ui;

import android.util.SparseArray;
import android.view.View;

import java.util.Stack;

public class ViewRecycler {

    SparseArray viewStacks = new SparseArray();

    public void push(int viewType, View view) {

        // The stack for a type is created on the first push of that type.
        Stack stack = (Stack) viewStacks.get(viewType);
        if (stack == null) {
            stack = new Stack();
            viewStacks.put(viewType, stack);
        }

        stack.add(view);
    }

    public View pop(int viewType) {

        Stack stack = (Stack) viewStacks.get(viewType);
        // Returns null when nothing of this type was pushed or all were taken back.
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        return (View) stack.pop();
    }
}
