/*
 * Publish-subscribe registry keyed by any object. subscribe appends a listener under a key; issue
 * calls every non-null listener under that key, in subscription order, with the payload;
 * unSubscribe removes one. Also hands out increasing int ids from a static counter for use as
 * keys.
 */
package com.galvafen.sdk.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 用于事件的分发管理
 */

public class EventObjectManager
{
	private static AtomicInteger atomicInteger = new AtomicInteger();
	private static EventObjectManager mEventManager;

	public static int generateUniqueID()
	{
		// First call returns 1, and each later call returns one more for the life of the process.
		return atomicInteger.incrementAndGet();
	}

	public static EventObjectManager getInstance()
	{
		if (mEventManager == null)
		{
			synchronized (EventObjectManager.class)
			{
				if (mEventManager == null)
				{
					mEventManager = new EventObjectManager();
				}
			}
		}
		return mEventManager;
	}

	/**
	 * HashMap, so keys match by equals and hashCode, not by identity.
	 */
	private Map<Object, Collection<Event>> subscribers = new HashMap<>();

	public void issue(final Object identification, final Object object)
	{
		Collection<Event> sets = subscribers.get(identification);
		if (sets == null || sets.size() == 0)
		{
			return;
		}
		for (Event subscriber : sets)
		{
			if (subscriber == null)
			{
				continue;
			}
			subscriber.onEvent(object);
		}
	}

	public <E extends Event> void subscribe(final Object identification, final E subscriber)
	{
		if (subscribers.containsKey(identification))
		{
			// Duplicates are kept, so a subscriber added twice is called twice per issue.
			subscribers.get(identification).add(subscriber);
		} else
		{
			Collection<Event> sets = new ArrayList<>();
			sets.add(subscriber);
			subscribers.put(identification, sets);
		}
	}

	public <E extends Event> void unSubscribe(final Object identification, final E subscriber)
	{
		Collection<Event> sets = subscribers.get(identification);
		if (sets != null && sets.size() != 0 && subscriber != null)
		{
			// Removes one occurrence; an emptied list stays in the map, and issue then returns
			// early on it.
			sets.remove(subscriber);
		}
	}

	public interface Event<D>
	{
		void onEvent(D object);

	}
}
