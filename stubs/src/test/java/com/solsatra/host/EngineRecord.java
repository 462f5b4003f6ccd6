/*
 * Engine stand-in: the game's native engine library is not part of this source. Robolectric makes
 * System.loadLibrary a no-op, and the shadows beside this class answer the project's native methods
 * by recording each call here, with its arguments, in order. Nothing of the game is computed.
 */
package com.solsatra.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EngineRecord
{
	public static final class Call
	{
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString()
		{
			return name + Arrays.deepToString(args).replace('[', '(').replace(']', ')');
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();
	private static final Map<String, Object> answers = new HashMap<String, Object>();

	private EngineRecord()
	{
	}

	public static synchronized void record(String name, Object... args)
	{
		calls.add(new Call(name, args));
	}

	/** All calls received so far, in order. */
	public static synchronized List<Call> calls()
	{
		return new ArrayList<Call>(calls);
	}

	/** The calls of one native method, in order. */
	public static synchronized List<Call> calls(String name)
	{
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls)
			if (call.name.equals(name))
				found.add(call);
		return found;
	}

	/** The names of all calls, in order. */
	public static synchronized List<String> names()
	{
		List<String> found = new ArrayList<String>();
		for (Call call : calls)
			found.add(call.name);
		return found;
	}

	/**
	 * Sets what a native method that returns a value answers (null for none), from now until the
	 * answer is changed or cleared.
	 */
	public static synchronized void answer(String name, Object value)
	{
		answers.put(name, value);
	}

	static synchronized Object answerOf(String name, Object fallback)
	{
		return answers.containsKey(name) ? answers.get(name) : fallback;
	}

	/** Forgets the calls and the answers, for the next test. */
	public static synchronized void clear()
	{
		calls.clear();
		answers.clear();
	}
}
