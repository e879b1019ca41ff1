package com.renvinor.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Background workers for element loads and tile fetches. Tasks run lowest priority number first,
 * in arrival order within one number. A task submitted for an owner replaces that owner's task
 * still waiting; clear drops the waiting tasks that have no owner (the tile fetches of the last
 * culling pass).
 */
public final class TaskQueue {
	private final List<Item> pending = new ArrayList<Item>();
	private final Thread[] workers;

	private static final class Item {
		final Runnable task;
		final int priority;
		final Object owner;

		Item(Runnable task, int priority, Object owner) {
			this.task = task;
			this.priority = priority;
			this.owner = owner;
		}
	}

	public TaskQueue(int workerCount) {
		workers = new Thread[workerCount];
		for (int i = 0; i < workerCount; i++) {
			workers[i] = new Thread("TaskQueue-" + i) {
				@Override
				public void run() {
					work();
				}
			};
			workers[i].setDaemon(true);
			workers[i].setPriority(Thread.MIN_PRIORITY);
			workers[i].start();
		}
	}

	/**
	 * Queues a task, replacing the waiting task of the same non-null owner.
	 */
	public synchronized void submit(Runnable task, int priority, Object owner) {
		if (owner != null) {
			for (Iterator<Item> it = pending.iterator(); it.hasNext();) {
				if (it.next().owner == owner) {
					it.remove();
				}
			}
		}
		add(task, priority, owner);
	}

	public synchronized void add(Runnable task, int priority, Object owner) {
		int i = 0;
		while (i < pending.size() && pending.get(i).priority <= priority) {
			i++;
		}
		pending.add(i, new Item(task, priority, owner));
		notifyAll();
	}

	public synchronized void clear() {
		for (Iterator<Item> it = pending.iterator(); it.hasNext();) {
			if (it.next().owner == null) {
				it.remove();
			}
		}
	}

	/**
	 * True when no task waits; a task may still be running.
	 */
	public synchronized boolean isEmpty() {
		return pending.isEmpty();
	}

	private void work() {
		while (true) {
			Runnable task;
			synchronized (this) {
				while (pending.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				task = pending.remove(0).task;
			}
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
