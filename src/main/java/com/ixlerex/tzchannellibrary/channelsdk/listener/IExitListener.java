package com.ixlerex.tzchannellibrary.channelsdk.listener;

/**
 * Listener for the channel's exit (SDKExit.sdkExit); the channel calls none of it yet.
 */
public interface IExitListener {
}
