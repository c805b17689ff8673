package com.alrelix.grouputil_framework.collection;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A FIFO queue of at most {@code limit} elements: adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {

    private static final long serialVersionUID = 2218323718911398152L;

    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        // True even when limit is 0 or less and the element is dropped at once.
        boolean added = super.add(e);
        while (size() > limit) {
            super.removeFirst();
        }
        return added;
    }

    @Override
    public boolean offer(E e) {
        return add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        // Goes through add one at a time, so with limit 3, adding [1, 2, 3, 4, 5] leaves [3, 4,
        // 5].
        for (E e : c) {
            changed |= add(e);
        }
        return changed;
    }
}
