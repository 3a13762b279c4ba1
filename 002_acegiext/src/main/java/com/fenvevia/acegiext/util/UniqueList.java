/*
 * ArrayList that skips any element already present, judged by equals.
 */
package com.fenvevia.acegiext.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 不保存重复元素的List：已包含(equals)的元素不再加入。
 */
public class UniqueList<E> extends ArrayList<E> {

	public boolean add(E element) {
		if (contains(element)) {
			return false;
		}
		return super.add(element);
	}

	/**
	 * A duplicate is ignored silently, so the list size may not grow.
	 */
	public void add(int index, E element) {
		if (!contains(element)) {
			super.add(index, element);
		}
	}

	public boolean addAll(Collection<? extends E> elements) {
		boolean changed = false;
		for (Iterator<? extends E> it = elements.iterator(); it.hasNext();) {
			// Goes through add, so duplicates inside the given collection are dropped too. Returns
			// true if at least one element was added.
			changed |= add(it.next());
		}
		return changed;
	}
}
