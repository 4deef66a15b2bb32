// Stand-in for the scrollable library's interface, which no registry serves.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    boolean canScrollVertically(int direction);
}
