/*
 * Playback listener that turns each player event into a signal in the script context.
 */
package com.ralvivik.mobile.portal.engine;

import exir.command.CommandExecutor;
import sama.framework.playback.PlaybackListener;

final class ResultSignalListener implements PlaybackListener
{
	private final String thirdSignal;
	private final String	secondSignal;
	private final String	firstSignal;
	final private CommandExecutor	context;
	final private String resultVariable;
	private final String fourthSignal;
	private final String fifthSignal;
	private final String sixthSignal;
	private final String seventhSignal;

	/**
	 * The parameters are stored in order as the first through seventh signals. onStop raises the
	 * play name, onStart the success name, onPaused the cancel name, onStopped the stop name, and
	 * onNext, onPrevious and onSeekRequested their own names.
	 */
	ResultSignalListener(final CommandExecutor context, final String playCallSignalName, final String successCallSignalName, final String resultVariableName, final String cancelCallSignalName, final String stopCallSignalName, final String nextCallSignalName,
			final String previousCallSignalName, final String seekCallSignalName)
	{
		this.context = context;
		this.firstSignal = playCallSignalName;
		this.secondSignal = successCallSignalName;
		this.resultVariable = resultVariableName;
		this.thirdSignal = cancelCallSignalName;
		this.fourthSignal = stopCallSignalName;
		this.fifthSignal = nextCallSignalName;
		this.sixthSignal = previousCallSignalName;
		this.seventhSignal = seekCallSignalName;
	}

	@Override
	public final void onStop()
	{
		context.getStateHolder().signal(firstSignal);

	}

	@Override
	public final void onSeekRequested(final int seek)
	{
		// When a result variable is named, the seek position is stored as an int before the
		// signal, so the handler reads the new value. The variable must then exist in the context.
		if (resultVariable != null)
		{
			context.getVariable(resultVariable).setValue(seek);
		}
		context.getStateHolder().signal(seventhSignal);

	}

	@Override
	public final void onPaused(final long duration)
	{
		if (resultVariable != null)
		{
			// Pause and stop durations are stored as strings, unlike the seek position, which is
			// stored as an int.
			context.getVariable(resultVariable).setValue(String.valueOf(duration));
		}
		context.getStateHolder().signal(thirdSignal);

	}

	@Override
	public final void onStart()
	{
		context.getStateHolder().signal(secondSignal);

	}

	@Override
	public final void onStopped(final long duration)
	{
		if (resultVariable != null)
		{
			context.getVariable(resultVariable).setValue(String.valueOf(duration));
		}
		context.getStateHolder().signal(fourthSignal);
	}

	@Override
	public final void onNext()
	{
		context.getStateHolder().signal(fifthSignal);
	}

	@Override
	public final void onPrevious()
	{
		context.getStateHolder().signal(sixthSignal);
	}

}
