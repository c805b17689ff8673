/*
 * A process-wide singleton that tracks running HttpTasks and, when one finishes or is cancelled,
 * starts the oldest pending task while fewer than maxConcurrent are running. The lists are
 * unsynchronized, and removeTask is reached from AsyncTask callbacks on the main thread.
 */
package com.yy.android.sharesdk.http2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
	private static TaskQueue instance = null;
	private List<HttpTask> pending = null;
	private List<HttpTask> running = null;
	private int maxConcurrent = 4;

	private TaskQueue() {
		pending = new LinkedList<HttpTask>();
		running = new LinkedList<HttpTask>();
	}

	public static TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	/**
	 * Starts the task at once; the maxConcurrent limit is checked only in removeTask.
	 */
	public void executeTask(HttpTask task) {
		task.setMode(1);
		running.add(task);
		task.execute(new Void[0]);

	}

	public void removeTask(HttpTask task) {
		boolean found = false;
		for (Iterator<HttpTask> itr = running.iterator(); itr.hasNext();) {
			if (task == itr.next()) {
				itr.remove();
				found = true;
				break;
			}
		}
		// Starts at most one pending task per call, oldest first: with four running and one
		// finishing, three remain, so the head of pending starts.
		if (pending.size() > 0 && running.size() < maxConcurrent) {
			Iterator<HttpTask> itr = pending.iterator();
			task = itr.next();
			itr.remove();

			task.setMode(1);
			running.add(task);
			task.execute(new Void[0]);
		}
	}
}
