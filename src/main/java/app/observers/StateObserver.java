/*
 * Forwards every value it observes to the view model's trySend. Whether the send returned
 * ChannelResult.Success is computed but not acted on.
 */
package app.observers;

import androidx.lifecycle.Observer;

import app.channels.ChannelResult;
import app.channels.ChannelViewModel;

public final class StateObserver implements Observer {
    public final ChannelViewModel viewModel;

    public StateObserver(ChannelViewModel channelViewModel) {
        this.viewModel = channelViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        boolean isSuccess = this.viewModel.trySend(obj) instanceof ChannelResult.Success;
    }
}
