/*
 * Callback that Command.onCompleted invokes once a command has finished or failed.
 */
package com.cybelix.game.android.message.model;

public interface OnCompletedListener {

	void onCompleted();
}
