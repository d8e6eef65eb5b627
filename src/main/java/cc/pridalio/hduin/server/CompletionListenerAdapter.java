/*
 * Forwards MediaPlayer completion events to a MusicPlayerService.PlaybackListener, which receives
 * onComplete without the player argument.
 */
package cc.pridalio.hduin.server;

import android.media.MediaPlayer;

/**
 * Adapter for the MediaPlayer.OnCompletionListener.
 */
final class CompletionListenerAdapter implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.listener.onComplete();
    }

    CompletionListenerAdapter(MusicPlayerService.PlaybackListener listener) {
        this.listener = listener;
    }

    final MusicPlayerService.PlaybackListener listener;

}
