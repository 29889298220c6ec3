package com.ixlerex.tzchannellibrary.channelsdk.listener;

/**
 * Listener for the channel's pay result (SDKPay.pay); the channel calls none of it yet.
 */
public interface IPayListener {
}
